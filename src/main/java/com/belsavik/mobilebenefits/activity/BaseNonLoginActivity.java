/*
 * Abstract activity base that swaps in a loading view during pending operations, builds a home
 * menu that it then disables, and ties lifecycle callbacks to the internal and external timeout
 * alarms. While the activity is in front, the internal alarm is set and re-armed on each user
 * interaction. On pause, the internal alarm is cancelled and the external one is set. On resume,
 * an elapsed external timeout restarts login; otherwise the external alarm is cancelled and the
 * internal one is set again.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.belsavik.session.LoginPreferences;
import com.belsavik.session.MenuController;
import com.belsavik.session.ScreenActivityHelper;
import com.belsavik.callback.ProgressHandler;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.AppLog;
import com.belsavik.mobilebenefits.operation.PendingOperation;
import com.belsavik.mobilebenefits.progress.ProgressBarUpdater;

public abstract class BaseNonLoginActivity extends BenefitsBaseActivity {
    /**
     * Replaces the whole content view with the loading layout, whose label holds the operation's
     * message formatted with the given parameters. Only one of the two progress bars is left
     * visible, and the returned ProgressBarUpdater drives that one.
     */
    public ProgressHandler displayLoadingView( PendingOperation pendingOperation, Object... parameters ) {
        MenuController.getInstance().disableMenu( getMenu() );

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null root, so layout params from a parent are not applied before
        // setContentView installs the view.
        View view = inflater.inflate( R.layout.loading, null );
        String message = ScreenActivityHelper.formatMessage( this, pendingOperation, parameters );
        TextView progressLabel = (TextView) view.findViewById( R.id.Label );
        progressLabel.setText( message );
        setContentView( view );
        // Orientation is locked from boolean resources. If both flags are true, portrait_only
        // wins, and if neither is set, the requested orientation is left unchanged.
        if( getResources().getBoolean( R.bool.portrait_only ) ) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }
        else if( getResources().getBoolean( R.bool.landscape_only ) ) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        }
        ProgressBar horizontalProgressBar = (ProgressBar) view.findViewById( R.id.ProgressBarHorizontal );
        ProgressBar progressBar = (ProgressBar) view.findViewById( R.id.ProgressBar );
        ProgressBar displayedProgressBar = progressBar;
        // Receipt submissions get the horizontal bar and every other operation gets the other bar,
        // so exactly one is VISIBLE and the other is GONE.
        if( ScreenActivityHelper.isReceiptSubmission( pendingOperation ) ) {
            displayedProgressBar = horizontalProgressBar;
            progressBar.setVisibility( View.GONE );
            horizontalProgressBar.setVisibility( View.VISIBLE );
        }
        else {
            progressBar.setVisibility( View.VISIBLE );
            horizontalProgressBar.setVisibility( View.GONE );
        }
        return new ProgressBarUpdater( displayedProgressBar );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Returning true lets the menu be shown. It is inflated and its message center icon
        // refreshed before being disabled, so the home menu appears but starts disabled.
        boolean consumed = true;
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate( R.menu.home, menu );
        MenuController.getInstance().updateMessageCenterIcon( menu );
        MenuController.getInstance().disableMenu( menu );
        return consumed;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        return MenuController.getInstance().onOptionsItemSelected( item );
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.logValue( "Activity Lifecycle", this, "onPause" );
        // System.gc() is only a request to the runtime, and it is made only when the activity is
        // finishing, not on every pause.
        if( isFinishing() ) {
            System.gc();
        }
        // Pause cancels the internal timeout alarm and sets the external one. onResume does the
        // reverse pair.
        scheduleInternalCancel( "BaseNonLoginActivity", "onPause" );
        scheduleExternalSet( "BaseNonLoginActivity", "onPause" );
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.logValue( "Activity Lifecycle", this, "onResume" );
        // LoginPreferences is initialized with this context on every resume. When the external
        // timeout has elapsed, no alarms are rescheduled here and login is restarted instead.
        if( LoginPreferences.initialize( this ).isExternalTimeoutElapsed() ) {
            startLoginAfterLogout( getApplication() );
        }
        else {
            scheduleExternalCancel( "BaseNonLoginActivity", "onResume" );
            scheduleInternalSet( "BaseNonLoginActivity", "onResume" );
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // A finishing activity skips the reset, so no internal alarm is set during teardown.
        if( !isFinishing() ) {
            // reset our internal logout timeout
            scheduleInternalSet( "BaseNonLoginActivity", "onUserInteraction" );
        }
    }
}

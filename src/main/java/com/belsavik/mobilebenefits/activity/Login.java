/*
 * Runs the app's login screen in one of three modes chosen by CredentialPolicy: a four-digit
 * passcode keypad that unlocks a stored ticket, a username/password form, or an identity-provider
 * webview hosted in a fragment. onResume calls resumeLogin, which first checks RootDetector and
 * then builds the layout for the active policy. In passcode mode, applyState moves between the
 * Setup, Create, Reenter and Enter stages, and the digits typed so far live in two string fields
 * that drive the four dot views. Network calls go through ConsumerRequestRunner with handler
 * objects built around this activity. The public handle methods take a ServiceResult, store tokens
 * or results, and either load consumer data, open the home screen, chain PreLoginActivity screens
 * under request code 128, or show an error dialog.
 */
package com.belsavik.mobilebenefits.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.FragmentTransaction;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelrenia.callbacks.LoginHandler;
import com.pelrenia.callbacks.LoginResultHandler;
import com.pelrenia.callbacks.LoginStateHandler;
import com.pelrenia.callbacks.SerializableLoginHandler;
import com.pelrenia.rsa.RsaConfig;
import com.pelrenia.rsa.TextValue;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.consumer.ConsumerLoginStatus;
import com.belsavik.callback.ServiceResult;
import com.belsavik.session.ActivityIntents;
import com.belsavik.session.AlarmAction;
import com.belsavik.session.AuthSession;
import com.belsavik.session.ConsumerRequestRunner;
import com.belsavik.session.CredentialManager;
import com.belsavik.session.CredentialPolicy;
import com.belsavik.session.LoginPreferences;
import com.belsavik.core.session.LoginResultStore;
import com.belsavik.session.MenuController;
import com.belsavik.session.RootDetector;
import com.belsavik.session.ScreenActivityHelper;
import com.belsavik.session.ServiceUris;
import com.belsavik.session.TempFileManager;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialogFragment;
import com.belsavik.mobilebenefits.dialog.ProgressDialogFragment;
import com.belsavik.mobilebenefits.dialog.RootedDeviceErrorDialog;
import com.belsavik.mobilebenefits.fragment.IOnIdpTokenObtainedListener;
import com.belsavik.mobilebenefits.fragment.IdpTokenViaWebviewFragment;
import com.belsavik.mobilebenefits.operation.PendingOperation;
import com.belsavik.resource.Screen;

import java.util.ArrayList;
import java.util.Arrays;

public class Login extends BenefitsBaseActivity implements
        IOnIdpTokenObtainedListener {
    /**
     * Fragment currently inside fragment_container in webview mode. showIdpWebview removes the old
     * one before adding a new one, and sets this to null if the transaction throws.
     */
    protected IdpTokenViaWebviewFragment idpFragment;
    /**
     * Both fields are written by onSetLogoVisible just before LoginBackgroundUpdater is queued on
     * the UI thread.
     */
    WebView webView;
    boolean logoVisible;
    /**
     * Digits typed so far. null means cleared, and getPasscode turns null into "" on read, so the
     * string helpers never see null. Appending does not cap the length, but getDotForLength throws
     * once it passes four.
     */
    private String passcode;
    /**
     * Second entry of the passcode in the Reenter stage. passcodesMatch compares it with passcode.
     */
    private String reenteredPasscode;
    /**
     * Current stage. It is written only through applyState, and onKeyDown reads it to decide where
     * Back goes.
     */
    private LoginStage state;
    /**
     * Selects the text of the ForgotPasscodeOrMismatch view. When null, getMessage replaces it
     * with Empty.
     */
    private LoginErrorKind message;
    /**
     * Filled from intent extras in onNewIntent. The next time the setup form is built, both fields
     * are consumed and cleared, and the form is submitted once automatically.
     */
    private String pendingUsername;
    private String pendingPassword;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu clicks are delegated to the MenuController singleton, which onResume points at this
        // activity.
        return MenuController.getInstance().onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.login, menu);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Under the ticket-PIN policy, leaving the screen discards any half-typed passcode, so
        // onResume starts the keypad empty. resetSession(false) cancels alarms and deletes temp
        // files but keeps stored credentials.
        if (CredentialPolicy.getInstance().isTicketPin()) {
            clearPasscodes();
        }
        resetSession(false);
    }

    /**
     * Records the stage, then rebuilds the screen for it. Create and Reenter start an internal
     * alarm. Setup and Enter wipe credentials and the stored login result, so entering either
     * begins from nothing. Example: applyState(Enter) clears credentials, loads the pass layout,
     * empties both passcodes, hides Cancel and shows the ChangePasscode text.
     */
    public void applyState(final LoginStage newState) {
        setState(newState);
        if (LoginStage.Create == newState || LoginStage.Reenter == newState) {
            scheduleInternalSet("Login", "initializeTicketPinView");
        } else if (LoginStage.Setup == newState || LoginStage.Enter == newState) {
            resetSession(true);
            LoginResultStore.clear();
        }

        // The soft keyboard is kept hidden when every stage opens. The keypad stages use on-screen
        // buttons instead.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (LoginStage.Setup == newState) {// initialize username/password form
            setContentView(R.layout.setup);
            // The orientation lock comes from resource booleans. portrait_only is checked first,
            // so it wins if both are true.
            if (getResources().getBoolean(R.bool.portrait_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (getResources().getBoolean(R.bool.landscape_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            EditText et1 = (EditText) findViewById(R.id.Username);
            EditText et2 = (EditText) findViewById(R.id.Password);
            View b = findViewById(R.id.Button);

            b.setOnClickListener(new LoginActionClickListener(this));
            et2.setOnKeyListener(new ConditionalEnterKeyListener(this));
            CredentialTextWatcher watcher = new CredentialTextWatcher(this);
            et1.addTextChangedListener(watcher);
            et2.addTextChangedListener(watcher);
            // Resets the message so the form does not inherit a Forgot or Mismatch text from an
            // earlier stage.
            applyMessage(LoginErrorKind.Empty);

            resetCredentialFields();

            // Credentials passed in by onNewIntent are written into the fields and then nulled, so
            // the automatic performClick submits them only once.
            if (pendingUsername != null && pendingUsername.length() > 0) {
                et1.setText(pendingUsername);
                et2.setText(pendingPassword);
                pendingUsername = null;
                pendingPassword = null;

                b.performClick();
            } else {
                initDigitButtons();
            }
        } else if (LoginStage.Create == newState
                || LoginStage.Reenter == newState
                || LoginStage.Enter == newState) {
            setContentView(R.layout.pass);
            if (getResources().getBoolean(R.bool.portrait_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (getResources().getBoolean(R.bool.landscape_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            updateLogoVisibility();
            getForgotOrMismatchView().setOnClickListener(
                    new ForgotPasswordClickListener(this));

            setDigitListeners(new NumberKeyClickListener(this));

            getCancelButton().setOnClickListener(new LoginCancelClickListener(this));
            getDeleteButton().setOnClickListener(new LoginDeleteClickListener(this));

            showListTitle(newState);

            // Reenter keeps the first passcode so passcodesMatch can compare against it. Enter and
            // Create start with both codes empty.
            if (LoginStage.Enter == newState || LoginStage.Create == newState) {
                clearPasscodes();
            }

            if (LoginStage.Enter == newState) {
                getCancelButton().setVisibility(View.INVISIBLE);
            }

            if (LoginStage.Enter == newState) {
                applyMessage(LoginErrorKind.Forgot);
            }

            // In Create and Reenter the message is whatever was applied before the switch, for
            // example Mismatch. In Enter it was just set to Forgot.
            showCurrentMessage();
        }
    }

    /**
     * Cancels both alarm kinds and deletes all temp files. When forgetCredentials is true, it also
     * clears everything CredentialManager holds.
     */
    protected void resetSession(boolean forgetCredentials) {
        cancelAllAlarms();

        TempFileManager.getInstance(this).deleteAllTempFiles();

        if (forgetCredentials) {// wipe slate clean
            CredentialManager.getInstance().clearCredentials();
        }
    }

    final void updateUsernameTimeoutAlarm(String context, String detail) {
        // Sets the alarm while the username form holds input that should time out, and cancels it
        // otherwise. See shouldTimeoutUsername.
        scheduleInternalTimeoutAlarm(context, detail,
                this.getUsernameAlarmAction());
    }

    final void updatePasscodeTimeoutAlarm(String context, String detail) {
        // Sets the alarm while at least one passcode digit is entered, and cancels it once the
        // code is empty.
        scheduleInternalTimeoutAlarm(context, detail,
                this.getPasscodeAlarmAction());
    }

    private void updateLogoVisibility() {
        // The logo is hidden only when the display height is 320 pixels or less.
        if (!this.isTallScreen()) {
            getLogoView().setVisibility(View.GONE);
        }
    }

    final LoginErrorKind getMessage() {
        // A null message is turned into Empty, so callers always get a value the switch in
        // getMessageText can handle.
        if (message == null) {
            applyMessage(LoginErrorKind.Empty);
        }

        return message;
    }

    private void showCurrentMessage() {
        showMessageTextFor(this.getMessage());
    }

    private void saveUsernameIfAllowed() {
        // Stores the checkbox state together with the typed username, and only when the app allows
        // saving usernames. It reads views from the setup layout, so it must run before the
        // content view is replaced.
        if (getMobileBenefits().isSaveUsernameAllowed()) {
            EditText usernameEt = (EditText) findViewById(R.id.Username);
            String username = usernameEt.getText().toString();
            boolean isChecked = ((CheckBox) findViewById(R.id.checkbox))
                    .isChecked();
            LoginPreferences.initialize(this).saveUsername(isChecked,
                    username);
        }
    }

    private AlarmAction getUsernameAlarmAction() {
        return this.toAlarmAction(this.shouldTimeoutUsername());
    }

    private AlarmAction getPasscodeAlarmAction() {
        return this.toAlarmAction(this.shouldTimeoutPasscode());
    }

    private boolean shouldTimeoutPasscode() {
        // The passcode timeout applies only while at least one digit has been typed.
        return this.isPasscodeEntered();
    }

    private boolean hasTicket() {
        return LoginPreferences.initialize(this).hasTicket();
    }

    private LoginStage getInitialState() {
        // A saved ticket means the user already has a passcode, so the keypad opens in Enter.
        // Otherwise setup starts.
        return this.hasTicket() ? LoginStage.Enter : LoginStage.Setup;
    }

    /**
     * Wipes the session and stored login result, then builds the plain username/password form,
     * which is submitted through LoginSubmitClickListener and the Enter key.
     */
    private void showUsernamePasswordLogin() {
        resetSession(true);
        LoginResultStore.clear();

        setContentView(R.layout.setup);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getResources().getBoolean(R.bool.landscape_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        EditText et1 = (EditText) findViewById(R.id.Username);
        EditText et2 = (EditText) findViewById(R.id.Password);
        Button b = (Button) findViewById(R.id.Button);
        CheckBox cb = (CheckBox) findViewById(R.id.checkbox);

        b.setText(R.string.ButtonLabelLogin);
        b.setOnClickListener(new LoginSubmitClickListener(this));

        et2.setOnKeyListener(new EnterKeyListener(this));

        // The save-username checkbox appears only when the app allows it. Otherwise any username
        // saved earlier is removed from preferences.
        if (getMobileBenefits().isSaveUsernameAllowed()) {
            boolean saveUserName = LoginPreferences.initialize(this)
                    .isSaveUsername();

            cb.setVisibility(View.VISIBLE);
            cb.setOnClickListener(new SetTimeoutAlarmClickListener(this));
            this.setCheckboxChecked(saveUserName);

            et1.addTextChangedListener(new UsernameChangeWatcher(this));

            // When a saved username is prefilled, focus moves straight to the password field.
            if (saveUserName) {
                et1.setText(LoginPreferences.initialize(this).getUsername());
                et2.requestFocus();
            }
        } else {
            LoginPreferences.initialize(this).clearSavedUsername();
        }

        // Same one-shot submit of credentials delivered by onNewIntent as in the Setup stage of
        // applyState.
        if (pendingUsername != null && pendingUsername.length() > 0) {
            et1.setText(pendingUsername);
            et2.setText(pendingPassword);
            pendingUsername = null;
            pendingPassword = null;

            b.performClick();
        } else {
            initDigitButtons();
        }
    }

    private boolean isPasscodeEntered() {
        return isNotEmpty(this.getPasscode());
    }

    private void clearPasscodes() {
        clearPasscode();
        clearReenteredPasscode();
    }

    private boolean shouldTimeoutUsername() {
        // With save-username on, a prefilled username left as saved and an empty password is not
        // input worth timing out. Example: saved "ann", field "ann", password empty gives false,
        // so the alarm is cancelled. Without saving, any entered credential keeps the alarm.
        if (LoginPreferences.initialize(this).isSaveUsername()) {
            return this.isSavedUsernameStale();
        } else {
            return this.isAnyCredentialEntered();
        }
    }

    private boolean isSavedUsernameStale() {
        boolean isUserSame = this.isUsernameSameAsSaved();
        boolean isPasswordEmpty = this.isPasswordEmpty();
        // True when a password has been typed or the username differs from the saved one.
        return !isPasswordEmpty || !isUserSame;
    }

    private boolean isUsernameSameAsSaved() {
        return LoginPreferences.initialize(this).getUsername()
                .equals(((EditText) findViewById(R.id.Username)).getText().toString());
    }

    private AlarmAction toAlarmAction(boolean shouldLeaveSet) {
        // true maps to Set and false to Cancel.
        return shouldLeaveSet ? AlarmAction.Set
                : AlarmAction.Cancel;
    }

    void applyMessage(LoginErrorKind message) {
        this.message = message;
    }

    private void showMessageTextFor(LoginErrorKind message) {
        setMessageText(getMessageText(message));
    }

    private void setState(LoginStage newState) {
        this.state = newState;
    }

    private void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    private String getMessageText(LoginErrorKind message) {
        final String text;
        // Forgot and Mismatch have their own strings. Every other kind, including Empty, shows an
        // empty string.
        switch (message) {
            case Forgot:
                text = getString(R.string.ChangePasscode);
                break;
            case Mismatch:
                text = getString(R.string.PasscodeMismatch);
                break;
            default:
                text = "";
                break;
        }
        return text;
    }

    private void setInputEnabled(boolean enabled) {
        // This also toggles Cancel and Delete, not only digits, and makes the forgot/mismatch link
        // unclickable while disabled.
        setDigitButtonsEnabled(enabled);
        getForgotOrMismatchView().setClickable(enabled);
    }

    private void showListTitle(final LoginStage state) {
        TextView view = getListTitleView();
        // This null check and the one in setMessageText let the calls run on a layout that has no
        // such view.
        if (view != null) {
            view.setText(getListTitleResId(state));
        }
    }

    /**
     * The order of the three steps matters. Texts are set first, then all four backgrounds are
     * reset, then the next slot is highlighted, which leaves exactly one yellow dot. Example: Two
     * gives "*" in dots 1 and 2, blanks in 3 and 4, and a yellow dot 3. Four gives no highlight,
     * and null gives blanks with dot 1 yellow.
     */
    private void updateDots(NumberedStep digit) {
        setDotsForDigit(digit);
        resetDots();
        highlightNextDot(digit);
    }

    private boolean isFourDigits(String code) {
        // The length must be exactly four, so three or five digits both count as incomplete.
        return 4 == code.length();
    }

    private int getListTitleResId(final LoginStage state) {
        final int titleResId;
        // Setup and Enter both fall through to the Enter title.
        switch (state) {
            case Reenter:
                titleResId = R.string.ReEnterPasscodeListSeparatorTitle;
                break;
            case Create:
                titleResId = R.string.CreatePasscodeListSeparatorTitle;
                break;
            default:
                titleResId = R.string.EnterPasscodeListSeparatorTitle;
                break;
        }

        return titleResId;
    }

    private void highlightNextDot(NumberedStep dot) {
        NumberedStep nextDot = getNextDotState(dot);
        // After the fourth dot there is no next slot, so nothing is highlighted.
        if (nextDot != null) {
            setDotBackground(nextDot, R.drawable.editbox_background_focus_yellow);
        }
    }

    void setDigitButtonsEnabled(boolean enabled) {
        // Covers all twelve keypad views from getAllKeypadViews.
        for (View buttonView : getAllKeypadViews()) {
            buttonView.setEnabled(enabled);
        }
    }

    private View getKeypadView(KeypadKey key) {
        return findViewById(getKeypadViewId(key));
    }

    private boolean isNotEmpty(String str) {
        // The argument must not be null. Callers pass getPasscode, which never returns null.
        return str.length() > 0;
    }

    private TextView getDotView(NumberedStep dot) {
        return (TextView) findViewById(getDotViewId(dot));
    }

    private NumberedStep getNextDotState(NumberedStep currentState) {
        final NumberedStep nextDot;
        // null means nothing has been typed yet, so the first slot is next. Four is the last slot
        // and has no successor.
        if (currentState == null) {
            nextDot = NumberedStep.One;
        } else {
            switch (currentState) {
                case One:
                    nextDot = NumberedStep.Two;
                    break;
                case Two:
                    nextDot = NumberedStep.Three;
                    break;
                case Three:
                    nextDot = NumberedStep.Four;
                    break;
                case Four:
                    nextDot = null;
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
        return nextDot;
    }

    void appendReenteredDigit(String digit) {
        // Appends without a length check. isReenteredPasscodeComplete is how completion is
        // detected.
        setReenteredPasscode(getReenteredPasscode() + digit);
    }

    String getButtonText(View button) {
        // The view must be a Button. Its label text is what gets appended as the digit.
        return ((Button) button).getText().toString();
    }

    private void setCheckboxEnabled(boolean enabled) {
        CheckBox cb = (CheckBox) findViewById(R.id.checkbox);
        cb.setEnabled(enabled);
    }

    private String removeLastChar(String str) {
        // null or empty input is returned unchanged, so Delete on an empty keypad does nothing.
        // Example: "123" becomes "12".
        if (str == null || str.length() == 0)
            return str;
        return str.substring(0, str.length() - 1);
    }

    private void setDotsForDigit(NumberedStep dot) {
        // Dots up to and including the current one show "*", and the rest are blanked.
        ArrayList<NumberedStep> filledDots = getFilledDots(dot);
        setDotsText(filledDots, "*");
        final ArrayList<NumberedStep> nonFilledDots = getDotsAfter(dot);
        setDotsText(nonFilledDots, "");
    }

    private void setCheckboxChecked(boolean checked) {
        ((CheckBox) findViewById(R.id.checkbox)).setChecked(checked);
    }

    private void setDigitListeners(View.OnClickListener listener) {
        for (View buttonView : getDigitViews()) {
            buttonView.setOnClickListener(listener);
        }
    }

    private ArrayList<View> getAllKeypadViews() {
        // Ten digit keys plus Cancel and Delete.
        ArrayList<View> list = new ArrayList<View>();
        list.addAll(getDigitViews());
        list.add(getCancelButton());
        list.add(getDeleteButton());
        return list;
    }

    /**
     * Collects the constants in declaration order up to and including currentDot, and returns an
     * empty list for null. With the constants declared One to Four, Three gives One, Two, Three.
     */
    private ArrayList<NumberedStep> getFilledDots(NumberedStep currentDot) {
        ArrayList<NumberedStep> list = new ArrayList<NumberedStep>();
        if (currentDot != null) {
            for (NumberedStep dot : NumberedStep.values()) {
                if (dot.ordinal() > currentDot.ordinal()) {
                    break;
                }
                list.add(dot);
            }
        }

        return list;
    }

    private void setDotBackground(NumberedStep position, int resId) {
        TextView label = getDotView(position);
        label.setBackgroundResource(resId);
    }

    private void setReenteredPasscode(String reenteredPasscode) {
        this.reenteredPasscode = reenteredPasscode;
    }

    void appendPasscodeDigit(String digit) {
        setPasscode(getPasscode() + digit);
    }

    /**
     * The ten digit keys 0 to 9, without Cancel and Delete.
     */
    private ArrayList<View> getDigitViews() {
        ArrayList<View> list = new ArrayList<View>();
        list.add(getKeypadView(KeypadKey.Zero));
        list.add(getKeypadView(KeypadKey.One));
        list.add(getKeypadView(KeypadKey.Two));
        list.add(getKeypadView(KeypadKey.Three));
        list.add(getKeypadView(KeypadKey.Four));
        list.add(getKeypadView(KeypadKey.Five));
        list.add(getKeypadView(KeypadKey.Six));
        list.add(getKeypadView(KeypadKey.Seven));
        list.add(getKeypadView(KeypadKey.Eight));
        list.add(getKeypadView(KeypadKey.Nine));
        return list;
    }

    private ArrayList<NumberedStep> getDotsAfter(NumberedStep currentDot) {
        ArrayList<NumberedStep> list = new ArrayList<NumberedStep>();
        for (NumberedStep dot : NumberedStep.values()) {
            // A null current dot returns all of them, so an empty code blanks every dot.
            if (currentDot == null || dot.ordinal() > currentDot.ordinal()) {
                list.add(dot);
            }
        }

        return list;
    }

    private void setMessageText(String message) {
        TextView field = getForgotOrMismatchView();
        if (field != null) {
            field.setText(message);
        }
    }

    private void setDotsText(ArrayList<NumberedStep> dots, String label) {
        if (dots != null) {
            for (NumberedStep dot : dots) {
                setDotText(dot, label);
            }
        }
    }

    private View getCancelButton() {
        return getKeypadView(KeypadKey.Cancel);
    }

    private void setDotText(NumberedStep position, String text) {
        TextView label = getDotView(position);
        label.setText(text);
    }

    private NumberedStep getDotForLength(String pinDigits) {
        final NumberedStep lastEnteredDot;
        // Maps the code length to the last filled dot. 0 or null gives null, 1 to 4 give One to
        // Four, and any longer string throws IllegalArgumentException.
        if (pinDigits == null || pinDigits.length() == 0) {
            lastEnteredDot = null;
        } else {
            switch (pinDigits.length()) {
                case 1:
                    lastEnteredDot = NumberedStep.One;
                    break;
                case 2:
                    lastEnteredDot = NumberedStep.Two;
                    break;
                case 3:
                    lastEnteredDot = NumberedStep.Three;
                    break;
                case 4:
                    lastEnteredDot = NumberedStep.Four;
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
        return lastEnteredDot;
    }

    private View getDeleteButton() {
        return getKeypadView(KeypadKey.Delete);
    }

    private ImageView getLogoView() {
        return (ImageView) findViewById(R.id.TPALogo);
    }

    private TextView getListTitleView() {
        return (TextView) findViewById(R.id.PasscodeListSeparator);
    }

    private String getPasscode() {
        // Lazily replaces null with "", so clearPasscode and a never-set field read the same way.
        if (passcode == null)
            setPasscode("");
        return passcode;
    }

    private int getDotViewId(NumberedStep position) {
        final int result;
        switch (position) {
            case One:
                result = R.id.PasscodeText1;
                break;
            case Two:
                result = R.id.PasscodeText2;
                break;
            case Three:
                result = R.id.PasscodeText3;
                break;
            case Four:
                result = R.id.PasscodeText4;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return result;
    }

    /**
     * One TextView serves both as the change-passcode link and as the mismatch notice. Its text
     * comes from getMessageText.
     */
    final TextView getForgotOrMismatchView() {
        return (TextView) findViewById(R.id.ForgotPasscodeOrMismatch);
    }

    private int getKeypadViewId(KeypadKey key) {
        final int result;
        switch (key) {
            case Zero:
                result = R.id.Button0;
                break;
            case One:
                result = R.id.Button1;
                break;
            case Two:
                result = R.id.Button2;
                break;
            case Three:
                result = R.id.Button3;
                break;
            case Four:
                result = R.id.Button4;
                break;
            case Five:
                result = R.id.Button5;
                break;
            case Six:
                result = R.id.Button6;
                break;
            case Seven:
                result = R.id.Button7;
                break;
            case Eight:
                result = R.id.Button8;
                break;
            case Nine:
                result = R.id.Button9;
                break;
            case Cancel:
                result = R.id.ButtonCancel;
                break;
            case Delete:
                result = R.id.ButtonDelete;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return result;
    }

    final void deleteLastDigit() {
        // Uses the empty-safe removeLastChar, so deleting on an empty code keeps it "".
        setPasscode(removeLastChar(getPasscode()));
    }

    final LoginStage getState() {
        return state;
    }

    private void cancelAllAlarms() {
        // Cancels both the external and the internal alarm, then clears the elapsed flag that
        // makes onActivityResult ignore results.
        scheduleExternalCancel("Login", "cancelAllAlarms");
        scheduleInternalCancel("Login", "cancelAllAlarms");
        LoginPreferences.initialize(this).setExternalTimeoutElapsed(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is rebuilt for the current policy on every resume, so passcode state cleared
        // in onPause is reflected here.
        resumeLogin();
        MenuController.getInstance().setActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        // Once the external timeout has elapsed, every returning result is dropped, including
        // fragment results.
        if (LoginPreferences.initialize(this).isExternalTimeoutElapsed()) {
            return;
        }

        // request codes with bits above the lower 16 belong to fragments
        if ((requestCode >> 16) != 0) {
            super.onActivityResult(requestCode, result, data);
        } else {
            switch (requestCode) {
                // 128 is the code this class uses to start PreLoginActivity. On RESULT_OK, if
                // AuthSession still has a screen, it is opened with the same code, so the chain
                // continues until getCurrentScreen returns null.
                case 128:
                    if (Activity.RESULT_OK == result) {
                        final Screen nextScreen = AuthSession.getInstance()
                                .getCurrentScreen();
                        if (nextScreen != null) {
                            dismissDialogFragment();

                            Intent intent = ActivityIntents.createIntent(
                                    this, nextScreen,
                                    PreLoginActivity.class);
                            startActivityForResult(intent, 128);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void resumeLogin() {
        // The device check comes first. Policies are tested in the order ticket-PIN,
        // username/password, webview, and if none matches the current layout stays.
        if (this.isDeviceAllowed()) {
            if (CredentialPolicy.getInstance().isTicketPin()) {
                this.resetToInitialState();
            } else if (CredentialPolicy.getInstance().isUsernamePassword()) {
                showUsernamePasswordLogin();
            } else if (CredentialPolicy.getInstance().isRsaIdpWebview()) {
                this.showIdpWebview();
            }
        } else {
            // On a disallowed device only the error dialog is shown, and onKeyDown swallows Back.
            this.showDialogFragment(new RootedDeviceErrorDialog());
        }
    }

    protected boolean isDeviceAllowed() {
        return RootDetector.getInstance(this).isDeviceAllowed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The extras are taken only when a username is present. The password may still be null.
        // Android calls onNewIntent before onResume when the activity is reused, so the following
        // resumeLogin builds the form that consumes them.
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent
                    .getStringExtra("com.pelrenia.activity.login.username") != null) {
                pendingUsername = intent
                        .getStringExtra("com.pelrenia.activity.login.username");
                pendingPassword = intent
                        .getStringExtra("com.pelrenia.activity.login.password");
            }
        }
    }

    protected void showIdpWebview() {
        // Webview mode also starts from wiped credentials and no stored login result.
        resetSession(true);

        LoginResultStore.clear();
        setContentView(R.layout.login_idp_token_via_webview);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getResources().getBoolean(R.bool.landscape_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The fragment is added only when the layout contains the container.
        if (findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                // The previous fragment is removed in the same transaction, so repeated calls
                // leave one fragment in the container.
                if (idpFragment != null) {
                    transaction.remove(idpFragment);
                }
                idpFragment = new IdpTokenViaWebviewFragment();
                transaction.add(R.id.fragment_container, idpFragment);
                // commitAllowingStateLoss avoids the exception a plain commit throws after the
                // activity state has been saved.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure drops the reference, so the next call does not try to remove a
                // fragment that was never added.
                idpFragment = null;
            }
        }
    }

    public void resetToInitialState() {
        applyState(this.getInitialState());
    }

    public void handleDataResponse(ServiceResult<?> result) {
        // result.data must be a byte array. Any other type makes this cast throw
        // ClassCastException.
        byte[] ticket = (byte[]) result.data;

        LoginPreferences.getInstance().saveTicketBytes(ticket);
        // When login credentials are in use, the flow continues with the auth-token request.
        // Otherwise the current passcode is stored as the ticket PIN and the home screen opens.
        if (CredentialPolicy.getInstance().usesLoginCredentials()) {
            loadConsumerData();
        } else {
            CredentialManager.getInstance().storeTicketPin(this.getPasscode());
            startActivity(ActivityIntents.createHomeIntent(this));
        }
    }

    final void loginWithUsernamePassword() {
        // The password is read before the field is blanked, so the typed value reaches
        // CredentialManager while the view no longer holds it.
        this.hideKeyboard();

        String username = ((EditText) findViewById(R.id.Username)).getText().toString();
        String password = ((EditText) findViewById(R.id.Password)).getText().toString();
        CredentialManager.getInstance().storeUsernamePassword(username, password);
        ((EditText) findViewById(R.id.Password)).setText("");

        scheduleInternalSet("Login", "loginUsernamePassword");

        // This must come before showLoggingIn, which replaces the content view and removes the
        // Username field and the checkbox this call reads.
        saveUsernameIfAllowed();
        showLoggingIn();

        // Extra request parameters are produced only under an RSA identity-provider policy.
        // Otherwise null is passed.
        String idpRequestParameters = null;
        if (CredentialPolicy.getInstance().isRsaIdp()) {
            RsaConfig rsaConfig = new RsaConfig();
            idpRequestParameters = rsaConfig.requestToken(this);
        }
        Uri serviceUri = CredentialPolicy.getInstance().usesLoginCredentials() ? ServiceUris
                        .getInstance().buildLoginResultPasswordUri()
                : ServiceUris.getInstance()
                .buildConsumerLoginPasswordUri();
        // The request is sent without authentication, and the reply is parsed as a
        // ConsumerLoginResult.
        LoginStateHandler callback = new LoginStateHandler<>(this);
        ConsumerRequestRunner.getInstance(this).getDataAnonymously(serviceUri, callback,
                        ConsumerLoginResult.class, idpRequestParameters);
    }

    private void showLoggingIn() {
        // Replaces the whole screen with a loading view labelled from the operation. Later calls
        // to findViewById for form views return null until another layout is set.
        View loading = this.getLayoutInflater().inflate(R.layout.loading, null);

        PendingOperation operation = PendingOperation.LoggingIn;
        String message = ScreenActivityHelper.formatMessage(this,
                operation);
        TextView label = (TextView) loading.findViewById(R.id.Label);
        label.setText(message);

        setContentView(loading);
        ProgressBar progressHorizontal = (ProgressBar) loading
                .findViewById(R.id.ProgressBarHorizontal);
        ProgressBar progress = (ProgressBar) loading
                .findViewById(R.id.ProgressBar);
        // Only one progress style is visible at a time. The horizontal bar is used when the
        // operation counts as a receipt submission, and the spinner otherwise.
        if (ScreenActivityHelper.isReceiptSubmission(operation)) {
            progress.setVisibility(View.GONE);
            progressHorizontal.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.VISIBLE);
            progressHorizontal.setVisibility(View.GONE);
        }
    }

    private boolean isTallScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Strictly above 320 pixels. A height of exactly 320 counts as short. heightPixels follows
        // the current orientation.
        return metrics.heightPixels > 320;
    }

    final void updatePasscodeDots() {
        updateDots(this.getPasscodeDot());
    }

    final void updateReenteredPasscodeDots() {
        updateDots(this.getReenteredPasscodeDot());
    }

    private void addCredentialTextWatcher(TextWatcher textWatcher) {
        ((EditText) findViewById(R.id.Username)).addTextChangedListener(textWatcher);
        ((EditText) findViewById(R.id.Password)).addTextChangedListener(textWatcher);
    }

    private void resetDots() {
        // Puts the normal background on all four dots before one is highlighted again.
        setDotsBackground(new ArrayList<NumberedStep>(
                Arrays.asList(NumberedStep.values())),
                R.drawable.editbox_background_normal);
    }

    private NumberedStep getPasscodeDot() {
        return this.getDotForLength(this.getPasscode());
    }

    private NumberedStep getReenteredPasscodeDot() {
        return this.getDotForLength(getReenteredPasscode());
    }

    private void setDotsBackground(ArrayList<NumberedStep> dots, int backgroundResId) {
        if (dots != null) {
            for (NumberedStep dot : dots) {
                this.setDotBackground(dot, backgroundResId);
            }
        }
    }

    final boolean isPasscodeComplete() {
        return isFourDigits(getPasscode());
    }

    final boolean isReenteredPasscodeComplete() {
        return isFourDigits(getReenteredPasscode());
    }

    private String getReenteredPasscode() {
        if (reenteredPasscode == null) {
            setReenteredPasscode("");
        }

        return reenteredPasscode;
    }

    final boolean passcodesMatch() {
        // Both sides are read through the lazy getters, so two empty codes compare as equal.
        return this.getPasscode().equals(this.getReenteredPasscode());
    }

    final void deleteLastReenteredDigit() {
        setReenteredPasscode(removeLastChar(getReenteredPasscode()));
    }

    final void clearPasscode() {
        setPasscode(null);
    }

    final void clearReenteredPasscode() {
        setReenteredPasscode(null);
    }

    final void vibrate() {
        // A 50 millisecond pulse.
        getVibrator().vibrate(50L);
    }

    private Vibrator getVibrator() {
        return (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Blanks both fields, disables the submit button and refocuses the username field. The button
     * stays disabled until updateLoginButtonEnabled finds credentials again.
     */
    public void resetCredentialFields() {
        EditText et1 = (EditText) findViewById(R.id.Username);
        EditText et2 = (EditText) findViewById(R.id.Password);
        View b = findViewById(R.id.Button);

        hideKeyboard();
        b.setEnabled(false);
        et2.setText("");
        et1.setText("");
        et1.requestFocus();
    }

    public void handleLoginResultRedirect(ServiceResult<?> result) {
        // With login credentials in use, this reuses the identity-provider path, which stores the
        // result and token and loads consumer data. Otherwise the result is stored and the home
        // screen opens.
        if (CredentialPolicy.getInstance().usesLoginCredentials()) {
            onIdpTokenObtained(result.loginResult.getIdpToken(), result.loginResult);
        } else {
            LoginResultStore.getInstance().storeResult(result.loginResult);
            startActivity(ActivityIntents.createHomeIntent(this));
        }
    }

    public void handleUnsuccessfulLogin(ServiceResult<?> result) {
        // The isFinishing guard keeps a closing activity from starting screens or dialogs.
        if (!isFinishing()) {
            ConsumerLoginResult loginResult = result.loginResult;
            // Auth info from the failed result decides whether a follow-up screen exists. If it
            // does, PreLoginActivity starts under code 128 so onActivityResult can continue the
            // chain. If not, the error dialog is shown.
            AuthSession.getInstance().setAuthInfo(
                    loginResult.getAuthInfoBundle());
            final Screen nextScreen = AuthSession.getInstance()
                    .getCurrentScreen();
            if (nextScreen != null) {
                dismissDialogFragment();
                startActivityForResult(ActivityIntents.createIntent(this, nextScreen, PreLoginActivity.class),
                                128);
            } else {
                showLoginError(result);
            }
        }
    }

    public void showLoginError(ServiceResult<?> result) {
        if (!isFinishing()) {
            ConsumerLoginResult loginResult = result.loginResult;
            LoginErrorDialogFragment dialogFragment = new LoginErrorDialogFragment();
            // The dialog gets the server's message and status from the login result.
            dialogFragment.showLoginStatus(loginResult.getMessage(),
                            loginResult.getStatus());
            showDialogFragment(dialogFragment);
        }
    }

    public void handleRegistrationResponse(ServiceResult<?> result) {
        // The progress dialog shown by requestUsernamePasswordVerification is dismissed here. The
        // stage then moves to Create so the user chooses a passcode after verification.
        LoginResultStore.getInstance().storeResult(result.loginResult);
        dismissDialogFragment();
        if (CredentialPolicy.getInstance().usesLoginCredentials()) {
            CredentialManager.getInstance().storeIdpToken(result.loginResult.getIdpToken());
        }
        applyState(LoginStage.Create);
    }

    final void verifyUsernameAndPassword() {
        // The request reads the fields before resetCredentialFields blanks them, so swapping these
        // two lines would send empty credentials.
        requestUsernamePasswordVerification();
        resetCredentialFields();
        scheduleInternalSet("Login", "verifyUsernameAndPasswordAndInitializeViews");
    }

    private void requestUsernamePasswordVerification() {
        ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
        dialogFragment.setMessage(getString(R.string.OtherDialogBoxMessageVerifyingUsernamePassword));
        showDialogFragment(dialogFragment);

        EditText usernameField = (EditText) findViewById(R.id.Username);
        EditText passwordField = (EditText) findViewById(R.id.Password);
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        CredentialManager.getInstance().storeUsernamePassword(username, password);

        String idpRequestParameters = null;
        if (CredentialPolicy.getInstance().isRsaIdp()) {
            RsaConfig rsaConfig = new RsaConfig();
            idpRequestParameters = rsaConfig.requestToken(this);
        }
        // The URI depends on whether login credentials are used. The reply goes to
        // LoginResultHandler instead of LoginStateHandler.
        Uri serviceUri = CredentialPolicy.getInstance().usesLoginCredentials() ? ServiceUris
                .getInstance().buildLoginResultPasswordUri() : ServiceUris
                .getInstance().buildConsumerLoginPasswordUri();
        LoginResultHandler callback = new LoginResultHandler<>(this);
        ConsumerRequestRunner.getInstance(this).getDataAnonymously(serviceUri, callback,
                        ConsumerLoginResult.class, idpRequestParameters);
    }

    final void updateLoginButtonEnabled() {
        // The submit button follows whether areCredentialsFilled reports the fields as filled.
        boolean entered = this.areCredentialsFilled();
        findViewById(R.id.Button).setEnabled(entered);
    }

    @Override
    public void onIdpFailedUrlRequest(final int errorCode, final String description) {
        // Always shows the generic error text with the
        // ServiceRequestFailedWithoutConsumerLoginResult status.
        String message = MobileBenefits.getAppContext().getString(R.string.OtherDialogBoxMessageGenericError);
        LoginErrorDialogFragment dialogFragment = new LoginErrorDialogFragment();
        dialogFragment.showLoginStatus(message,
                ConsumerLoginStatus.ServiceRequestFailedWithoutConsumerLoginResult);
        showDialogFragment(dialogFragment);
    }

    @Override
    public void onIdpSetAlarm(final String context, final String detail) {
        scheduleInternalSet(context, detail);
    }

    @Override
    public void onIdpRestart() {
        // Restarting rebuilds the screen for the current policy, just as onResume does.
        resumeLogin();
    }

    @Override
    public void onIdpTokenObtained(String token, ConsumerLoginResult result) {
        // The result and token are stored before loadConsumerData sends its request.
        LoginResultStore.getInstance().storeResult(result);
        CredentialManager.getInstance().storeIdpToken(token);
        loadConsumerData();
    }

    public void retryLogin() {
        // The PIN typed on the keypad is stored before the ticket login request is sent.
        CredentialManager.getInstance().storeTicketPin(this.getPasscode());

        String idpRequestParameters = null;
        if (CredentialPolicy.getInstance().isRsaIdp()) {
            RsaConfig rsaConfig = new RsaConfig();
            idpRequestParameters = rsaConfig.requestToken(this);
        }
        Uri serviceUri = CredentialPolicy.getInstance().usesLoginCredentials() ? ServiceUris
                .getInstance().buildLoginResultTicketUri() : ServiceUris.getInstance().buildLoginResultTicketUri();
        showLoggingIn();

        LoginStateHandler callback = new LoginStateHandler<>(this);
        ConsumerRequestRunner.getInstance(this).getDataAnonymously(serviceUri, callback,
                        ConsumerLoginResult.class, idpRequestParameters);
    }

    private void loadConsumerData() {
        // Unlike the login calls, this uses getData instead of getDataAnonymously, and expects a
        // TextValue for the auth-token URI.
        this.showLoggingIn();
        LoginHandler callback = new LoginHandler<>(this);
        Uri serviceUri = ServiceUris.getInstance().getAuthTokensUri();
        ConsumerRequestRunner.getInstance(this).getData(serviceUri, callback,
                TextValue.class);
    }

    final void requestTicket() {
        // The PIN goes with the request. The URI depends on whether login credentials are used,
        // and the reply is expected as a byte array.
        String pin = this.getPasscode();
        SerializableLoginHandler callback = new SerializableLoginHandler<>(this);
        Uri serviceUri = CredentialPolicy.getInstance().usesLoginCredentials() ? ServiceUris.getInstance()
                .buildTicketUri() : ServiceUris.getInstance()
                .buildConsumerTicketUri();
        ConsumerRequestRunner.getInstance(this).getData(serviceUri, callback,
                byte[].class, pin);
    }

    private void initDigitButtons() {
        // Wires the digit keys to SetupNumberKeyListener instead of the keypad-stage
        // NumberKeyClickListener.
        this.setDigitListeners(new SetupNumberKeyListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On a disallowed device Back is consumed, so the activity cannot be left with it.
            if (!RootDetector.getInstance(this).isDeviceAllowed()) {
                return true;
            }
            if (CredentialPolicy.getInstance().isTicketPin()) {
                // Back steps one stage back: Create goes to the initial stage, and Reenter goes to
                // Create, which clears both codes. Other stages use the default Back handling.
                if (LoginStage.Create == getState()) {
                    resetToInitialState();
                    return true;
                }
                if (LoginStage.Reenter == getState()) {
                    applyState(LoginStage.Create);
                    return true;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // The search key is always consumed.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSetLogoVisible(boolean logoVisible, WebView webView) {
        this.webView = webView;
        this.logoVisible = logoVisible;
        // runOnUiThread runs the updater at once when already on the UI thread, and posts it there
        // otherwise.
        runOnUiThread(new LoginBackgroundUpdater(this));
    }
}

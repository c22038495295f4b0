package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.app.AlertDialog;
import android.widget.TextView;

import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.Login;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.Screen;
import com.belsavik.session.CredentialPolicy;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in services, reset to their seed before each
 * test, with the app's process-wide singletons dropped as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String USER = "jdoe";
    public static final String PASSWORD = "Passw0rd!";

    private static final String[] SINGLETONS = {
        "com.pelrenia.request.RequestManager", "com.belsavik.header.UserAgentHeader",
        "com.belsavik.session.CredentialPolicy", "com.belsavik.session.CredentialManager",
        "com.belsavik.session.LoginPreferences", "com.belsavik.session.ServiceUris",
        "com.belsavik.session.RootDetector", "com.belsavik.session.TempFileManager",
        "com.belsavik.session.MenuController", "com.belsavik.session.ConsumerRequestRunner",
        "com.belsavik.session.MenuItemCache", "com.belsavik.session.TimeoutAlarmScheduler",
        "com.belsavik.session.AuthSession", "com.belsavik.core.session.LoginResultStore" };

    protected StandInServer server;

    @Before
    public void startServices() throws Exception {
        server = StandInServer.startDefault();
        server.reset();
        for (String name : SINGLETONS) {
            setStatic(Class.forName(name), "instance", null);
        }
    }

    /**
     * The media scanner that the framework asks, for this app's target SDK, before it hands a
     * file:// camera output on; it answers with the file's own URI.
     */
    public static class MediaScanner extends ContentProvider {
        public boolean onCreate() { return true; }
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Taps what starts the camera, then answers as the camera app does: writes a small JPEG where
     * the app asked (the chooser's inner intent's EXTRA_OUTPUT) and returns RESULT_OK.
     */
    protected static void takePhoto(Activity activity, Runnable tap) throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        tap.run();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A context whose string resource id reads as value; every other call goes to the app. */
    protected static Context settingContext(final int id, final String value) {
        final Resources base = MobileBenefits.getAppContext().getResources();
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int resId) {
                return resId == id ? value : base.getString(resId);
            }
        };
        return new ContextWrapper(MobileBenefits.getAppContext()) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    /** Runs setup while the app context's string resource id reads as value, as singletons read settings once. */
    protected static void withSetting(int id, String value, Callable<?> setup) throws Exception {
        Context app = MobileBenefits.getAppContext();
        setStatic(MobileBenefits.class, "appContext", settingContext(id, value));
        try {
            setup.call();
        } finally {
            setStatic(MobileBenefits.class, "appContext", app);
        }
    }

    /** Sets the login kind as CredentialPolicy reads it: once, from the app context's CredentialType. */
    protected static void useCredentialType(String type) throws Exception {
        withSetting(R.string.CredentialType, type, CredentialPolicy::getInstance);
    }

    /** Runs the main looper until the condition holds, while the app's request threads work. */
    protected static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = condition.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
        return null;
    }

    /** Waits for the activity to start another one, and starts it as the system would. */
    protected static <A extends Activity> A next(final Activity from, Class<A> type) throws Exception {
        return started(from, type).get();
    }

    /** As next, but hands back the controller, so a test can recreate the activity. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> ActivityController<A> started(final Activity from, Class<A> type) throws Exception {
        Intent intent = waitFor(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(from).getNextStartedActivity();
            }
        });
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Fills the login information form with a new password and submits it; the app then sends
     * Login the new credentials, which logs in with them. Returns the Home that opens.
     */
    protected static HomeActivity changePasswordAndLogInAgain(ActivityController<Login> controller, ActivityScreen change)
            throws Exception {
        ListView form = list(change);
        fill(form, "LoginInformationOptionsPasswordCurrent", PASSWORD);
        fill(form, "LoginInformationOptionsPasswordNew", "N3wPassword");
        fill(form, "LoginInformationOptionsPasswordConfirm", "N3wPassword");
        submitForm(form);

        Intent relogin = waitFor(() -> shadowOf(change).getNextStartedActivity());
        assertEquals(Login.class.getName(), relogin.getComponent().getClassName());
        controller.pause().newIntent(relogin).resume();
        return shown(next(controller.get(), HomeActivity.class));
    }

    /** Hands the finished activity's result back to the one that started it, as the system would. */
    protected static void returnResult(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    protected static Login startLogin() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in from the Login screen as the user would, and returns Home once it shows its accounts. */
    protected static HomeActivity loginAs(String user, String password) throws Exception {
        Login login = startLogin();
        type(login, R.id.Username, user);
        type(login, R.id.Password, password);
        login.findViewById(R.id.Button).performClick();
        HomeActivity home = next(login, HomeActivity.class);
        shown(home);
        return home;
    }

    /** Waits until the screen activity shows the screen it loaded. */
    protected static <A extends ActivityScreen> A shown(final A activity) throws Exception {
        waitFor(new Callable<Screen>() {
            public Screen call() {
                return activity.getScreen();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static HomeActivity login() throws Exception {
        return loginAs(USER, PASSWORD);
    }

    /** Waits for the dialog fragment the activity shows under the tag "Dialog". */
    protected static DialogFragment dialog(final FragmentActivity activity) throws Exception {
        return waitFor(new Callable<DialogFragment>() {
            public DialogFragment call() {
                DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog");
                return shown != null && shown.getDialog() != null && shown.getDialog().isShowing() ? shown : null;
            }
        });
    }

    /** The texts of a shown dialog. */
    protected static ArrayList<String> texts(DialogFragment dialog) {
        ArrayList<String> out = new ArrayList<String>();
        collect(dialog.getDialog().getWindow().getDecorView(), out);
        return out;
    }

    /** Taps the keypad's digit keys. */
    protected static void keys(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            int id = activity.getResources().getIdentifier("Button" + digit, "id", activity.getPackageName());
            activity.findViewById(id).performClick();
        }
    }

    /** The screen list of a screen activity. */
    protected static ListView list(Activity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    /** The list position of the first item whose Content is the given text. */
    protected static int position(ListView list, String content) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ListItem && content.equals(((ListItem) item).getContentAsText())) {
                return i;
            }
        }
        fail("no item " + content);
        return -1;
    }

    /** How many items of the list have the given Content. */
    protected static int count(ListView list, String content) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            n += item instanceof ListItem && content.equals(((ListItem) item).getContentAsText()) ? 1 : 0;
        }
        return n;
    }

    /** The row view the list's adapter builds for the item. */
    protected static View row(ListView list, String content) {
        return list.getAdapter().getView(position(list, content), null, list);
    }

    /** Types into the item's text field, as the user does. */
    protected static void fill(ListView list, String content, String text) {
        ((EditText) row(list, content).findViewById(R.id.TextField)).setText(text);
    }

    /** Taps the item's row. */
    protected static void tap(ListView list, String content) {
        int at = position(list, content);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
    }

    /** Taps the item's row, then picks the chooser's choice at the index. */
    protected static void choose(FragmentActivity activity, String content, int index) throws Exception {
        tap(list(activity), content);
        AlertDialog chooser = (AlertDialog) dialog(activity).getDialog();
        chooser.getListView().performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the screen's submit button, which sits on the last row. */
    protected static void submitForm(ListView list) {
        ListAdapter adapter = list.getAdapter();
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            View button = adapter.getView(i, null, list).findViewById(R.id.Action);
            if (button != null) {
                button.performClick();
                return;
            }
        }
        fail("no submit button");
    }

    /** Every shown text of the activity's views, in order. */
    protected static ArrayList<String> texts(Activity activity) {
        ArrayList<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** Every shown text of the view and its children, in order. */
    protected static ArrayList<String> texts(View view) {
        ArrayList<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    protected static void collect(View view, ArrayList<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    protected static <T> T notNull(T value) {
        assertNotNull(value);
        return value;
    }
}

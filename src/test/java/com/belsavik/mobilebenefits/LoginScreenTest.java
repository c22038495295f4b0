/*
 * Checks the first screen the app opens on: two EditText fields, a visible login button with the
 * login label, and two menu items that each start PreLoginActivity.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belsavik.mobilebenefits.activity.Login;
import com.belsavik.mobilebenefits.activity.PreLoginActivity;

import org.junit.Test;

public class LoginScreenTest extends AppTest {

    @Test
    public void appStartsOnTheUsernamePasswordScreenWithItsMenu() throws Exception {
        Login login = startLogin();

        assertTrue(login.findViewById(R.id.Username) instanceof EditText);
        assertTrue(login.findViewById(R.id.Password) instanceof EditText);
        Button button = (Button) login.findViewById(R.id.Button);
        assertEquals(login.getString(R.string.ButtonLabelLogin), button.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());

        // Both items are clicked on the same Login; each click's intent is removed from the queue
        // as it is checked, so the next item's check sees only its own intent.
        for (int item : new int[] { R.id.action_prelogin_contact_us, R.id.action_prelogin_settings }) {
            assertTrue(shadowOf(login).clickMenuItem(item));
            Intent started = shadowOf(login).getNextStartedActivity();
            assertEquals(PreLoginActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}

/*
 * Covers the sign-in screen through signIn, which fills customer id, email and password and
 * submits; results are read back from prefs. A successful sign-in finishes the screen and stores
 * the login flag, customer id, role, feedback flag, a non-empty session and the user profile, then
 * starts MainActivity. Empty fields are flagged one by one and nothing is sent. A wrong password
 * shows the server's message in a "Failed" dialog. A stored login flag sends the screen straight
 * to MainActivity.
 */
package com.valridex.omenuforbuisiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.valridex.omenuforbuisiness.activities.LoginActivity;
import com.valridex.omenuforbuisiness.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign in, stay signed in. */
public class LoginTest extends BackendTestBase {

    @Test
    public void signInStoresTheAccountAndOpensMain() {
        LoginActivity login = signIn("1001", "manager@lacasa.test", "secret1");
        waitFor(login::isFinishing);
        assertTrue(prefs.getLoggedIn());
        assertEquals(1001, prefs.getOmegaCustId());
        assertEquals(0, prefs.getRole());
        assertEquals(1, prefs.getHasFeedback());
        assertFalse(prefs.getXsession().isEmpty());
        assertEquals("Maria", prefs.getAuthUserResponse().getUser().getFirstname());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyFieldsShowRequiredAndSendNothing() {
        // Only customer id and password are empty, so only those two get the error while email
        // stays clear.
        LoginActivity login = signIn("", "manager@lacasa.test", "");
        String required = login.getString(R.string.error_field_required);
        assertEquals(required, ((EditText) login.findViewById(R.id.custidEditText)).getError());
        assertNull(((EditText) login.findViewById(R.id.emailEditText)).getError());
        assertEquals(required, ((EditText) login.findViewById(R.id.passwordEditText)).getError());
        // No alert dialog exists at all, consistent with no request having been answered.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(prefs.getLoggedIn());
    }

    @Test
    public void customerIdWithSpacesSignsIn() {
        // The spaces around the id are trimmed, so " 1001 " signs in as customer 1001.
        signIn(" 1001 ", "manager@lacasa.test", "secret1");
        waitFor(prefs::getLoggedIn);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = signIn("1001", "manager@lacasa.test", "wrong");
        AlertDialog dialog = waitForDialog("Failed");
        assertEquals("Wrong customer id, email or password", shadowOf(dialog).getMessage().toString());
        assertFalse(login.isFinishing());
        assertFalse(prefs.getLoggedIn());
        // A failed sign-in starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signedInUserGoesStraightToMain() {
        // The stored flag alone, with no session or profile, is enough to skip the form; the check
        // is synchronous because the redirect happens during setup.
        prefs.setLoggedIn(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}

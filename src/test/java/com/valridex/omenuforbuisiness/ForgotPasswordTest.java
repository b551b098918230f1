/*
 * Exercises the password-reset screen, reached the way a user gets there. open builds the sign-in
 * screen, clicks its forgot-password link and launches the intent that click started. askForCode
 * fills customer id and email, submits, and waits until the change-password panel is visible.
 * changePassword then types the code, new password and confirmation and clicks change. The code is
 * read back with backend.mailedCode, so a test can send the right code or one that surely differs.
 */
package com.valridex.omenuforbuisiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.valridex.omenuforbuisiness.activities.ForgotPasswordActivity;
import com.valridex.omenuforbuisiness.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ask for a reset code, set a new password with it. */
public class ForgotPasswordTest extends BackendTestBase {
    /**
     * With customer id 1001 this address gets a code from the backend; one test uses a different
     * address to get the refusal.
     */
    private static final String EMAIL = "manager@lacasa.test";

    /** Opens the screen through the sign-in screen's forgot-password link. */
    private ForgotPasswordActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgotPassTxt).performClick();
        // The screen is built from the intent the sign-in screen actually started, so any extras
        // the link adds reach it.
        return Robolectric.buildActivity(ForgotPasswordActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
    }

    private static void type(ForgotPasswordActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks for a code for the manager and waits for the change-password panel. */
    private ForgotPasswordActivity askForCode() {
        ForgotPasswordActivity a = open();
        type(a, R.id.custidEditText, "1001");
        type(a, R.id.emailEditText, EMAIL);
        a.findViewById(R.id.submitEmailBtn).performClick();
        // The panel turning visible is the signal that the server reply was handled, so later
        // steps can rely on the issued code.
        waitFor(() -> a.findViewById(R.id.changePasswordRelativeLayout).getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * No wait is done here, because a mismatch is rejected at once while a server call answers
     * later; each caller waits for its own outcome.
     */
    private static void changePassword(ForgotPasswordActivity a, String code, String pass, String confirm) {
        type(a, R.id.codeRceivedByMailEditText, code);
        type(a, R.id.newPassEditText, pass);
        type(a, R.id.confirmNewPassEditText, confirm);
        a.findViewById(R.id.changePassButton).performClick();
    }

    @Test
    public void submitIssuesACodeAndShowsTheChangePasswordPanel() {
        ForgotPasswordActivity a = askForCode();
        assertNotNull(backend.mailedCode(EMAIL));
        assertEquals(View.GONE, a.findViewById(R.id.emailRelativeLayout).getVisibility());
    }

    @Test
    public void emptyFieldsShowRequiredOnEach() {
        ForgotPasswordActivity a = open();
        // With both fields empty, each one gets the required error and the panel stays hidden.
        a.findViewById(R.id.submitEmailBtn).performClick();
        String required = a.getString(R.string.error_field_required);
        assertEquals(required, ((EditText) a.findViewById(R.id.custidEditText)).getError());
        assertEquals(required, ((EditText) a.findViewById(R.id.emailEditText)).getError());
        assertEquals(View.GONE, a.findViewById(R.id.changePasswordRelativeLayout).getVisibility());
    }

    @Test
    public void customerIdIsTrimmedAndANonNumberShowsAnErrorOnTheField() {
        ForgotPasswordActivity a = open();
        // "12345678901" is all digits but has eleven of them, more than the largest int
        // (2147483647) can hold, and the screen rejects it as an invalid customer id.
        type(a, R.id.custidEditText, "12345678901");
        type(a, R.id.emailEditText, EMAIL);
        a.findViewById(R.id.submitEmailBtn).performClick();
        assertEquals(a.getString(R.string.error_invalid_customer_id), ((EditText) a.findViewById(R.id.custidEditText)).getError());
        // Spaces around a valid id are trimmed, so this second submit goes through and a code is
        // issued.
        type(a, R.id.custidEditText, " 1001 ");
        a.findViewById(R.id.submitEmailBtn).performClick();
        waitFor(() -> a.findViewById(R.id.changePasswordRelativeLayout).getVisibility() == View.VISIBLE);
        assertNotNull(backend.mailedCode(EMAIL));
    }

    @Test
    public void unknownEmailShowsTheServersMessage() {
        ForgotPasswordActivity a = open();
        type(a, R.id.custidEditText, "1001");
        type(a, R.id.emailEditText, "nobody@lacasa.test");
        a.findViewById(R.id.submitEmailBtn).performClick();
        // The server's refusal arrives as a dialog titled "Failed" whose body is the server's
        // message.
        AlertDialog dialog = waitForDialog("Failed");
        assertEquals("Unknown email for this customer", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, a.findViewById(R.id.changePasswordRelativeLayout).getVisibility());
        // No code may be recorded for the unknown address.
        assertNull(backend.mailedCode("nobody@lacasa.test"));
    }

    @Test
    public void rightCodeChangesThePasswordAndCloses() {
        ForgotPasswordActivity a = askForCode();
        changePassword(a, backend.mailedCode(EMAIL), "newpass9", "newpass9");
        // The screen finishing marks success; the old password must then fail and the new one must
        // sign in.
        waitFor(a::isFinishing);
        signIn("1001", EMAIL, "secret1");
        waitForDialog("Failed");
        signIn("1001", EMAIL, "newpass9");
        waitFor(prefs::getLoggedIn);
    }

    @Test
    public void mismatchedConfirmationToastsAndSendsNothing() {
        ForgotPasswordActivity a = askForCode();
        // The latest dialog is captured before the change so that the identity check below can
        // show no new dialog opened.
        Dialog lastShown = ShadowDialog.getLatestDialog();
        changePassword(a, backend.mailedCode(EMAIL), "newpass9", "newpass8");
        assertEquals(a.getString(R.string.confirmpasscorrectly), ShadowToast.getTextOfLatestToast());
        // Every call the app sends first shows its "Loading" dialog: none was shown.
        assertSame(lastShown, ShadowDialog.getLatestDialog());
        assertFalse(a.isFinishing());
    }

    @Test
    public void wrongCodeToastsFailure() {
        ForgotPasswordActivity a = askForCode();
        // Picks a code that surely differs from the mailed one: "000000", or "111111" when the
        // mailed code happens to be "000000".
        String wrong = backend.mailedCode(EMAIL).equals("000000") ? "111111" : "000000";
        changePassword(a, wrong, "newpass9", "newpass9");
        // The failure toast comes only after the server answers, so the test polls for its text.
        waitFor(() -> "Change password failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }
}

/*
 * Drives the account screens through their views against the backend the base class starts. It
 * covers the profile after sign-in, the settings switches and their stored preferences, the drawer
 * entries, the two-step logout, and the Back button of a sub-screen. Drawer clicks go through
 * clickDrawerItem, which checks the label at a position before clicking it. Dialog buttons go
 * through press, which idles the main looper.
 */
package com.valridex.omenuforbuisiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;

import com.valridex.omenuforbuisiness.activities.FeedbackActivity;
import com.valridex.omenuforbuisiness.activities.HistoryActivity;
import com.valridex.omenuforbuisiness.activities.LoginActivity;
import com.valridex.omenuforbuisiness.activities.MainActivity;
import com.valridex.omenuforbuisiness.activities.ProfileActivity;
import com.valridex.omenuforbuisiness.activities.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Profile, settings, log out, toolbar back. */
public class AccountScreensTest extends BackendTestBase {

    /** Opens the drawer with the toolbar button and clicks the item at that position. */
    private static void clickDrawerItem(MainActivity main, int position, String label) {
        // Opens the drawer through its toolbar button, as a user would, before reading the rows.
        main.findViewById(R.id.OpenNavigationDrawerButton).performClick();
        ListView drawer = main.findViewById(R.id.NavigationDrawer);
        // Checking the label first makes a reordering of drawer entries fail here, rather than
        // silently opening the wrong screen.
        assertEquals(label, text(rows(drawer).get(position), R.id.drawerItemName));
        // The position doubles as the row id.
        drawer.performItemClick(drawer.getChildAt(position), position, position);
    }

    /** Clicks a dialog button; the dialog hands the click over through the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Without this idle, the button's listener has not run yet when the caller asserts on
        // preferences.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity openMain() {
        MainActivity main = startMain();
        shadowOf(main).clearNextStartedActivities(); // forget the sign-in screen's start of Main
        return main;
    }

    @Test
    public void profileShowsTheSignedInUser() {
        signInManager();
        // Built after signInManager has returned, so preferences already hold the signed-in
        // account.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // 1001 is the customer id that signInManager typed into the form.
        assertEquals("1001", text(profile, R.id.customerId));
        assertEquals("Maria Lopez", text(profile, R.id.profileName));
        assertEquals("manager@lacasa.test", text(profile, R.id.email));
    }

    @Test
    public void settingsSwitchesShowAndStoreTheirPreference() {
        // Reminder is turned off first so its switch starts unchecked, showing that it reads the
        // stored value rather than a default.
        prefs.setEnabledReminder(false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch alert = settings.findViewById(R.id.alertandvibrationSwitch);
        Switch reminder = settings.findViewById(R.id.reminderSwitch);
        assertTrue(alert.isChecked()); // on by default
        assertFalse(reminder.isChecked());
        // One click each flips both switches. The asserts below read preferences right away, so
        // the screen must store the value on change.
        alert.performClick();
        reminder.performClick();
        assertFalse(prefs.getEnabledAlertAndVibration());
        assertTrue(prefs.getEnabledReminder());
    }

    @Test
    public void logoutAsksFirstThenClearsTheLoginAndOpensSignIn() {
        MainActivity main = openMain();
        // Position 4 is the entry after the four screens checked in drawerItemsOpenTheirScreens.
        clickDrawerItem(main, 4, main.getString(R.string.logout));
        press(waitForDialog(main.getString(R.string.logout)), DialogInterface.BUTTON_NEGATIVE);
        // Choosing no leaves the user signed in and starts no activity.
        assertTrue(prefs.getLoggedIn());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The same entry again, this time confirming.
        clickDrawerItem(main, 4, main.getString(R.string.logout));
        press(waitForDialog(main.getString(R.string.logout)), DialogInterface.BUTTON_POSITIVE);
        // Yes clears the flag and starts LoginActivity from the home screen.
        assertFalse(prefs.getLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = openMain();
        // screens and labels share indexes 0 to 3, matching the drawer positions.
        Class<?>[] screens = {ProfileActivity.class, FeedbackActivity.class, HistoryActivity.class, SettingsActivity.class};
        String[] labels = {"Profile", "Feedback", "History", "Settings"};
        for (int i = 0; i < screens.length; i++) {
            clickDrawerItem(main, i, labels[i]);
            // getNextStartedActivity consumes the intent, so each pass of the loop sees only the
            // start its own click caused.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void toolbarBackLeavesTheSubScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The title display flag is off on sub-screens.
        assertEquals(0, settings.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        Button back = settings.findViewById(R.id.OpenNavigationDrawerButton);
        // On a sub-screen the drawer button is relabelled Back.
        assertEquals("Back", back.getText().toString());
        back.performClick();
        // Back finishes the screen rather than opening the drawer.
        assertTrue(settings.isFinishing());
    }
}

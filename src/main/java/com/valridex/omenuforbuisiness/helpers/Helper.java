/*
 * Static UI helpers shared by the screens. They provide a loading dialog paired with the actions
 * that dismiss it, plain and logout alerts, a notification sound with vibration, and the device
 * id. The logout alert is what clears the stored login.
 */
package com.valridex.omenuforbuisiness.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.provider.Settings;

import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.activities.LoginActivity;
import com.valridex.omenuforbuisiness.logic.HotActions;
import com.valridex.omenuforbuisiness.logic.OnlineActions;

public class Helper {

    /**
     * Shows the progress dialog of a network call and returns the actions that dismiss it.
     */
    public static HotActions getProvider(Context context) {
        // The dialog is indeterminate and cannot be cancelled by the user, so it stays until the
        // returned actions dismiss it.
        ProgressDialog dialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true);
        return new OnlineActions(context, dialog);
    }

    /**
     * A null listener on OK means the button only closes the dialog.
     */
    public static void prepareDialog(Activity activity, String message, String title) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Yes clears the stored login and session and opens LoginActivity as a new task; no closes
     * the dialog.
     */
    public static void prepareLogoutAlertDialog(final Activity activity, String message, String title) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the logged-in flag and the session are written here; the other
                        // stored sign-in values are left as they are.
                        OmegaPreferences omegaPreferences = new OmegaPreferences(activity);
                        omegaPreferences.setLoggedIn(false);
                        omegaPreferences.setXsession("");
                        Intent intent = new Intent(activity, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK drops every activity of the task, so Back from
                        // the sign-in screen cannot reach MainActivity again.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    public static void playRingtoneAndVibration(Context context) {
        // Null when no ringtone is available for the default notification sound, hence the check.
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null)
            ringtone.play();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
            vibrator.vibrate(500);
    }

    public static String getDeviceId(Context context) {
        // Returns Settings.Secure.ANDROID_ID, a per-device string that stays the same across app
        // launches.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

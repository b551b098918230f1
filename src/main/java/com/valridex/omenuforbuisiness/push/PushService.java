/*
 * Receives Firebase data messages while a user is logged in and shows them as a system
 * notification that opens MainActivity. When the app is in the foreground, it also sends a local
 * broadcast so the open screen can reload. onMessageReceived takes an Android 8+ path through the
 * "omenu_channel" channel or an older path without channels. In both paths, the saved
 * alert-and-vibration setting decides whether default sound, lights and vibration are used.
 * onNewToken stores a replaced token and reports it through sendRegistrationToServer, the same
 * request PushInstanceIDListenerService makes.
 */
package com.valridex.omenuforbuisiness.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.activities.MainActivity;
import com.valridex.omenuforbuisiness.connectivity.ApiRequest;
import com.valridex.omenuforbuisiness.connectivity.RestClient;
import com.valridex.omenuforbuisiness.helpers.Foreground;
import com.valridex.omenuforbuisiness.helpers.Helper;
import com.valridex.omenuforbuisiness.helpers.OmegaPreferences;
import com.valridex.omenuforbuisiness.module.SetDevicePost;
import com.valridex.omenuforbuisiness.module.SetDeviceResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushService extends FirebaseMessagingService {

    /**
     * Recreated from this service's Context on every incoming message.
     */
    private OmegaPreferences omegaPreferences;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        omegaPreferences= new OmegaPreferences(this);

        String message;
        String data;

        // Nothing is shown when no user is logged in. A message with no data pairs also shows
        // nothing from this method.
        if(omegaPreferences.getLoggedIn()) {

            if (remoteMessage.getData().size() > 0) {
                try {


                        // Map.get gives null for a key that is absent. "message" becomes the
                        // visible text, and "t" selects the broadcast in notifAction.
                        message = remoteMessage.getData().get("message");
                        data = remoteMessage.getData().get("t");

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The id is the current time in milliseconds with its first five digits
                        // removed: 1700000123456 becomes "00123456", which parses to 123456. With
                        // 13-digit times the result has at most eight digits, so it fits an int,
                        // and separate messages usually get separate notifications instead of
                        // replacing one another.
                        int notificationId = Integer.valueOf(String.valueOf(System.currentTimeMillis()).substring(5));

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // The channel is created only when it does not exist yet. On Android 8+
                        // the channel, set here to high importance with the pattern below,
                        // controls how notifications on it alert.
                        if (notificationManager.getNotificationChannel("omenu_channel") == null) {
                            NotificationChannel channel = new NotificationChannel("omenu_channel",
                                    "omenu_channel",
                                    NotificationManager.IMPORTANCE_HIGH);
                            channel.setDescription("omenu");
                            channel.enableVibration(true);
                            // The first value is the delay before vibrating; the rest alternate
                            // vibrate and pause durations, all in milliseconds.
                            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                            notificationManager.createNotificationChannel(channel);
                        }
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "omenu_channel");
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        // The request code is derived from the time in the same way as the
                        // notification id. FLAG_CANCEL_CURRENT replaces any matching
                        // PendingIntent, so a tap opens MainActivity with a fresh intent.
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.valueOf(String.valueOf(System.currentTimeMillis()).substring(5)), intent, PendingIntent.FLAG_CANCEL_CURRENT);
                        // On this path the title is the pushed message and the body is the app
                        // name, the reverse of the older-Android branch.
                        if (omegaPreferences.getEnabledAlertAndVibration()) {
                            builder.setContentTitle(message)
                                    .setSmallIcon(R.mipmap.ic_app)
                                    .setContentText(this.getString(R.string.app_name))
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setAutoCancel(true)
                                    .setContentIntent(pendingIntent)
                                    .setTicker(message)
                                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                        }else{
                            builder.setContentTitle(message)
                                    .setSmallIcon(R.mipmap.ic_app)
                                    .setContentText(this.getString(R.string.app_name))
                                    .setAutoCancel(true)
                                    .setContentIntent(pendingIntent)
                                    .setTicker(message);
                        }
                        notificationManager.notify(notificationId, builder.build());

                        notifAction(data);
                    } else {
                        // Older devices: a tap starts MainActivity in a cleared task. Request code
                        // 0 with FLAG_ONE_SHOT means the PendingIntent can be sent only once.
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                                PendingIntent.FLAG_ONE_SHOT);

                        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_app);
                        NotificationCompat.Builder notificationBuilder;
                        if (omegaPreferences.getEnabledAlertAndVibration()) {
                            // Builder(Context) takes no channel, so alerts are set per
                            // notification here. setOnlyAlertOnce stops an update to a
                            // notification already showing from alerting again.
                            notificationBuilder = new NotificationCompat.Builder(this)
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setAutoCancel(true)
                                    .setOnlyAlertOnce(true)
                                    .setSmallIcon(R.mipmap.ic_app)
                                    .setLargeIcon(icon)
                                    .setTicker(message)
                                    .setContentTitle(this.getString(R.string.app_name))
                                    .setContentText(message)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                                    .setWhen(System.currentTimeMillis())
                                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                                    .setContentIntent(pendingIntent);
                        } else {

                            notificationBuilder = new NotificationCompat.Builder(this)
                                    .setAutoCancel(true)
                                    .setOnlyAlertOnce(true)
                                    .setSmallIcon(R.mipmap.ic_app)
                                    .setLargeIcon(icon)
                                    .setTicker(message)
                                    .setContentTitle(this.getString(R.string.app_name))
                                    .setContentText(message)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                                    .setWhen(System.currentTimeMillis())
                                    .setContentIntent(pendingIntent);


                        }
                        NotificationManager notificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        // A fixed id of 0 means each new message replaces the notification shown
                        // before it rather than stacking.
                        notificationManager.notify(0, notificationBuilder.build());
                    }




                    notifAction(data);

                } catch (Exception e) {
                    // Any exception while reading the data or posting the notification is printed,
                    // and the message is dropped.
                    e.printStackTrace();
                }
            }
        }

    }

    /** Stores each new token that Firebase hands over and reports it, as onTokenRefresh does. */
    @Override
    public void onNewToken(String token) {
        new OmegaPreferences(this).setToken(token);
        sendRegistrationToServer(this, token);
    }

    /**
     * Only while the app is in the foreground, sends a local broadcast chosen by the "t" value:
     * "1" for orders, "2" for service, "3" for feedback. Any other value sends nothing. Receivers
     * must register with LocalBroadcastManager for these exact action strings.
     */
    private void notifAction(String data) {

        if (Foreground.get().isForeground()) {


            if (data.equals("1")) {
                Intent broadcastIntent = new Intent("resresh_orders");
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
            } else if (data.equals("2")) {
                Intent broadcastIntent = new Intent("resresh_service");
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
            } else if (data.equals("3")) {
                Intent broadcastIntent = new Intent("resresh_feedback");
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
            }
        }
    }

    /**
     * Builds a notification without a channel id, using the default notification sound and the
     * fixed title "Omega Software". It uses id 0, so it replaces an earlier one, and a tap opens
     * MainActivity in a cleared task.
     */
    private void sendNotification(String messageBody, int orderId) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_app)
                .setTicker(messageBody)
                .setContentTitle("Omega Software")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }


    /**
     * Registers the token with the backend using the customer id, the device id and the platform
     * "android". The reply and any failure are ignored; exceptions are caught and printed.
     */
    public static void sendRegistrationToServer(Context context, String token) {
        try {

            // Null or empty tokens send nothing.
            if (token != null && !token.isEmpty()) {

                OmegaPreferences preferences = new OmegaPreferences(context);

                String m_androidId = Helper.getDeviceId(context);

                SetDevicePost setDevicePost = new SetDevicePost(
                        preferences.getOmegaCustId(),
                        m_androidId,
                        "android",
                        token,
                        0
                        );

                // The request is fire-and-forget: enqueue returns at once and both callbacks
                // ignore the outcome. Only errors raised while building the call reach the catch.
                RestClient.getRetrofitInstance().create(ApiRequest.class).setDevice(setDevicePost, preferences.getXsession()).enqueue(new Callback<SetDeviceResult>() {
                    @Override
                    public void onResponse(Call<SetDeviceResult> call, Response<SetDeviceResult> response) {
                    }

                    @Override
                    public void onFailure(Call<SetDeviceResult> call, Throwable t) {
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Fetches orders and assistance requests for the saved customer each time the service is started.
 * It posts a "New orders received" notification when the orders call returns status "ok".
 * onStartCommand fires both Retrofit calls asynchronously and returns at once; the calls read the
 * customer id and session from OmegaPreferences. Clients that bind get the GetOrders binder, whose
 * getService returns this instance.
 */
package com.valridex.omenuforbuisiness.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.activities.MainActivity;
import com.valridex.omenuforbuisiness.connectivity.ApiRequest;
import com.valridex.omenuforbuisiness.connectivity.RestClient;
import com.valridex.omenuforbuisiness.helpers.OmegaPreferences;
import com.valridex.omenuforbuisiness.module.GetNeedAssistantPost;
import com.valridex.omenuforbuisiness.module.GetNeedAssistantResult;
import com.valridex.omenuforbuisiness.module.GetOrdersPost;
import com.valridex.omenuforbuisiness.module.GetOrdersResult;
import com.valridex.omenuforbuisiness.module.NeedAssistant;
import com.valridex.omenuforbuisiness.module.Order;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadOrderService extends Service {

    /**
     * Handed to every binding client; it only exposes the service object.
     */
    private final LoadOrderService.GetOrders binder = new LoadOrderService.GetOrders();

    /**
     * Assigned in getOrders and read by getNeedAssistant without being set there, so getOrders
     * must run first.
     */
    private OmegaPreferences omegaPreferences;
    private ApiRequest apiRequest;


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        getOrders();
        getNeedAssistant();
        // START_NOT_STICKY means that if the system kills the process, the service is not
        // restarted until startService is called again. The fetches are therefore not repeated on
        // their own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private List<Order> getOrders() {

        List<Order> orders = new ArrayList<Order>();

        omegaPreferences = new OmegaPreferences(this);

        int all_orders = 0;
        final GetOrdersPost getOrdersPost = new GetOrdersPost(
                omegaPreferences.getOmegaCustId(),
                all_orders,
                "",
                ""
                );

        // A new ApiRequest proxy is made from RestClient's Retrofit instance; getNeedAssistant
        // overwrites this field with another.
        apiRequest = RestClient.getRetrofitInstance().create(ApiRequest.class);


        apiRequest.getOrders(getOrdersPost, omegaPreferences.getXsession()).enqueue(new Callback<GetOrdersResult>() {
            @Override
            public void onResponse(Call<GetOrdersResult> call, Response<GetOrdersResult> response) {
                // Each level is checked for null before the status is read. Retrofit gives a null
                // body() for non-2xx replies, so those replies send nothing.
                if (response.body() != null && response.body().getResponse() != null && response.body().getResponse().getStatus() != null) {

                    // Any "ok" status, compared without regard to case, triggers the notification.
                    if (response.body().getResponse().getStatus().equalsIgnoreCase("ok")) {

                        LoadOrderService.this.sendNotification("New orders received");

                    }

                }

            }

            @Override
            public void onFailure(Call<GetOrdersResult> call, Throwable t) {

            }
        });

        // The list is still empty here because enqueue returns before the response arrives.
        // onStartCommand discards the return value.
        return orders;

    }

    private List<NeedAssistant> getNeedAssistant() {

        List<NeedAssistant> needAssistants = new ArrayList<NeedAssistant>();


        int status = 1;
        final GetNeedAssistantPost getNeedAssistantPost = new GetNeedAssistantPost(
                omegaPreferences.getOmegaCustId(),
                "",
                "",
                status
                );

        apiRequest = RestClient.getRetrofitInstance().create(ApiRequest.class);

        apiRequest.getNeedAssistant(getNeedAssistantPost, omegaPreferences.getXsession()).enqueue(new Callback<GetNeedAssistantResult>() {
            @Override
            public void onResponse(Call<GetNeedAssistantResult> call, Response<GetNeedAssistantResult> response) {
                if (response.body() != null && response.body().getResponse() != null && response.body().getResponse().getStatus() != null) {

                    if (response.body().getResponse().getStatus().equalsIgnoreCase("ok")) {


                    }
                }

            }

            @Override
            public void onFailure(Call<GetNeedAssistantResult> call, Throwable t) {

            }
        });

        return needAssistants;
    }

    /**
     * Shows messageBody under the title "OMenu" with default sound, vibration and lights, and
     * opens MainActivity when tapped.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(LoadOrderService.this, MainActivity.class);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same time-derived id as in PushService: 1700000123456 gives 123456, so repeated
            // alerts stack instead of replacing one another.
            int notificationId = Integer.valueOf(String.valueOf(System.currentTimeMillis()).substring(5));

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // This channel id is shared with PushService, and whichever runs first creates it with
            // these settings.
            if (notificationManager.getNotificationChannel("omenu_channel") == null) {
                NotificationChannel channel = new NotificationChannel("omenu_channel",
                        "omenu_channel",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("omenu");
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "omenu_channel");
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // A new request code per call, together with FLAG_CANCEL_CURRENT, gives each
            // notification its own PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(LoadOrderService.this, Integer.valueOf(String.valueOf(System.currentTimeMillis()).substring(5)), intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentTitle("OMenu")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(messageBody)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(messageBody);

            notificationManager.notify(notificationId, builder.build());


        } else {


            // Before Android 8: a tap starts MainActivity in a cleared task. Request code 0 and
            // FLAG_ONE_SHOT make the PendingIntent single-use.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(LoadOrderService.this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(LoadOrderService.this)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(messageBody)
                    .setContentTitle("OMenu")
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Fixed id 0, so on these versions a new alert replaces the previous one.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * Returned from onBind; getService gives a bound client direct access to this service
     * instance.
     */
    public class GetOrders extends Binder {
        public LoadOrderService getService() {
            return LoadOrderService.this;
        }
    }

}

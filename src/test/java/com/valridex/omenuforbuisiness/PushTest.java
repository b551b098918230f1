/*
 * Covers what the app does when Firebase delivers a push or a new token, and the background
 * service that the main screen starts to look for orders. Push messages are built by hand and
 * passed straight to the service methods, so no Firebase server takes part. Notifications are read
 * back from Robolectric's shadow of the NotificationManager. Token tests check both the token
 * stored in preferences and the device records the backend holds. The background test reuses the
 * exact intent MainActivity started, so the service sees whatever the app put in it.
 */
package com.valridex.omenuforbuisiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.valridex.omenuforbuisiness.activities.MainActivity;
import com.valridex.omenuforbuisiness.connectivity.ApiRequest;
import com.valridex.omenuforbuisiness.connectivity.RestClient;
import com.valridex.omenuforbuisiness.module.SetOrderStatusPost;
import com.valridex.omenuforbuisiness.push.PushInstanceIDListenerService;
import com.valridex.omenuforbuisiness.push.PushService;
import com.valridex.omenuforbuisiness.service.LoadOrderService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Push messages, device token registration, background order check. */
public class PushTest extends BackendTestBase {

    /**
     * Returns all notifications posted so far, as recorded by Robolectric's shadow; an empty list
     * means nothing was shown.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Builds a push with the data keys message and t. "x" fills the builder's required recipient
     * and plays no part in the assertions.
     */
    private static RemoteMessage message(String text, String t) {
        return new RemoteMessage.Builder("x").addData("message", text).addData("t", t).build();
    }

    @Test
    public void pushPostsANotificationAndRefreshesTheOpenOrders() throws Exception {
        MainActivity main = startMain();
        ListView orders = main.findViewById(R.id.ordersListView);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
        // Order 502 is approved (status -1) before the push arrives, so the refresh the push
        // triggers should shrink the list from 2 rows to 1.
        RestClient.getRetrofitInstance().create(ApiRequest.class)
                .setOrderStatus(new SetOrderStatusPost(1001, 502, -1), prefs.getXsession()).execute();

        // Robolectric sets up the service, and onMessageReceived is called directly, as Firebase
        // would call it on delivery.
        Robolectric.setupService(PushService.class).onMessageReceived(message("New order at table 7", "1"));

        // The message text must become the notification's title.
        assertEquals("New order at table 7", shadowOf(notifications().get(0)).getContentTitle());
        waitFor(() -> orders.getAdapter().getCount() == 1);
    }

    @Test
    public void loggedOutPushPostsNothing() {
        // There is no startMain or sign-in here, so the push arrives while signed out and must
        // post nothing.
        Robolectric.setupService(PushService.class).onMessageReceived(message("New order", "1"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void tokenRefreshStoresFirebasesToken() {
        // A default FirebaseApp must exist before onTokenRefresh asks Firebase for a token.
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                .setProjectId("omenu-test").setApiKey("AIza" + "0".repeat(35)).build());
        // A non-empty old token lets the assertion below prove the value was overwritten, not left
        // as it was.
        prefs.setToken("old-token");
        Robolectric.setupService(PushInstanceIDListenerService.class).onTokenRefresh();
        // Offline, Firebase hands over no token, and that is what is stored.
        assertEquals("", prefs.getToken());
    }

    @Test
    public void newTokensSignInAndEachRegistrationReachTheBackend() {
        // Fixes ANDROID_ID so that the registration's deviceid is known in advance.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        PushService push = Robolectric.buildService(PushService.class).create().get();
        push.onNewToken("token-at-sign-in"); // signed out: stored for the next sign-in
        assertEquals("token-at-sign-in", prefs.getToken());
        // Signing in must send the token stored while signed out. The backend then holds one
        // device record with customer id 1001, deviceid device-1 and platform android.
        signInManager();
        waitFor(() -> backend.devices().size() == 1);
        JsonObject device = backend.devices().get(0).getAsJsonObject();
        assertEquals(1001, device.get("omega_customerid").getAsInt());
        assertEquals("device-1", device.get("deviceid").getAsString());
        assertEquals("android", device.get("platform").getAsString());
        assertEquals("token-at-sign-in", device.get("token").getAsString());

        // Once signed in, a new token is both stored and sent at once. The check reads entry 0
        // again, expecting device-1's record to be replaced rather than a second record added.
        push.onNewToken("tok-1");
        assertEquals("tok-1", prefs.getToken());
        waitFor(() -> "tok-1".equals(backend.devices().get(0).getAsJsonObject().get("token").getAsString()));
        // The static helper can be called with any context and token and must reach the backend
        // the same way.
        PushInstanceIDListenerService.sendRegistrationToServer(app, "token-3");
        waitFor(() -> "token-3".equals(backend.devices().get(0).getAsJsonObject().get("token").getAsString()));
    }

    @Test
    public void backgroundCheckStartedByTheAppAnnouncesNewOrders() {
        MainActivity main = startMain();
        // Opening MainActivity must start LoadOrderService; the shadow records started services
        // instead of running them.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(LoadOrderService.class.getName(), started.getComponent().getClassName());

        // The service is created with the very intent MainActivity used, then given one start
        // command with flags 0 and start id 1.
        Robolectric.buildService(LoadOrderService.class, started).create().startCommand(0, 1);
        waitFor(() -> !notifications().isEmpty());
        // The background check must announce new orders with this fixed text.
        assertEquals("New orders received", shadowOf(notifications().get(0)).getContentText());
    }
}

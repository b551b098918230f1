/*
 * Keeps the Firebase instance-ID token in OmegaPreferences and registers it with the backend
 * through a Retrofit setDevice call. onTokenRefresh reads the current token, saves it when it
 * differs from the stored one, then passes it to sendRegistrationToServer. That method is static,
 * so other code can call it with any Context.
 */
package com.valridex.omenuforbuisiness.push;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.valridex.omenuforbuisiness.connectivity.ApiRequest;
import com.valridex.omenuforbuisiness.connectivity.RestClient;
import com.valridex.omenuforbuisiness.helpers.Helper;
import com.valridex.omenuforbuisiness.helpers.OmegaPreferences;
import com.valridex.omenuforbuisiness.module.SetDevicePost;
import com.valridex.omenuforbuisiness.module.SetDeviceResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = "PushInstanceIDLS";

    /**
     * Set only inside onTokenRefresh; sendRegistrationToServer builds its own instance from the
     * Context it is given.
     */
    private OmegaPreferences omegaPreferences;

    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token: " + refreshedToken);

        omegaPreferences = new OmegaPreferences(getApplicationContext());

        String token = omegaPreferences.getToken();

        // A missing saved token counts as changed. The token is still sent to the server below
        // even when it is unchanged.
        if (token == null || !token.equals(refreshedToken)) {
            omegaPreferences.setToken(refreshedToken);

        }

        sendRegistrationToServer(this, refreshedToken);
    }

    /**
     * Posts the token with the customer id, the device id and the platform "android". The reply
     * and any failure are ignored; exceptions are caught and logged.
     */
    public static void sendRegistrationToServer(Context context, String token) {
        try {

            // A null or empty token skips the request entirely, and nothing is logged.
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

                // enqueue runs the call asynchronously, so network errors arrive in the empty
                // onFailure rather than in the catch below. The catch only covers reading
                // preferences and building the request.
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
            Log.e(TAG, "Token registration failed: " + e.getMessage(), e);
        }
    }
}

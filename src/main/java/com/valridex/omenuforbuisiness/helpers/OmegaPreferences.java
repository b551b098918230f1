/*
 * Persists the app's session and settings as key-value pairs in the default SharedPreferences for
 * the given context, with one getter and setter per key. Each setter writes with commit(), so the
 * call blocks until the value is stored. Each getter falls back to a fixed default when the key is
 * absent. The login response is the only value stored as JSON text through Gson.
 */
package com.valridex.omenuforbuisiness.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.valridex.omenuforbuisiness.module.LoginResponse;

public class OmegaPreferences {
    /**
     * Every accessor uses this store, so any instance built from a context of the same app reads
     * and writes the same values.
     */
    private SharedPreferences prefs;

    public OmegaPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setXsession(String xsess) {
        prefs.edit().putString("cached_xsess", xsess).commit();
    }

    public String getXsession() {
        return prefs.getString("cached_xsess", "");
    }


    /**
     * A null argument fails with NullPointerException, because putBoolean takes a primitive
     * boolean.
     */
    public void setLoggedIn(Boolean loggedIn) {
        prefs.edit().putBoolean("cached_loggedin", loggedIn).commit();
    }

    public Boolean getLoggedIn() {
        return prefs.getBoolean("cached_loggedin", false);
    }

    public void setAuthUserResponse(LoginResponse authUserResponse) {

        Gson gson = new Gson();
        String json = gson.toJson(authUserResponse);

        prefs.edit().putString("cached_user_resp", json).commit();
    }

    public LoginResponse getAuthUserResponse() {

        final Gson gson = new Gson();

        // With nothing cached this string is empty, and Gson then returns null instead of an
        // object, so callers must check for null.
        String cached_auth_resp_json = prefs.getString("cached_user_resp", "");

        return gson.fromJson(cached_auth_resp_json, LoginResponse.class );
    }

    public void setToken(String token) {
        prefs.edit().putString("cached_token", token).commit();
    }

    public String getToken() {
        return prefs.getString("cached_token", "");
    }

    public void setOmegaCustId(int id) {
        prefs.edit().putInt("cached_omega_cust_id", id).commit();
    }

    public int getOmegaCustId() {
        return prefs.getInt("cached_omega_cust_id", 0);
    }

    public void setRole(int id) {
        prefs.edit().putInt("cached_role", id).commit();
    }

    public int getRole() {
        return prefs.getInt("cached_role", 0);
    }
    public void setHasFeedback(int id) {
        prefs.edit().putInt("cached_has_feedback", id).commit();
    }

    public int getHasFeedback() {
        return prefs.getInt("cached_has_feedback", 0);
    }

    public void setEnabledAlertAndVibration(Boolean enabled) {
        prefs.edit().putBoolean("alertandvibration", enabled).commit();
    }

    /**
     * Unlike the login flag, this and the reminder setting default to true when never set.
     */
    public Boolean getEnabledAlertAndVibration() {
        return prefs.getBoolean("alertandvibration", true);
    }

    public void setEnabledReminder(Boolean enabled) {
        prefs.edit().putBoolean("reminder", enabled).commit();
    }

    public Boolean getEnabledReminder() {
        return prefs.getBoolean("reminder", true);
    }

}

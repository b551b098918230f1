/*
 * Registers the activity lifecycle tracker as the process starts, so Foreground.get() is set
 * before any activity runs.
 */
package com.valridex.omenuforbuisiness;

import android.app.Application;

import com.valridex.omenuforbuisiness.helpers.Foreground;

public class OmenuApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Foreground.init(this);
    }
}

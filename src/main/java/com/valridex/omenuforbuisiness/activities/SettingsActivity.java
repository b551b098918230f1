/*
 * Lets the user turn two stored flags on or off, one for alert-and-vibration and one for
 * reminders. onCreate sets each switch from OmegaPreferences before attaching its listener. Each
 * listener writes the new state straight back, so the switches and the stored values stay in step
 * without a separate save step.
 */
package com.valridex.omenuforbuisiness.activities;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.helpers.OmegaPreferences;
import com.valridex.omenuforbuisiness.toolBar.MainToolBar;
import com.valridex.omenuforbuisiness.toolBar.ToolBarMode;

public class SettingsActivity extends AppCompatActivity {

    private OmegaPreferences omegaPreferences;
    private Switch alertAndVibrationSwitch;
    private Switch reminderSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        MainToolBar mainToolBar = new MainToolBar(this, LoginActivity.class, ToolBarMode.Minimized);
        mainToolBar.BuildToolbar(getString(R.string.settings));

        omegaPreferences = new OmegaPreferences(this);
        alertAndVibrationSwitch = findViewById(R.id.alertandvibrationSwitch);
        reminderSwitch = findViewById(R.id.reminderSwitch);

        // The stored state is applied before the listeners are attached, so these setChecked calls
        // do not write back to preferences.
        if(omegaPreferences.getEnabledAlertAndVibration()){
            alertAndVibrationSwitch.setChecked(true);
        } else{
          alertAndVibrationSwitch.setChecked(false);
        }
        if(omegaPreferences.getEnabledReminder()){
            reminderSwitch.setChecked(true);
        } else{
            reminderSwitch.setChecked(false);
        }

        // Writes on every toggle, so the stored flag always matches the switch's new checked
        // state.
        alertAndVibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    omegaPreferences.setEnabledAlertAndVibration(true);
                } else{
                    omegaPreferences.setEnabledAlertAndVibration(false);

                }
            }
        });


        // Same pattern as the first switch, but it writes the reminder flag.
        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    omegaPreferences.setEnabledReminder(true);
                } else{
                    omegaPreferences.setEnabledReminder(false);

                }
            }
        });

    }
}

/*
 * Shows the signed-in user's account details: the customer id from OmegaPreferences, and the name
 * and email from the stored login response. The fields are filled once in onCreate.
 */
package com.valridex.omenuforbuisiness.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.helpers.OmegaPreferences;
import com.valridex.omenuforbuisiness.module.LoginResponse;
import com.valridex.omenuforbuisiness.toolBar.MainToolBar;
import com.valridex.omenuforbuisiness.toolBar.ToolBarMode;

public class ProfileActivity extends AppCompatActivity {

    private TextView customerId;
    private OmegaPreferences omegaPreferences;

    private TextView profileName;
    private TextView email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        MainToolBar mainToolBar = new MainToolBar(this, MainActivity.class, ToolBarMode.Minimized);
        mainToolBar.BuildToolbar(getString(R.string.account));
        omegaPreferences = new OmegaPreferences(this);
        customerId = findViewById(R.id.customerId);
        profileName = findViewById(R.id.profileName);
        email = findViewById(R.id.email);

        // When no login response is stored, all three fields keep their layout text.
        LoginResponse loginResponse = omegaPreferences.getAuthUserResponse();
        if (loginResponse != null)
        {   customerId.setText(""+ omegaPreferences.getOmegaCustId());
            // First and last name are joined with one space; a null part would show up as the word
            // null.
            profileName.setText(loginResponse.getUser().getFirstname()+ " " + loginResponse.getUser().getLastname());
            email.setText(loginResponse.getUser().getEmail());
        }
    }
}

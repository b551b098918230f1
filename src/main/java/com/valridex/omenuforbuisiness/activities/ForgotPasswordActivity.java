/*
 * Runs a two-step password reset. The first panel takes an email and a numeric customer id, and
 * once both pass the checks in onClick, forgotPassword posts them. On an "ok" meta status it hides
 * the email panel and shows the change-password panel. The second step reads the emailed code and
 * the new password twice, and changePassword is called only when the two passwords match; an "ok"
 * reply shows a toast and closes the screen. Both requests dismiss the OnlineActions dialog
 * whatever the outcome.
 */
package com.valridex.omenuforbuisiness.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.connectivity.ApiRequest;
import com.valridex.omenuforbuisiness.connectivity.RestClient;
import com.valridex.omenuforbuisiness.helpers.Helper;
import com.valridex.omenuforbuisiness.helpers.OmegaPreferences;
import com.valridex.omenuforbuisiness.logic.OnlineActions;
import com.valridex.omenuforbuisiness.module.ChangePassPost;
import com.valridex.omenuforbuisiness.module.ChangePassResult;
import com.valridex.omenuforbuisiness.module.ForgotPassPost;
import com.valridex.omenuforbuisiness.module.ForgotPassResult;
import com.valridex.omenuforbuisiness.toolBar.MainToolBar;
import com.valridex.omenuforbuisiness.toolBar.ToolBarMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText emailEditText;
    private EditText custidEditText;
    private EditText codeRceivedByMailEditText;
    private EditText newPassEditText;
    private EditText confirmNewPassEditText;
    private ApiRequest apiRequest;
    private OmegaPreferences omegaPreferences;
    private RelativeLayout emailRelativeLayout;
    private RelativeLayout changePasswordRelativeLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        omegaPreferences= new OmegaPreferences(this);

        MainToolBar mainToolBar = new MainToolBar(ForgotPasswordActivity.this, MainActivity.class, ToolBarMode.Minimized);
        mainToolBar.BuildToolbar(this.getResources().getString(R.string.forgotpassword));
        emailEditText = findViewById(R.id.emailEditText);
        custidEditText = findViewById(R.id.custidEditText);
        codeRceivedByMailEditText = findViewById(R.id.codeRceivedByMailEditText);
        newPassEditText = findViewById(R.id.newPassEditText);
        confirmNewPassEditText = findViewById(R.id.confirmNewPassEditText);
        emailRelativeLayout = findViewById(R.id.emailRelativeLayout);
        changePasswordRelativeLayout = findViewById(R.id.changePasswordRelativeLayout);
        final Button button = findViewById(R.id.changePassButton);
        final Button submitEmailButton= findViewById(R.id.submitEmailBtn);
        // Both buttons share this activity as listener; onClick tells them apart by view id.
        button.setOnClickListener(this);
        submitEmailButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.changePassButton) {
            // The code and both passwords are read untrimmed, so leading or trailing spaces count
            // in the exact, case-sensitive comparison below.
            String code = codeRceivedByMailEditText.getText().toString();
            String newPass = newPassEditText.getText().toString();
            String confirmNewPass = confirmNewPassEditText.getText().toString();
            // Email and customer id are trimmed; the id was checked to be digits when the code was asked for.
            String email = emailEditText.getText().toString().trim();
            String custid = custidEditText.getText().toString().trim();
            // Only equality is checked here, so an empty new password with an empty confirmation
            // still goes to changePassword.
            if (newPass.equals(confirmNewPass)) {
                changePassword(email, code, newPass, custid);
            } else {
                Toast.makeText(ForgotPasswordActivity.this, getString(R.string.confirmpasscorrectly), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.submitEmailBtn) {
            // Each failing field gets its own error marker instead of stopping at the first one,
            // so a single tap can flag both an empty email and a bad id.
            boolean passConstraints = true;
            String email = emailEditText.getText().toString().trim();
            String custid = custidEditText.getText().toString().trim();

            if (email == null || email.isEmpty()) {
                passConstraints = false;
                emailEditText.setError(getString(R.string.error_field_required));
            }
            if (custid == null || custid.isEmpty()) {
                passConstraints = false;
                custidEditText.setError(getString(R.string.error_field_required));
            } else if (!custid.matches("\\d{1,9}")) {
                passConstraints = false;
                custidEditText.setError(getString(R.string.error_invalid_customer_id));
            }
            if (passConstraints) {
                forgotPassword(email, custid);
            }
        }


    }

    private void forgotPassword(String email, String custId) {
        final OnlineActions action = (OnlineActions) Helper.getProvider(this);
        // onClick lets only 1 to 9 digits through, so Integer.parseInt cannot throw here.
        ForgotPassPost forgotPassword = new ForgotPassPost(Integer.parseInt(custId), email);
        apiRequest = RestClient.getRetrofitInstance().create(ApiRequest.class);
        Call<ForgotPassResult> result = apiRequest.forgotPassword(forgotPassword);
        result.enqueue(new Callback<ForgotPassResult>() {
            @Override
            public void onResponse(Call<ForgotPassResult> call, Response<ForgotPassResult> response) {
                if (response != null && response.body() != null) {
                    // A body with no meta or a non-"ok" status falls to the failure dialog; a null
                    // body skips both branches and only dismisses the dialog.
                    if (response.body().getMeta() != null && response.body().getMeta().getStatus() != null &&
                            response.body().getMeta().getStatus().equalsIgnoreCase("ok")) {
                        // Swapping the panels is the only way the user reaches step two; without
                        // an "ok" status the change-password fields stay hidden.
                        emailRelativeLayout.setVisibility(View.GONE);
                        changePasswordRelativeLayout.setVisibility(View.VISIBLE);

                    } else if (response.body() != null) {
                        // The message is taken from the response part rather than meta; when that
                        // part is absent, the dialog gets null as its message.
                        Helper.prepareDialog(ForgotPasswordActivity.this, response.body().getResponse() != null ? response.body().getResponse().getMessage() : null, "Failed");
                    }
                }
                action.dismissDialog();
            }

            @Override
            public void onFailure(Call<ForgotPassResult> call, Throwable t) {
                // A transport failure shows nothing to the user; only the dialog is closed and the
                // email panel stays in place.
                action.dismissDialog();
            }
        });
    }

    private void changePassword(String email, String code, String newPassword, String custId) {
        final OnlineActions action = (OnlineActions) Helper.getProvider(this);
        // The same id that forgotPassword sent; its panel is hidden, so it cannot change in between.
        ChangePassPost changePassword = new ChangePassPost(Integer.parseInt(custId), email, code, newPassword);
        apiRequest = RestClient.getRetrofitInstance().create(ApiRequest.class);
        Call<ChangePassResult> result = apiRequest.changePassword(changePassword);
        result.enqueue(new Callback<ChangePassResult>() {
            @Override
            public void onResponse(Call<ChangePassResult> call, Response<ChangePassResult> response) {
                // The status is compared case-insensitively, so "OK" here and "ok" in
                // forgotPassword accept the same values.
                if (response.body() != null && response.body().getMeta() != null && response.body().getMeta().getStatus() != null
                        && response.body().getMeta().getStatus().equalsIgnoreCase("OK")) {
                    Toast.makeText(ForgotPasswordActivity.this, "Password has been changed successfully", Toast.LENGTH_LONG).show();
                    // The screen closes only on success; after a failure the user stays on the
                    // change-password panel and can try again.
                    finish();
                } else
                    Toast.makeText(ForgotPasswordActivity.this, "Change password failed", Toast.LENGTH_LONG).show();
                action.dismissDialog();
            }

            @Override
            public void onFailure(Call<ChangePassResult> call, Throwable t) {
                // As in forgotPassword, a transport failure gives no message and leaves the
                // entered values in place.
                action.dismissDialog();
            }
        });
    }

}

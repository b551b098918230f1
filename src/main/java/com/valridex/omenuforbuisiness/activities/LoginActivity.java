/*
 * Checks the three sign-in fields and posts them as a LoginPost through the shared Retrofit. On an
 * "ok" reply it saves the session, the whole reply, the customer id, the role and the feedback
 * flag, then sets the logged-in flag, sends the push token and opens MainActivity. That flag is
 * what onCreate reads to skip the form on later launches. A progress dialog is shown when the call
 * is queued and is dismissed in both callbacks, whether the reply is ok, an error message,
 * bodiless, or a network failure.
 */
package com.valridex.omenuforbuisiness.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.connectivity.ApiRequest;
import com.valridex.omenuforbuisiness.connectivity.RestClient;
import com.valridex.omenuforbuisiness.helpers.Helper;
import com.valridex.omenuforbuisiness.helpers.OmegaPreferences;
import com.valridex.omenuforbuisiness.logic.OnlineActions;
import com.valridex.omenuforbuisiness.module.LoginPost;
import com.valridex.omenuforbuisiness.module.LoginResponse;
import com.valridex.omenuforbuisiness.module.LoginResult;
import com.valridex.omenuforbuisiness.push.PushService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs a restaurant's staff member in with customer id, email and password, and stores what the
 * other screens read. An already signed-in user goes straight to MainActivity.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText custidEditText;
    private EditText emailEditText;
    private EditText passwordEditText;
    private ApiRequest apiRequest;
    private OmegaPreferences omegaPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because the Retrofit callback writes to it after onCreate has returned.
        omegaPreferences = new OmegaPreferences(this);
        // Without the return, the form would still be inflated and wired on an activity that is
        // already finishing.
        if (omegaPreferences.getLoggedIn()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        custidEditText = findViewById(R.id.custidEditText);
        emailEditText = findViewById(R.id.emailEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        findViewById(R.id.loginBtn).setOnClickListener(this);
        findViewById(R.id.forgotPassTxt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.forgotPassTxt) {
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        } else if (v.getId() == R.id.loginBtn) {
            boolean passConstraints = true;
            String custid = custidEditText.getText().toString().trim();
            String email = emailEditText.getText().toString().trim();
            // The password is not trimmed, so its spaces are sent as typed. Only the emptiness
            // check below trims it, so a password made only of spaces counts as missing.
            String password = passwordEditText.getText().toString();
            // Flags every empty field, not just the first, so all missing inputs show their errors
            // at once.
            for (EditText field : new EditText[]{custidEditText, emailEditText, passwordEditText}) {
                if (field.getText().toString().trim().isEmpty()) {
                    passConstraints = false;
                    field.setError(getString(R.string.error_field_required));
                }
            }
            // Empty ids were already flagged above, so this checks only the format: one to nine
            // digits. That keeps parseInt below in range, since 999999999 is under 2147483647.
            // "1001" passes; "12a", "-5" and "1234567890" fail.
            if (!custid.isEmpty() && !custid.matches("\\d{1,9}")) {
                passConstraints = false;
                custidEditText.setError(getString(R.string.error_invalid_customer_id));
            }
            if (passConstraints) {
                // Only reached with a non-empty id that matched the pattern, so parseInt cannot
                // throw here.
                login(Integer.parseInt(custid), email, password);
            }
        }
    }

    private void login(final int custId, String email, String password) {
        // Shows the loading dialog at once. The cast holds because getProvider builds an
        // OnlineActions.
        final OnlineActions action = (OnlineActions) Helper.getProvider(this);
        apiRequest = RestClient.getRetrofitInstance().create(ApiRequest.class);
        Call<LoginResult> result = apiRequest.login(new LoginPost(custId, email, password));
        result.enqueue(new Callback<LoginResult>() {
            @Override
            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                // Retrofit gives a null body for a non-2xx reply. In that case, or when the reply
                // has no response object, neither branch below runs: the dialog just closes and no
                // message is shown.
                LoginResponse loginResponse = response.body() != null ? response.body().getResponse() : null;
                // Case is ignored, so "OK" or "Ok" also sign in; a missing status counts as a
                // failure.
                if (loginResponse != null && loginResponse.getStatus() != null && loginResponse.getStatus().equalsIgnoreCase("ok")) {
                    omegaPreferences.setXsession(loginResponse.getSession());
                    omegaPreferences.setAuthUserResponse(loginResponse);
                    omegaPreferences.setOmegaCustId(custId);
                    omegaPreferences.setRole(loginResponse.getRole());
                    omegaPreferences.setHasFeedback(loginResponse.getHas_feedback());
                    // Set after the other values. This is the flag onCreate checks, so the next
                    // launch skips the form.
                    omegaPreferences.setLoggedIn(true);
                    // Sends the push token already held in preferences to the server for this
                    // account.
                    PushService.sendRegistrationToServer(LoginActivity.this, omegaPreferences.getToken());
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Finishing removes the sign-in screen, so Back from MainActivity does not
                    // return to it.
                    finish();
                } else if (loginResponse != null) {
                    // Any non-ok status shows the server's own message under the title "Failed".
                    Helper.prepareDialog(LoginActivity.this, loginResponse.getMessage(), "Failed");
                }
                // Runs after either branch, even once finish() has been called.
                action.dismissDialog();
            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                // A network or parsing failure only closes the dialog; the user sees no error.
                action.dismissDialog();
            }
        });
    }
}

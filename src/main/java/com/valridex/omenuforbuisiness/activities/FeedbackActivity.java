/*
 * Lists feedback entries for the stored customer and lets each one be approved. onCreate builds
 * the toolbar and preferences, then getFeedbacks posts the customer id with the session token. On
 * an "ok" status the returned list goes into a new FeedbackAdapter that has this activity as its
 * click listener. A tap on an approve button carries its Feedback in the view's tag, and onClick
 * passes its id to approveFeedback. Any server reply to that call runs getFeedbacks again, so the
 * list is rebuilt from the server.
 */
package com.valridex.omenuforbuisiness.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.adapters.FeedbackAdapter;
import com.valridex.omenuforbuisiness.connectivity.ApiRequest;
import com.valridex.omenuforbuisiness.connectivity.RestClient;
import com.valridex.omenuforbuisiness.helpers.Helper;
import com.valridex.omenuforbuisiness.helpers.OmegaPreferences;
import com.valridex.omenuforbuisiness.logic.OnlineActions;
import com.valridex.omenuforbuisiness.module.ApproveFeedbackPost;
import com.valridex.omenuforbuisiness.module.ApproveFeedbackResult;
import com.valridex.omenuforbuisiness.module.Feedback;
import com.valridex.omenuforbuisiness.module.GetFeedbackPost;
import com.valridex.omenuforbuisiness.module.GetFeedbackResult;
import com.valridex.omenuforbuisiness.toolBar.MainToolBar;
import com.valridex.omenuforbuisiness.toolBar.ToolBarMode;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Replaced by a new instance on every successful load instead of being updated in place.
     */
    private FeedbackAdapter adapter;

    private ApiRequest apiRequest;

    private List<Feedback> feedbacks;

    private ListView feedbackListview;

    private OmegaPreferences omegaPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        MainToolBar toolbar = new MainToolBar(FeedbackActivity.this, LoginActivity.class, ToolBarMode.Minimized);
        toolbar.BuildToolbar(getString(R.string.feedback));
        // Must be set before getFeedbacks, which reads the customer id and session token from it.
        omegaPreferences = new OmegaPreferences(this);
        feedbacks = new ArrayList();
        // Looked up before getFeedbacks so the callback has a list view to attach the adapter to.
        feedbackListview = findViewById(R.id.feedbackListview);
        getFeedbacks();
    }


    private void getFeedbacks() {
        // Both callbacks call dismissDialog on this object, so it is held in a final local that
        // the anonymous Callback can capture.
        final OnlineActions action = (OnlineActions) Helper.getProvider(this);
        // Only the customer id is filled in; the other two arguments are sent as empty strings.
        GetFeedbackPost feedbackPost = new GetFeedbackPost(omegaPreferences.getOmegaCustId(), "", "");
        apiRequest = RestClient.getRetrofitInstance().create(ApiRequest.class);
        Call<GetFeedbackResult> result = apiRequest.getFeedbacks(feedbackPost, omegaPreferences.getXsession());
        result.enqueue(new Callback<GetFeedbackResult>() {
            @Override
            public void onResponse(Call<GetFeedbackResult> call, Response<GetFeedbackResult> response) {
                // A missing body, a missing response object or any status other than "ok" leaves
                // the current list as it is; the dialog is still dismissed below.
                if (response != null && response.body() != null) {

                    if (response.body().getResponse() != null && response.body().getResponse().getStatus() != null &&
                            response.body().getResponse().getStatus().equalsIgnoreCase("ok")) {
                        List<Feedback> result = response.body().getResponse().getFeedbacks();
                        // Passing this activity as the listener is what routes approve-button taps
                        // back to onClick.
                        adapter = new FeedbackAdapter(FeedbackActivity.this, 0, result, FeedbackActivity.this, true);
                        feedbackListview.setAdapter(adapter);
                        // The same list that built the adapter is passed to its refresh.
                        adapter.refresh(result);
                    }
                }
                action.dismissDialog();
            }

            @Override
            public void onFailure(Call<GetFeedbackResult> call, Throwable t) {
                action.dismissDialog();
            }
        });
    }

    private void approveFeedback(int id) {
        final OnlineActions action = (OnlineActions) Helper.getProvider(this);
        ApproveFeedbackPost approveFeedback = new ApproveFeedbackPost(omegaPreferences.getOmegaCustId(), id);
        apiRequest = RestClient.getRetrofitInstance().create(ApiRequest.class);
        Call<ApproveFeedbackResult> result = apiRequest.approveFeedbacks(approveFeedback, omegaPreferences.getXsession());
        result.enqueue(new Callback<ApproveFeedbackResult>() {
            @Override
            public void onResponse(Call<ApproveFeedbackResult> call, Response<ApproveFeedbackResult> response) {
                // The reply body is not inspected, so any HTTP reply, success or error, reloads
                // the list; a transport failure only dismisses the dialog.
                getFeedbacks();
                action.dismissDialog();
            }

            @Override
            public void onFailure(Call<ApproveFeedbackResult> call, Throwable t) {
                action.dismissDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.approveBtn) {
            // A button with nothing stored under TAG_FEEDBACK is ignored; otherwise the tag is
            // cast to Feedback and its id is sent for approval.
            Object object = v.getTag(R.id.TAG_FEEDBACK);
            if (object != null) {
                Feedback feedback = (Feedback) object;
                approveFeedback(feedback.getId());
            }
        }
    }
}

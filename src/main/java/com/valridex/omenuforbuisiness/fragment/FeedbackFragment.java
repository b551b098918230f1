/*
 * Shows customer feedback for a date range and lets staff approve entries. The range arrives
 * through newInstance arguments or refresh and is kept in fromdate and todate, which every later
 * reload reuses, whether it comes from a swipe, from refresh or after an approval. Each load posts
 * the customer id and range with the session header, and an ok reply rebuilds the list adapter
 * with this fragment as its click listener; clicking an approve button sends the approval and then
 * reloads. Both request paths end by asking the provider, cast to OnlineActions, to dismiss its
 * dialog.
 */
package com.valridex.omenuforbuisiness.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle keys: param1 holds the start date and param2 the end date.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Empty strings are sent when the fragment was created without arguments.
     */
    private String fromdate = "";
    private String todate = "";

    private ListView feedbackListView;
    private FeedbackAdapter adapter;
    /**
     * Starts empty so the field is never null before the first response.
     */
    private List<Feedback> feedbacks;

    private Context mContext;
    private ApiRequest apiRequest;
    private OmegaPreferences omegaPreferences;

    private SwipeRefreshLayout swipeRefreshLayout;


    public FeedbackFragment() {
        feedbacks = new ArrayList<>();
    }

    public static FeedbackFragment newInstance(String param1, String param2) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromdate = getArguments().getString(ARG_PARAM1);
            todate = getArguments().getString(ARG_PARAM2);
        }

        // mContext is set in onAttach, which runs before onCreate, so it is already assigned here.
        omegaPreferences = new OmegaPreferences(mContext);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        feedbackListView = view.findViewById(R.id.feedbackListView);

        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The first load starts once the views exist, because the response handler writes to
        // feedbackListView.
        getFeedbacks(fromdate,todate);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    private void getFeedbacks(String fromdate, String toDate) {

        // The provider for the context must implement OnlineActions, or this cast throws
        // ClassCastException.
        final OnlineActions action = (OnlineActions) Helper.getProvider(mContext);


        GetFeedbackPost param = new GetFeedbackPost(omegaPreferences.getOmegaCustId(),fromdate,toDate);

        apiRequest = RestClient.getRetrofitInstance().create(ApiRequest.class);
        Call<GetFeedbackResult> call = apiRequest.getFeedbacks(param,omegaPreferences.getXsession());
        call.enqueue(new Callback<GetFeedbackResult>() {
            @Override
            public void onResponse(Call<GetFeedbackResult> call, Response<GetFeedbackResult> response) {
                // The spinner is stopped first because this callback serves swipe refreshes and
                // every other load alike.
                if(swipeRefreshLayout!=null){swipeRefreshLayout.setRefreshing(false);}

                // Only a reply whose nested status equals "ok", ignoring case, rebuilds the list;
                // a missing response, body or status falls to the else branch.
                if (response != null && response.body() != null &&
                        response.body().getResponse() != null &&
                        response.body().getResponse().getStatus() != null && response.body().getResponse().getStatus().equalsIgnoreCase("ok")) {

                    feedbacks = response.body().getResponse().getFeedbacks();

                    setFeedbackListView(feedbacks);

                } else{
                    // The field is reset but the adapter is left untouched, so the previous rows
                    // stay on screen.
                    feedbacks = new ArrayList<>();
                }
                // The dialog is dismissed on every HTTP reply, ok or not.
                action.dismissDialog();
            }

            @Override
            public void onFailure(Call<GetFeedbackResult> call, Throwable t) {

                if(swipeRefreshLayout!=null){swipeRefreshLayout.setRefreshing(false);}
                // A network or parsing failure shows a generic toast and leaves the list
                // unchanged.
                Toast.makeText(mContext, "failed", Toast.LENGTH_LONG).show();

                action.dismissDialog();
            }


        });


    }

    /**
     * The given dates are stored, so swipe refresh and post-approval reloads use them too.
     */
    public void refresh(String fromDate, String toDate){
        fromdate = fromDate;
        todate = toDate;
        getFeedbacks(fromDate, toDate);
    }

    private void setFeedbackListView(List<Feedback> feedbacks) {

        // A new adapter is built for each load, and this fragment is its click listener, so
        // approve button taps reach onClick.
        adapter = new FeedbackAdapter(mContext, 0, feedbacks,this,false);
        feedbackListView.setAdapter(adapter);
        adapter.refresh(feedbacks);
        adapter.notifyDataSetChanged();

    }

    /**
     * Approval sends the same customer id and session as loading, plus the single feedback id.
     */
    private void approveFeedback(int feedbackId) {
        final OnlineActions action = (OnlineActions) Helper.getProvider(mContext);

        ApproveFeedbackPost post= new ApproveFeedbackPost(omegaPreferences.getOmegaCustId(),feedbackId);

        apiRequest = RestClient.getRetrofitInstance().create(ApiRequest.class);
        Call<ApproveFeedbackResult> call = apiRequest.approveFeedbacks(post,omegaPreferences.getXsession());
        call.enqueue(new Callback<ApproveFeedbackResult>() {
            @Override
            public void onResponse(Call<ApproveFeedbackResult> call, Response<ApproveFeedbackResult> response) {

                    // The list reloads after any HTTP response, including error replies, using the
                    // stored dates.
                    getFeedbacks(fromdate, todate);

                action.dismissDialog();
            }

            @Override
            public void onFailure(Call<ApproveFeedbackResult> call, Throwable t) {
                // A network failure only dismisses the dialog; no reload or message follows.
                action.dismissDialog();
            }
        });

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.approveBtn){
            // The clicked view carries its Feedback under TAG_FEEDBACK; without that tag the click
            // is ignored.
            Feedback feedback = (Feedback) view.getTag(R.id.TAG_FEEDBACK);
            if(feedback != null){
                approveFeedback(feedback.getId());
            }
        }
    }

    /**
     * Swipe refresh reloads using the stored dates.
     */
    @Override
    public void onRefresh() {
        getFeedbacks(fromdate, todate);
    }
}

/*
 * Loads the customer's need-assistant entries for a date range and a status from the server into a
 * pull-to-refresh ListView, and lets a done button on each row mark an entry done. onCreate reads
 * the two dates from the arguments, while status starts at 1 and changes only through refresh. The
 * first load runs from onViewCreated; swipe, refresh and a successful done call each reload with
 * the stored fields. Every Retrofit callback dismisses the provider's dialog, and the list
 * callbacks also stop the swipe spinner.
 */
package com.valridex.omenuforbuisiness.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.adapters.ServiceTableAdapter;
import com.valridex.omenuforbuisiness.connectivity.ApiRequest;
import com.valridex.omenuforbuisiness.connectivity.RestClient;
import com.valridex.omenuforbuisiness.helpers.Helper;
import com.valridex.omenuforbuisiness.helpers.OmegaPreferences;
import com.valridex.omenuforbuisiness.logic.OnlineActions;
import com.valridex.omenuforbuisiness.module.GetNeedAssistantPost;
import com.valridex.omenuforbuisiness.module.GetNeedAssistantResult;
import com.valridex.omenuforbuisiness.module.NeedAssistant;
import com.valridex.omenuforbuisiness.module.SetDoneNeedAssistantPost;
import com.valridex.omenuforbuisiness.module.SetReceivedNeedAssistantResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ServiceTableFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ServiceTableFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Rebuilt by each request method just before it is used, so it only ever holds the service for
     * the latest call.
     */
    private ApiRequest apiRequest;
    private OmegaPreferences omegaPreferences;

    private ListView needassistantListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<NeedAssistant> needAssistantList;
    /**
     * Set in onAttach, which runs before onCreate, so the preferences and adapter built in
     * onCreate receive a context.
     */
    private Context mContext;
    private ServiceTableAdapter adapter;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private String fromdate = "";
    private String todate = "";
    /**
     * Status filter for the first load. newInstance cannot set it; only refresh changes it.
     */
    private int status = 1;


    public ServiceTableFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param fromdate Parameter 1.
     * @param todate   Parameter 2.
     * @return A new instance of fragment ServiceTableFragment.
     */
    public static ServiceTableFragment newInstance(String fromdate, String todate) {
        // Only the two dates go into the Bundle, so a new fragment always starts with the default
        // status.
        ServiceTableFragment fragment = new ServiceTableFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, fromdate);
        args.putString(ARG_PARAM2, todate);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The "" defaults keep fromdate and todate empty rather than null when a key is
            // missing.
            fromdate = getArguments().getString(ARG_PARAM1, "");
            todate = getArguments().getString(ARG_PARAM2, "");
        }
        omegaPreferences = new OmegaPreferences(mContext);
        // This fragment is passed as the adapter's click listener, which is how row done buttons
        // reach onClick.
        adapter = new ServiceTableAdapter(mContext, -1, needAssistantList, this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_service_table, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        needassistantListView = view.findViewById(R.id.needassistantListView);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Loading begins once the views exist, because the response handler writes to
        // needassistantListView.
        getNeedAssistant(fromdate, todate, status);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Runs asynchronously and always returns an empty list; rows reach the screen through
     * setNeedAssistantListView. The arguments apply to this request only; refresh stores them.
     */
    private List<NeedAssistant> getNeedAssistant(String fromDate, String toDate, int status) {
        List<NeedAssistant> list = new ArrayList<>();
        final OnlineActions provider = (OnlineActions) Helper.getProvider(mContext);
        // The post combines the stored customer id with the dates and status passed in here; the
        // session value from preferences travels with the call.
        GetNeedAssistantPost post = new GetNeedAssistantPost(omegaPreferences.getOmegaCustId(), fromDate, toDate, status);
        apiRequest = RestClient.getRetrofitInstance().create(ApiRequest.class);
        apiRequest.getNeedAssistant(post, omegaPreferences.getXsession()).enqueue(new Callback<GetNeedAssistantResult>() {
            @Override
            public void onResponse(Call<GetNeedAssistantResult> call, Response<GetNeedAssistantResult> response) {
                // Every reply stops the spinner; only an "ok" status, in any letter case, updates
                // the list. Other responses leave the current rows in place.
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                if (response != null && response.body() != null && response.body().getResponse() != null && response.body().getResponse().getStatus() != null)
                    if (response.body().getResponse().getStatus().equalsIgnoreCase("ok")) {
                        List<NeedAssistant> needAssistantList = response.body().getResponse().getNeedAssistantList();
                        // An empty list is replaced by a new empty one and still shown, which
                        // clears old rows. A null list is skipped, so the current rows stay.
                        if (needAssistantList != null && needAssistantList.size() == 0)
                            needAssistantList = new ArrayList<>();
                        if (needAssistantList != null) {
                            setNeedAssistantListView(needAssistantList);
                        }
                    }
                provider.dismissDialog();
            }


            @Override
            public void onFailure(Call<GetNeedAssistantResult> call, Throwable t) {
                // A failed call stops the spinner too.
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                provider.dismissDialog();
            }
        });
        return list;
    }

    /**
     * On every load this replaces the adapter data, reattaches the adapter and notifies it. No row
     * click handler is set here; the only interaction is the done button.
     */
    private void setNeedAssistantListView(List<NeedAssistant> needAssistantList) {
        adapter.refresh(needAssistantList);
        needassistantListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The done button carries its NeedAssistant in the TAG_NEEDASSISTANT tag. Its id is sent
        // together with the stored customer id; other view ids are ignored.
        switch (view.getId()) {
            case R.id.doneBtn:
                NeedAssistant needAssistant = (NeedAssistant) view.getTag(R.id.TAG_NEEDASSISTANT);
                setNeedAssistantStatus(omegaPreferences.getOmegaCustId(), needAssistant.getId());
                break;

        }
    }

    @Override
    public void onRefresh() {
        // Repeats the last query with the stored dates and status, so a swipe shows the same
        // filter again.
        getNeedAssistant(fromdate, todate, status);
    }

    /**
     * The given values are stored, so swipe and done-button reloads use them too.
     */
    public void refresh(String fromdate, String todate, int status) {
        this.fromdate = fromdate;
        this.todate = todate;
        this.status = status;
        getNeedAssistant(fromdate, todate, status);
    }

    /**
     * Marks one entry done. Only when the meta status is "ok", in any letter case, does it reload
     * with the stored fields so the finished entry can drop out or update. Any other reply, a null
     * body or a failure just closes the dialog, and neither path touches the swipe spinner.
     */
    private void setNeedAssistantStatus(int omegaCustId, int needAssistantId) {
        final OnlineActions provider = (OnlineActions) Helper.getProvider(mContext);
        SetDoneNeedAssistantPost post = new SetDoneNeedAssistantPost(omegaCustId, needAssistantId);
        apiRequest = RestClient.getRetrofitInstance().create(ApiRequest.class);
        apiRequest.doneNeedAssistant(post, omegaPreferences.getXsession()).enqueue(new Callback<SetReceivedNeedAssistantResult>() {
            @Override
            public void onResponse(Call<SetReceivedNeedAssistantResult> call, Response<SetReceivedNeedAssistantResult> response) {
                if (response.body() != null && response.body().getMeta() != null
                        && response.body().getMeta().getStatus() != null
                        && response.body().getMeta().getStatus().equalsIgnoreCase("ok")) {
                    getNeedAssistant(fromdate, todate, status);
                }
                provider.dismissDialog();
            }


            @Override
            public void onFailure(Call<SetReceivedNeedAssistantResult> call, Throwable t) {
                provider.dismissDialog();
            }
        });
    }
}

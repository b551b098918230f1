/*
 * Shows assistance requests fetched from the server for a date range and status, lets staff mark
 * one as done, and plays a ringtone and vibration when any listed request is more than three
 * minutes old. getNeedAssistant sends the request. On an "ok" reply, setNeedAssistantListView
 * fills the adapter, runs the reminder check and schedules refreshListRunnable to repeat that each
 * minute from the cached list. Fetches are started by view creation, pull-to-refresh, refresh(), a
 * local "resresh_service" broadcast while the fragment is resumed, and a successful done call.
 * fromdate, todate, status and needAssistants are the state those paths share.
 */
package com.valridex.omenuforbuisiness.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.adapters.NeedAssistantAdapter;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NeedAssistantFragment extends Fragment  implements  View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle keys written by newInstance; onCreate reads only the first two, as the start and end
     * dates.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * Current filter sent with fetches; refresh() overwrites all three, and the broadcast receiver
     * and the reload after "done" reuse them.
     */
    private String fromdate = "";
    private String todate = "";
    private int status = 1;

    private Context mContext;
    private ListView needassistantListView;
    private OmegaPreferences omegaPreferences;
    private ApiRequest apiRequest;

    /**
     * Last list taken from an "ok" reply. It is null until the first one arrives, and
     * refreshListRunnable redisplays it each minute.
     */
    private List<NeedAssistant> needAssistants;

    private NeedAssistantAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created in onCreate, so its posted runnables run on that thread's looper; it carries the
     * one-minute redisplay loop.
     */
    public Handler refreshListHandler;

    /**
     * Registered only between onResume and onPause. It reloads with the stored fromdate, todate
     * and status, which refresh() sets.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reload the list when the service asks for a refresh
            String action = intent.getAction();


            switch (action){
                case "resresh_service":
                {
                    // Uses the stored filter, not anything carried in the intent.
                    getNeedAssistant(fromdate, todate, status);
                    break;
                }
            }
        }
    };

    public NeedAssistantFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @param param3 Parameter 3.
     * @return A new instance of fragment NeedAssistantFragment.
     */
    public static NeedAssistantFragment newInstance(String param1, String param2, String param3) {
        NeedAssistantFragment fragment = new NeedAssistantFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys fall back to "", so the request always carries strings.
            fromdate = getArguments().getString(ARG_PARAM1, "");
            todate = getArguments().getString(ARG_PARAM2, "");
        }

        // mContext is already set here, because onAttach runs before onCreate.
        omegaPreferences = new OmegaPreferences(mContext);
        refreshListHandler = new Handler();


        // The adapter is built once and reused; each reply only pushes a new list into it through
        // refresh.
        adapter = new NeedAssistantAdapter(mContext, -1, needAssistants, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_need_assistant, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        needassistantListView = view.findViewById(R.id.needassistantListView);

        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        // A pull gesture calls onRefresh on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this);

        // The first fetch starts once the views exist, because the response handler writes to
        // needassistantListView.
        getNeedAssistant(fromdate, todate, status);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;

    }


    private List<NeedAssistant> getNeedAssistant(String from, String to, int status){
        // The provider for this context must implement OnlineActions, or this cast throws. Its
        // dialog is dismissed whichever callback runs.
        final OnlineActions ha = (OnlineActions)Helper.getProvider(mContext);
        // The body holds the customer id from preferences plus the given range and status; the
        // stored session value is passed alongside it.
        GetNeedAssistantPost getNeedAssistantPost = new GetNeedAssistantPost(omegaPreferences.getOmegaCustId(), from, to, status);
        Retrofit retrofit = RestClient.getRetrofitInstance();
        apiRequest = retrofit.create(ApiRequest.class);

        Call<GetNeedAssistantResult> call = apiRequest.getNeedAssistant(getNeedAssistantPost, omegaPreferences.getXsession());
        // enqueue sends the request in the background and calls back later, so this method returns
        // before any reply is known.
        call.enqueue(new Callback<GetNeedAssistantResult>() {
            @Override
            public void onResponse(Call<GetNeedAssistantResult> call, Response<GetNeedAssistantResult> response) {
                // The spinner is stopped in both callbacks, so a pull-to-refresh does not keep
                // spinning after the call ends.
                if(swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                try {
                    if(response != null && response.body() != null && response.body().getResponse() != null) {
                        // Only a status of "ok", in any letter case, updates the list; any other
                        // reply leaves the screen as it was.
                        if( response.body().getResponse().getStatus() != null  && response.body().getResponse().getStatus().equalsIgnoreCase("ok")) {
                            needAssistants = response.body().getResponse().getNeedAssistantList();
                            // An empty list is swapped for a fresh ArrayList before it is
                            // displayed.
                            if(needAssistants != null && needAssistants.size() == 0) {
                                needAssistants = new ArrayList<>();
                            }
                            if(needAssistants != null)
                                setNeedAssistantListView(needAssistants);
                        }
                    }
                }catch(Exception ex){
                    // An exception while reading the reply is logged, and the list already on
                    // screen stays.
                    ex.printStackTrace();
                    ha.dismissDialog();
                }
                ha.dismissDialog();
            }

            @Override
            public void onFailure(Call<GetNeedAssistantResult> call, Throwable t) {
                if(swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ha.dismissDialog();
            }
        });

        // Returns the field as it stands when the call is queued, which is the list from an
        // earlier reply, or null before the first one.
        return needAssistants;
    }

    /**
     * Every call replaces any pending refreshListRunnable with one 60000 ms (1 minute) ahead, and
     * that runnable calls this method again with the cached list. Once started, the display and
     * reminder check repeat every minute without a network call, until the fragment is destroyed.
     */
    private void setNeedAssistantListView(List<NeedAssistant> list){
        // refresh hands the new list to the adapter; setting it on the ListView and notifying then
        // redraws the rows.
        adapter.refresh(list);

        needassistantListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Runs only when the stored preference enables reminders; since this method repeats each
        // minute, the sound can come again on every pass while an old request stays in the list.
        if(omegaPreferences.getEnabledReminder()) {
            if(checkReminder(list)){
                Helper.playRingtoneAndVibration(mContext);
            }
        }

        refreshListHandler.removeCallbacks(refreshListRunnable);
        refreshListHandler.postDelayed(refreshListRunnable, 60000);
    }

    private boolean checkReminder(List<NeedAssistant> needAssistants){
        boolean isNeedReminder = false;
        long minutes = 0;
        // Stops at the first request that is old enough, so a single one is enough to sound the
        // reminder.
        for(int i =0; i < needAssistants.size(); i ++){
            if(needAssistants.get(i).getDate() != null && !needAssistants.get(i).getDate().isEmpty()) {
                minutes = checkTimeDifference(needAssistants.get(i).getDate());
            }else{
                // A null or empty date counts as zero minutes and never triggers.
                minutes = 0;
            }

            // A request made 4 min 10 s ago gives 4, which is over 3 and triggers; one made 3 min
            // 59 s ago gives 3 and does not.
            if(minutes > 3) {
                isNeedReminder = true;
                break;
            }
        }

        return isNeedReminder;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone. The result is in whole
     * minutes, truncated toward zero, so 3 min 59 s gives 3. A time in the future gives zero or a
     * negative value, and a date in another pattern gives zero.
     */
    private long checkTimeDifference(String dateTime){
        long difTime = 0;
        Date selTime;

        Date currentTime = Calendar.getInstance().getTime();

        // A new formatter is built on each call.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            selTime = formatter.parse(dateTime);
        } catch (ParseException e) {
            selTime = null;
            e.printStackTrace();
            return difTime;
        }

        // Example: 250000 ms elapsed is 4 min 10 s, and toMinutes returns 4.
        difTime = currentTime.getTime() - selTime.getTime(); //In milli seconds.
        return TimeUnit.MILLISECONDS.toMinutes(difTime);
    }

    @Override
    public void onClick(View v) {
        // Only the done button is handled; any other view that uses this listener does nothing.
        switch (v.getId()){
            case R.id.doneBtn:
            {
                // The tapped request is read from the button's tag under TAG_NEEDASSISTANT, so
                // each row's button must carry that tag.
                NeedAssistant _needassistant = (NeedAssistant) v.getTag(R.id.TAG_NEEDASSISTANT);
                setNeedAssistantStatus(omegaPreferences.getOmegaCustId(), _needassistant.getId());
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Sends status 1 without storing it, so a status set by refresh() is not used here, while
        // the stored dates are.
        getNeedAssistant(fromdate, todate, 1);
    }


    /**
     * The arguments are stored, so later broadcasts and the reload after "done" use them too.
     */
    public void refresh(String from, String to, int status){
        fromdate = from;
        todate = to;
        this.status = status;
        getNeedAssistant(from, to, status);
    }

    /**
     * Redisplays the last fetched list and re-runs the reminder check without contacting the
     * server. A reply with no list in between stops it.
     */
    final Runnable refreshListRunnable = new Runnable() {
        public void run() {
            if (needAssistants != null)
                setNeedAssistantListView(needAssistants);
        }
    };

    /**
     * Reports one request as done for the given customer; an "ok" reply reloads the list with the
     * stored filter so it shows the server's new state.
     */
    private void setNeedAssistantStatus(int custID, int needAssistantID){
        final OnlineActions ha = (OnlineActions)Helper.getProvider(mContext);
        SetDoneNeedAssistantPost setDoneNeedAssistantPost = new SetDoneNeedAssistantPost(custID, needAssistantID);
        Retrofit retrofit = RestClient.getRetrofitInstance();
        apiRequest = retrofit.create(ApiRequest.class);

        Call<SetReceivedNeedAssistantResult> call = apiRequest.doneNeedAssistant(setDoneNeedAssistantPost, omegaPreferences.getXsession());
        call.enqueue(new Callback<SetReceivedNeedAssistantResult>() {
            @Override
            public void onResponse(Call<SetReceivedNeedAssistantResult> call, Response<SetReceivedNeedAssistantResult> response) {
                // Here the status is read from the reply's meta part, whereas the fetch reads it
                // from the response part.
                if(response.body() != null && response.body().getMeta() != null && "ok".equalsIgnoreCase(response.body().getMeta().getStatus())) {

                    getNeedAssistant(fromdate, todate, status);
                }

                ha.dismissDialog();
            }

            @Override
            public void onFailure(Call<SetReceivedNeedAssistantResult> call, Throwable t) {
                ha.dismissDialog();
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        // The receiver is registered only while the fragment is resumed, so a broadcast sent while
        // it is paused starts no reload.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("resresh_service"));
    }

    @Override
    public void onPause(){
        super.onPause();
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancels the pending redisplay, so the one-minute loop stops touching this fragment's
        // views once it is destroyed.
        refreshListHandler.removeCallbacks(refreshListRunnable);
    }
}

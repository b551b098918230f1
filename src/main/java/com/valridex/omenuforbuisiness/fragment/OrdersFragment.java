/*
 * Loads orders from the server for the stored customer id, a date range and an all-orders flag,
 * shows them in a pull-to-refresh ListView, and lets approve and cancel buttons change an order's
 * status. Arguments from newInstance seed fromdate, todate and all_orders in onCreate, and
 * onViewCreated starts the first load. Every later load (swipe, refresh, a local broadcast, or a
 * successful status change) reuses those three fields. Each request runs asynchronously through
 * Retrofit; its callback stops the swipe spinner, passes a usable list to setOrdersListView and
 * dismisses the provider's dialog. mContext comes from onAttach and is used by every network and
 * preferences call, so those need the fragment attached.
 */
package com.valridex.omenuforbuisiness.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.activities.OrderDetailsActivity;
import com.valridex.omenuforbuisiness.adapters.OrdersAdapter;
import com.valridex.omenuforbuisiness.connectivity.ApiRequest;
import com.valridex.omenuforbuisiness.connectivity.RestClient;
import com.valridex.omenuforbuisiness.helpers.Helper;
import com.valridex.omenuforbuisiness.helpers.OmegaPreferences;
import com.valridex.omenuforbuisiness.logic.OnlineActions;
import com.valridex.omenuforbuisiness.module.GetOrdersPost;
import com.valridex.omenuforbuisiness.module.GetOrdersResult;
import com.valridex.omenuforbuisiness.module.Order;
import com.valridex.omenuforbuisiness.module.SetOrderStatusPost;
import com.valridex.omenuforbuisiness.module.SetOrderStatusResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OrdersFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OrdersFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Rebuilt by each request method just before it is used, so it only ever holds the service for
     * the most recent call.
     */
    private ApiRequest apiRequest;
    private OmegaPreferences omegaPreferences;

    private ListView ordersListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private OrdersAdapter ordersAdapter;
    private List<Order> orderList;
    /**
     * Set in onAttach, which the framework calls before onCreate, so onCreate can already build
     * the preferences and the adapter with it.
     */
    private Context mContext;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * These are the Bundle keys for the three newInstance values. Without arguments, fromdate and
     * todate stay empty and all_orders stays 0.
     */
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private String fromdate = "";
    private String todate = "";
    private int all_orders = 0;


    public OrdersFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param fromdate Parameter 1.
     * @param todate   Parameter 2.
     * @return A new instance of fragment OrdersFragment.
     */
    public static OrdersFragment newInstance(String fromdate, String todate, int all_orders) {
        // Values go into the argument Bundle rather than straight into fields, so that onCreate
        // can read them back after the framework rebuilds the fragment through the empty
        // constructor. For example, newInstance("a", "b", 1) gives fromdate "a", todate "b" and
        // all_orders 1 once onCreate runs.
        OrdersFragment fragment = new OrdersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, fromdate);
        args.putString(ARG_PARAM2, todate);
        args.putInt(ARG_PARAM3, all_orders);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromdate = getArguments().getString(ARG_PARAM1);
            todate = getArguments().getString(ARG_PARAM2);
            // A missing ARG_PARAM3 falls back to 0. The two string reads have no default, so a
            // missing key yields null instead of the empty initial value.
            all_orders = getArguments().getInt(ARG_PARAM3, 0);
        }
        omegaPreferences = new OmegaPreferences(mContext);
        // The adapter gets this fragment as its click listener, which is how its approve and
        // cancel buttons reach onClick.
        ordersAdapter = new OrdersAdapter(mContext, R.layout.item_order, orderList,this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_orders, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ordersListView = view.findViewById(R.id.ordersListView);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The first load waits until both views are found, because a successful reply goes through
        // setOrdersListView, which writes to ordersListView.
        getOrders(all_orders, fromdate, todate);
    }


    /**
     * Sends the request asynchronously and always returns an empty list; rows reach the screen
     * only through setOrdersListView. The arguments apply to this request only; refresh stores
     * them.
     */
    private List<Order> getOrders(int all_orders, String fromdate, String todate) {
        List<Order> list = new ArrayList<>();
        // Looked up on each call; both callbacks close its dialog, whether the call succeeds or
        // fails.
        final OnlineActions provider = (OnlineActions) Helper.getProvider(mContext);
        GetOrdersPost post = new GetOrdersPost(omegaPreferences.getOmegaCustId(), all_orders, fromdate, todate);
        apiRequest = RestClient.getRetrofitInstance().create(ApiRequest.class);
        apiRequest.getOrders(post, omegaPreferences.getXsession()).enqueue(new Callback<GetOrdersResult>() {
            @Override
            public void onResponse(Call<GetOrdersResult> call, Response<GetOrdersResult> response) {
                // The spinner stops on every reply. The list is replaced only when every level of
                // the body is present and the status is "ok" in any letter case. Any other
                // response leaves the current rows in place.
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                if (response != null && response.body() != null && response.body().getResponse() != null && response.body().getResponse().getStatus() != null)
                    if (response.body().getResponse().getStatus().equalsIgnoreCase("ok")) {
                        List<Order> orders = response.body().getResponse().getOrders();
                        // An empty list is swapped for a fresh empty one and still shown, so old
                        // rows are cleared. Only a null list is skipped.
                        if (orders != null && orders.size() == 0)
                            orders = new ArrayList<>();
                        if (orders != null) {
                            setOrdersListView(orders);
                        }
                    }
                provider.dismissDialog();
            }

            @Override
            public void onFailure(Call<GetOrdersResult> call, Throwable t) {
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                provider.dismissDialog();
            }
        });
        return list;
    }

    /**
     * On every load this swaps the adapter's data, reattaches the adapter and reinstalls the row
     * click listener. The listener reads the Order from the tapped row's TAG_ORDER tag and passes
     * it to OrderDetailsActivity under the extra "order".
     */
    private void setOrdersListView(List<Order> orderList) {
        ordersAdapter.refresh(orderList);
        ordersListView.setAdapter(ordersAdapter);
        ordersAdapter.notifyDataSetChanged();
        ordersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Order order = (Order) view.getTag(R.id.TAG_ORDER);
                Intent otherActivity = new Intent(mContext, OrderDetailsActivity.class);
                otherActivity.putExtra("order", order);
                startActivity(otherActivity);
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onClick(View view) {
        // Each button carries its Order in the TAG_ORDER tag. approvedBtn sends status -1 and
        // cancelBtn sends -2 for that order's ID; any other view id does nothing.
        switch (view.getId()) {
            case R.id.approvedBtn:
                Order order = (Order) view.getTag(R.id.TAG_ORDER);
                setOrderStatus(omegaPreferences.getOmegaCustId(), order.getID(), -1);
                break;

            case R.id.cancelBtn:
                Order order2 = (Order) view.getTag(R.id.TAG_ORDER);
                setOrderStatus(omegaPreferences.getOmegaCustId(), order2.getID(), -2);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Reuses the stored range and flag, so a swipe repeats the last query.
        getOrders(all_orders, fromdate, todate);
    }

    /**
     * The given range is stored, so later swipe, broadcast or status-change reloads use it too.
     */
    public void refresh(String fromdate, String todate, int all_orders) {
        this.fromdate = fromdate;
        this.todate = todate;
        this.all_orders = all_orders;
        getOrders(all_orders, fromdate, todate);
    }

    /**
     * Posts the new status. Only when the meta status is "ok", in any letter case, does it reload
     * with the stored range and flag so the list reflects the change. A null body, any other
     * status or a failure just dismisses the dialog and leaves the swipe spinner untouched.
     */
    private void setOrderStatus(int omegaCustId, int orderId, int status) {
        final OnlineActions provider = (OnlineActions) Helper.getProvider(mContext);
        SetOrderStatusPost post = new SetOrderStatusPost(omegaCustId, orderId, status);
        apiRequest = RestClient.getRetrofitInstance().create(ApiRequest.class);
        apiRequest.setOrderStatus(post, omegaPreferences.getXsession()).enqueue(new Callback<SetOrderStatusResult>() {
            @Override
            public void onResponse(Call<SetOrderStatusResult> call, Response<SetOrderStatusResult> response) {
                if (response.body() != null && response.body().getMeta() != null
                        && response.body().getMeta().getStatus() != null
                        && response.body().getMeta().getStatus().equalsIgnoreCase("ok")) {
                    getOrders(all_orders, fromdate, todate);
                }
                provider.dismissDialog();
            }

            @Override
            public void onFailure(Call<SetOrderStatusResult> call, Throwable t) {
                provider.dismissDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only while the fragment is resumed and is removed in onPause.
        // Broadcasts sent while it is paused are therefore missed and trigger no reload.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                mMessageReceiver, new IntentFilter("resresh_orders"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reload the orders when a refresh broadcast arrives
            String action = intent.getAction();
            // The IntentFilter admits only the "resresh_orders" action, so this case is the one
            // that delivered intents reach.
            switch (action) {
                case "resresh_orders":
                    // Any exception thrown while starting the reload is swallowed, which leaves
                    // the current rows as they were.
                    try {
                        getOrders(all_orders, fromdate, todate);
                    } catch (Exception ex) {
                    }
                    break;
            }
        }
    };

}

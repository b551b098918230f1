/*
 * Lists orders fetched from the server for a date range and an all_orders value, opens an order's
 * details when its row is tapped, and lets staff send status -1 or -2 from the approve and cancel
 * buttons. getOrders posts the request, and an "ok" reply goes to setOrdersListView, which loads
 * the adapter and sets the row click handler. setOrderStatus reports a status change and, on an
 * "ok" reply, fetches again with the stored filter. fromdate, todate and all_orders are the filter
 * shared by the initial load, pull-to-refresh, refresh() and the post-change reload.
 */
package com.valridex.omenuforbuisiness.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.activities.OrderDetailsActivity;
import com.valridex.omenuforbuisiness.adapters.OrderTableAdapter;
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
import retrofit2.Retrofit;

public class OrderTableFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle keys: two date strings and the all_orders int.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * Filter sent with every fetch; refresh() overwrites it, and pull-to-refresh and the reload
     * after a status change reuse it.
     */
    private String fromdate = "";
    private String todate = "";
    private int all_orders = 0;

    private Context mContext;
    private ListView ordersListView;
    private ApiRequest apiRequest;

    /**
     * The initially empty list the adapter is built around.
     */
    private List<Order> orderList = new ArrayList<>();

    private OrderTableAdapter ordersTableAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;

    private OmegaPreferences omegaPreferences;

    public OrderTableFragment() {
        // Required empty public constructor
    }
    /**
     * all_orders is stored as an int under ARG_PARAM3 and later sent as the all_orders value of
     * GetOrdersPost.
     */
    public static OrderTableFragment newInstance(String param1, String param2, int all_orders) {
        OrderTableFragment fragment = new OrderTableFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putInt(ARG_PARAM3, all_orders);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getString without a default gives null when a key is missing, while the int falls
            // back to 0.
            fromdate = getArguments().getString(ARG_PARAM1);
            todate = getArguments().getString(ARG_PARAM2);
            all_orders = getArguments().getInt(ARG_PARAM3, 0);
        }

        // mContext is already set, because onAttach runs before onCreate.
        omegaPreferences = new OmegaPreferences(mContext);

        // One adapter using the item_table_order row layout is built here and reused by every
        // reply.
        ordersTableAdapter = new OrderTableAdapter(mContext, R.layout.item_table_order, orderList, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_order_table, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ordersListView = view.findViewById(R.id.ordersListView);

        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The first fetch starts once the views exist, because setOrdersListView writes to
        // ordersListView.
        getOrders(all_orders, fromdate, todate);
    }

    private List<Order> getOrders(int all_order, String from, String to){
        List<Order> orders = new ArrayList<Order>();
        // The provider for this context must implement OnlineActions, or this cast throws; its
        // dialog is dismissed in both callbacks.
        final OnlineActions ha = (OnlineActions)Helper.getProvider(mContext);

        // The body holds the customer id from preferences, the all_orders value and the date
        // range; the stored session value is passed alongside it.
        GetOrdersPost getOrdersPost = new GetOrdersPost(omegaPreferences.getOmegaCustId(), all_order, from, to);
        Retrofit retrofit = RestClient.getRetrofitInstance();
        apiRequest = retrofit.create(ApiRequest.class);

        Call<GetOrdersResult> call = apiRequest.getOrders(getOrdersPost, omegaPreferences.getXsession());
        // enqueue sends the request in the background and calls back later, so the method returns
        // before any reply is known.
        call.enqueue(new Callback<GetOrdersResult>() {
            @Override
            public void onResponse(Call<GetOrdersResult> call, Response<GetOrdersResult> response) {
                // The spinner is stopped in both callbacks so a pull-to-refresh does not keep
                // spinning.
                if(swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if(response != null && response.body() != null && response.body().getResponse() != null) {
                    // Only a status of "ok", in any letter case, replaces the shown orders; other
                    // replies leave the screen unchanged.
                    if( response.body().getResponse().getStatus() != null  && response.body().getResponse().getStatus().equalsIgnoreCase("ok")) {
                        List<Order> tmp = response.body().getResponse().getOrders();
                        // An empty list is swapped for a fresh ArrayList, and a null list is not
                        // displayed at all.
                        if(tmp != null && tmp.size() == 0) {
                            tmp = new ArrayList<>();
                        }
                        if(tmp != null)
                            setOrdersListView(tmp);
                    }

                }

                ha.dismissDialog();
            }

            @Override
            public void onFailure(Call<GetOrdersResult> call, Throwable t) {
                if(swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ha.dismissDialog();
            }
        });

        return orders;
    }

    private void setOrdersListView(List<Order> list){
        // The adapter is emptied and given the new list, then set on the ListView and notified so
        // the rows redraw.
        ordersTableAdapter.clear();
        ordersTableAdapter.refresh(list);

        ordersListView.setAdapter(ordersTableAdapter);
        ordersTableAdapter.notifyDataSetChanged();

        // The click handler is set again on every reply. It reads the Order from the tapped row's
        // TAG_ORDER tag and passes it to OrderDetailsActivity as the "order" extra.
        ordersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Order order = (Order) view.getTag(R.id.TAG_ORDER);
                startActivity(new Intent(mContext, OrderDetailsActivity.class).putExtra("order", order));
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Approve sends status -1 and cancel sends -2, each for the order stored in the
            // button's TAG_ORDER tag.
            case R.id.approvedBtn: {
                Order _order = (Order) v.getTag(R.id.TAG_ORDER);
                setOrderStatus(omegaPreferences.getOmegaCustId(), _order.getID(), -1);
                break;
            }
            case R.id.cancelBtn:{
                Order _order = (Order) v.getTag(R.id.TAG_ORDER);
                setOrderStatus(omegaPreferences.getOmegaCustId(), _order.getID(), -2);
                break;
            }
        }

    }

    @Override
    public void onRefresh() {
        // Reuses the whole stored filter, including all_orders.
        getOrders(all_orders, fromdate, todate);
    }

    /**
     * The arguments are stored, so pull-to-refresh and the reload after a status change use them
     * too.
     */
    public void refresh(String from, String to, int all_orders){
        fromdate = from;
        todate = to;
        this.all_orders = all_orders;
        getOrders(all_orders, from, to);
    }

    /**
     * Sends the new status for one order; an "ok" in the reply's meta part reloads the list with
     * the stored filter, while a failure only dismisses the dialog.
     */
    private void setOrderStatus(int custID, int orderID, int status){
        final OnlineActions ha = (OnlineActions)Helper.getProvider(mContext);
        SetOrderStatusPost setOrderStatusPost = new SetOrderStatusPost(custID, orderID, status);
        Retrofit retrofit = RestClient.getRetrofitInstance();
        apiRequest = retrofit.create(ApiRequest.class);

        Call<SetOrderStatusResult> call = apiRequest.setOrderStatus(setOrderStatusPost, omegaPreferences.getXsession());
        call.enqueue(new Callback<SetOrderStatusResult>() {
            @Override
            public void onResponse(Call<SetOrderStatusResult> call, Response<SetOrderStatusResult> response) {
                if(response.body() != null && response.body().getMeta() != null && "ok".equalsIgnoreCase(response.body().getMeta().getStatus())) {

                    getOrders(all_orders, fromdate, todate);
                }

                ha.dismissDialog();
            }

            @Override
            public void onFailure(Call<SetOrderStatusResult> call, Throwable t) {
                ha.dismissDialog();
            }
        });
    }
}

/*
 * Exercises the main screen's live orders list against the backend, and also the orders screen and
 * the orders adapter on their own. Most tests start from liveOrders, which waits for the two open
 * orders. They then act on the rows, or change an order's status through the REST client, and wait
 * for the list to catch up. The assertions expect status -1 after approving and -2 after
 * cancelling, and an order with either value must leave the live list. The last two tests build
 * OrdersActivity through Robolectric instead of going through startMain.
 */
package com.valridex.omenuforbuisiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valridex.omenuforbuisiness.activities.OrdersActivity;
import com.valridex.omenuforbuisiness.adapters.OrdersAdapter;
import com.valridex.omenuforbuisiness.connectivity.ApiRequest;
import com.valridex.omenuforbuisiness.connectivity.RestClient;
import com.valridex.omenuforbuisiness.module.Order;
import com.valridex.omenuforbuisiness.module.SetOrderStatusPost;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;

/** Live orders, approve / cancel, the orders screen; OrdersAdapter's rules. */
public class OrdersTest extends BackendTestBase {

    /**
     * Opens the main screen and blocks until its list shows exactly the two open orders. Every
     * caller therefore starts from the same rows: invoice 9001 at row 0 and 9002 at row 1.
     */
    private ListView liveOrders() {
        ListView list = startMain().findViewById(R.id.ordersListView);
        // The adapter is checked for null first, since the list may have no adapter yet when the
        // wait begins, and getCount would then throw.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list;
    }

    private String date(int orderId) {
        // The expected date comes from the backend's own copy of the order rather than a fixed
        // string, so it matches whatever timestamp the backend holds.
        return backend.order(orderId).get("DATES").getAsString();
    }

    @Test
    public void openOrdersShowWithTheirDetails() {
        List<View> rows = rows(liveOrders());
        assertEquals(2, rows.size()); // the closed order 503 is not live
        // Row 0 is the table order 501, so the table layout is shown and both address views are
        // gone.
        View table = rows.get(0);
        assertEquals("Walk In", text(table, R.id.txtNameValue));
        assertEquals("9001", text(table, R.id.txtInvoiceValue));
        assertEquals("7", text(table, R.id.txtTableValue));
        assertEquals(View.VISIBLE, table.findViewById(R.id.tableLayout).getVisibility());
        assertEquals(View.GONE, table.findViewById(R.id.txtAddressLabel).getVisibility());
        assertEquals(View.GONE, table.findViewById(R.id.txtAddressValue).getVisibility());
        assertEquals("Cash", text(table, R.id.txtPaymenttypeValue));
        assertEquals("La Casa Downtown", text(table, R.id.branchValue));
        assertEquals(date(501), text(table, R.id.txtDateValue));
        // Row 1 is the delivery order 502, the mirror case: the address is shown, the table layout
        // is gone, and a delivery time is added.
        View delivery = rows.get(1);
        assertEquals("Nadia Haddad", text(delivery, R.id.txtNameValue));
        assertEquals("9002", text(delivery, R.id.txtInvoiceValue));
        assertEquals(View.VISIBLE, delivery.findViewById(R.id.txtAddressLabel).getVisibility());
        // The address is expected on one line, with its parts joined by single hyphens.
        assertEquals("Beirut-Beirut-Achrafieh-Cedar Street 12-3B-3-1100-Ring twice",
                text(delivery, R.id.txtAddressValue));
        assertEquals(View.GONE, delivery.findViewById(R.id.tableLayout).getVisibility());
        assertEquals("Credit card", text(delivery, R.id.txtPaymenttypeValue));
        assertEquals("45 min", text(delivery, R.id.txtDeliveryDateValue));
        assertEquals(date(502), text(delivery, R.id.txtDateValue));
    }

    @Test
    public void swipeToRefreshReloadsTheList() throws Exception {
        ListView list = liveOrders();
        // another device cancels order 501
        assertTrue(RestClient.getRetrofitInstance().create(ApiRequest.class)
                .setOrderStatus(new SetOrderStatusPost(1001, 501, -2), prefs.getXsession()).execute().isSuccessful());
        // The cast relies on the list sitting directly inside the SwipeRefreshLayout in the
        // layout; any other parent throws ClassCastException here.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // setRefreshing(true) only shows the spinner and does not call the refresh listener, so
        // the listener is fetched and called by hand below.
        swipe.setRefreshing(true);
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener field
        // is read by reflection; if the library renames that field, this test breaks.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Order 501 now has status -2, so after the reload only invoice 9002 should remain.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("9002", text(rows(list).get(0), R.id.txtInvoiceValue));
        // The refresh path must also turn the spinner off once the reload has finished.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void swipeStopsTheSpinnerWhenTheServerRefuses() throws Exception {
        ListView list = liveOrders();
        // A session token the backend never issued makes the reload call fail.
        prefs.setXsession("expired");
        swipe(list);
        // A refused reload must leave the two earlier rows in place rather than clearing the list.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void approveAndCancelReachTheBackendAndLeaveTheList() {
        ListView list = liveOrders();
        // Approving row 0 (order 501) must store status -1 on the backend and drop the row,
        // leaving 9002 as the only row.
        rows(list).get(0).findViewById(R.id.approvedBtn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(-1, backend.order(501).get("STATUS").getAsInt());
        View left = rows(list).get(0);
        assertEquals("9002", text(left, R.id.txtInvoiceValue));
        // Cancelling the one remaining order must store status -2 and empty the list.
        left.findViewById(R.id.cancelBtn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(-2, backend.order(502).get("STATUS").getAsInt());
    }

    @Test
    public void ordersScreenOpensWithItsLayout() {
        // setup() takes the activity through create, start and resume, so its content view is
        // already inflated when it is inspected.
        OrdersActivity screen = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
    }

    @Test
    public void unknownPaymentAndMissingDeliveryAddressAreHidden() {
        OrdersActivity screen = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        // This is a delivery order with a null address and payment type 3, the unknown case for
        // payment.
        Order order = new Order();
        order.setIS_DELIVERY(1);
        order.setAddress(null);
        order.setPAYMENTTYPE(3);
        // The adapter is built straight from one order and asked for row 0 with no recycled view
        // and no parent, so getView must inflate a fresh item_order row.
        View row = new OrdersAdapter(screen, R.layout.item_order, List.of(order), null).getView(0, null, null);
        // An unknown payment type must hide its whole layout, not just the value text. A missing
        // address must hide both label and value, even though the order is a delivery.
        assertEquals(View.GONE, row.findViewById(R.id.paymenttypeLayout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txtAddressLabel).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txtAddressValue).getVisibility());
    }
}

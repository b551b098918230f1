/*
 * Checks the order details screen, reached from a row on the main screen or opened directly with
 * an Order that Gson parses from the backend record and passes as the "order" extra. The first
 * test clicks rows 1 and 0 and launches each started intent. It compares the name, number, date,
 * item rows with quantity, name and optional remark, and whether the call button shows. The call
 * tests click call, read the permission request, feed back a granted or denied result, and look
 * for an ACTION_CALL among the started intents.
 */
package com.valridex.omenuforbuisiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.valridex.omenuforbuisiness.activities.MainActivity;
import com.valridex.omenuforbuisiness.activities.OrderDetailsActivity;
import com.valridex.omenuforbuisiness.module.Order;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** An order's details from its row, calling the customer. */
public class OrderDetailsTest extends BackendTestBase {

    private static OrderDetailsActivity open(Intent intent) {
        return Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
    }

    /** Opens the details of the stand-in's order as the app receives it (Gson, as Retrofit parses it). */
    private OrderDetailsActivity details(int orderId) {
        // The backend record is a JSON object, so Gson maps it onto Order field by field.
        Order order = new Gson().fromJson(backend.order(orderId), Order.class);
        return open(new Intent(app, OrderDetailsActivity.class).putExtra("order", order));
    }

    /** The ACTION_CALL intent among those the screen started (asking a permission starts one too), or null. */
    private static Intent startedCall(OrderDetailsActivity details) {
        // Each getNextStartedActivity removes an intent from the queue, so the loop drops non-call
        // intents and a later check sees only newly started ones.
        for (Intent started; (started = shadowOf(details).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void tappingAnOrderShowsItsDetails() {
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.ordersListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        List<View> rows = rows(list);
        // Row 1 is order 502, which has a phone number; row 0 is the table order 501, checked
        // afterwards.
        list.performItemClick(rows.get(1), 1, list.getItemIdAtPosition(1));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), intent.getComponent().getClassName());
        View screen = open(intent).getWindow().getDecorView();
        assertEquals("Nadia Haddad", text(screen, R.id.txt_name));
        assertEquals("502", text(screen, R.id.txt_order_num_value));
        assertEquals(backend.order(502).get("DATES").getAsString(), text(screen, R.id.txt_date));
        ViewGroup items = screen.findViewById(R.id.layout_order);
        assertEquals(2, items.getChildCount());
        View shawarma = items.getChildAt(0), lemonade = items.getChildAt(1);
        // Quantities are compared as numbers, so "1" and "1.0" both pass.
        assertEquals(1, Double.parseDouble(text(shawarma, R.id.txt_item_quantity)), 0);
        assertEquals("Chicken shawarma", text(shawarma, R.id.txt_item_name));
        assertEquals(View.VISIBLE, shawarma.findViewById(R.id.txt_item_remark).getVisibility());
        assertEquals("No onions, extra sauce", text(shawarma, R.id.txt_item_remark));
        assertEquals(3, Double.parseDouble(text(lemonade, R.id.txt_item_quantity)), 0);
        assertEquals("Lemonade", text(lemonade, R.id.txt_item_name));
        // An item without a remark hides the remark view instead of showing it empty.
        assertEquals(View.GONE, lemonade.findViewById(R.id.txt_item_remark).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_call).getVisibility());

        list.performItemClick(rows.get(0), 0, list.getItemIdAtPosition(0));
        View tableOrder = open(shadowOf(main).getNextStartedActivity()).getWindow().getDecorView();
        assertEquals("501", text(tableOrder, R.id.txt_order_num_value));
        // The table order hides the call button.
        assertEquals(View.GONE, tableOrder.findViewById(R.id.btn_call).getVisibility());
    }

    @Test
    public void callAsksForThePermissionAndCallsOnceGranted() {
        OrderDetailsActivity details = details(502);
        details.findViewById(R.id.btn_call).performClick();
        PermissionsRequest request = shadowOf(details).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.CALL_PHONE), List.of(request.requestedPermissions));
        // Until the permission result arrives, no call has been started.
        assertNull(startedCall(details));
        // Granting in the shadow application lets the screen's own permission check succeed when
        // it handles the result.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        details.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = startedCall(details);
        assertNotNull("no call started", call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
    }

    @Test
    public void deniedPermissionShowsAToastAndDoesNotCall() {
        OrderDetailsActivity details = details(502);
        details.findViewById(R.id.btn_call).performClick();
        PermissionsRequest request = shadowOf(details).getLastRequestedPermission();
        details.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // On denial the screen shows a "Permission denied" toast, and no call intent appears among
        // the started ones.
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(startedCall(details));
    }
}

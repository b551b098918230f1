/*
 * Checks that an order and an assistance request survive a write to and a read from the local
 * SQLite caches; the order carries its customer, address and detail lines. Two orders are inserted
 * as one list, read back by id and counted. One of them is then cleared, to show that removal
 * works per id. Requests are then inserted and read back the same way, under Robolectric so the
 * ORMs get a real application context.
 */
package com.valridex.omenuforbuisiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.valridex.omenuforbuisiness.module.Address;
import com.valridex.omenuforbuisiness.module.NeedAssistant;
import com.valridex.omenuforbuisiness.module.Order;
import com.valridex.omenuforbuisiness.module.OrderDetail;
import com.valridex.omenuforbuisiness.orms.NeedAssORM;
import com.valridex.omenuforbuisiness.orms.OrderORM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The local SQLite caches of orders and requests. */
@RunWith(RobolectricTestRunner.class)
public class OrmTest {

    @Test
    public void ordersAndRequestsRoundTripThroughSqlite() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Order order = new Order();
        order.setID(502);
        order.setTABLENB("4");
        order.setIS_DELIVERY(1);
        // getCustomer() and getDetails() are used on a fresh Order without any setter, so they
        // must return non-null objects for this test to run.
        order.getCustomer().setNAME("Nadia");
        Address address = new Address();
        address.setCITY("Beirut");
        order.setAddress(address);
        OrderDetail detail = new OrderDetail();
        detail.setQTY(3.0);
        detail.setDESCRIPTION("Lemonade");
        order.getDetails().add(detail);
        Order other = new Order();
        other.setID(501);
        // Both orders go in one insert call. Order 501 has only its id set, so the cache must
        // accept an order whose other fields are empty.
        OrderORM.insert(context, Arrays.asList(order, other));

        // The read-back checks the nested customer, address and first detail line, not just the
        // top-level columns.
        Order read = OrderORM.getOrderById(context, 502);
        assertEquals(502, read.getID());
        assertEquals("4", read.getTABLENB());
        assertEquals(1, read.getIS_DELIVERY());
        assertEquals("Nadia", read.getCustomer().getNAME());
        assertEquals("Beirut", read.getAddress().getCITY());
        assertEquals("Lemonade", read.getDetails().get(0).getDESCRIPTION());
        // A delta of 0 requires the quantity 3.0 to come back exactly.
        assertEquals(3.0, read.getDetails().get(0).getQTY(), 0);
        // A count of two assumes the cache held nothing before this insert.
        assertEquals(2, OrderORM.getCachedOrders(context).size());
        // clearData removes only order 502 and 501 stays, so the count drops from 2 to 1.
        OrderORM.clearData(context, 502);
        assertNull(OrderORM.getOrderById(context, 502));
        assertEquals(1, OrderORM.getCachedOrders(context).size());

        NeedAssistant request = new NeedAssistant();
        request.setId(702);
        request.setTablenb("4");
        request.setDate("2026-12-17 10:00:00");
        request.setBranchid(11);
        request.setIssent(1);
        NeedAssORM.insert(context, Collections.singletonList(request));
        NeedAssistant readRequest = NeedAssORM.getNeedAssistantById(context, 702);
        assertEquals(702, readRequest.getId());
        assertEquals("4", readRequest.getTablenb());
        assertEquals("2026-12-17 10:00:00", readRequest.getDate());
        assertEquals(11, readRequest.getBranchid());
        assertEquals(1, readRequest.getIssent());
        // An id that was never inserted gives null rather than an empty request.
        assertNull(NeedAssORM.getNeedAssistantById(context, 701));
    }
}

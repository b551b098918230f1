/*
 * Orders reply. The response object adds the orders array to Meta's status and message; the array
 * is null if absent.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;
import java.util.List;

public class GetOrdersResult implements Serializable {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response extends Meta {
        private List<Order> orders;

        public List<Order> getOrders() {
            return orders;
        }
    }
}

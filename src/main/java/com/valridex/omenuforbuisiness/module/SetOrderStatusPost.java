/*
 * Request body setting one order of a customer to a numeric status.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

public class SetOrderStatusPost implements Serializable {
    private int omega_customerid;
    private int orderid;
    private int status;

    public SetOrderStatusPost(int omega_customerid, int orderid, int status) {
        this.omega_customerid = omega_customerid;
        this.orderid = orderid;
        this.status = status;
    }
}

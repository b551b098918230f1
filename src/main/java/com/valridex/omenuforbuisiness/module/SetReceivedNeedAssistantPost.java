/*
 * Serializable holder of a customer id and a list of order ids, with the same shape as
 * SetReceivedOrdersPost.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;
import java.util.List;

public class SetReceivedNeedAssistantPost implements Serializable {
    private int omega_customerid;
    private List<Integer> orderids;

    /**
     * The list is kept by reference, not copied, so later changes the caller makes show here; null
     * or an empty list is accepted.
     */
    public SetReceivedNeedAssistantPost(int omega_customerid, List<Integer> orderids) {
        this.omega_customerid = omega_customerid;
        this.orderids = orderids;
    }

    public int getOmega_customerid() {
        return omega_customerid;
    }

    public void setOmega_customerid(int omega_customerid) {
        this.omega_customerid = omega_customerid;
    }

    public List<Integer> getOrderids() {
        return orderids;
    }

    public void setOrderids(List<Integer> orderids) {
        this.orderids = orderids;
    }
}

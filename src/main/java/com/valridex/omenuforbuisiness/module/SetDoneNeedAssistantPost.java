/*
 * Serializable pair of a customer id and an id, both given to the only constructor, with the same
 * shape as ApproveFeedbackPost.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

public class SetDoneNeedAssistantPost implements Serializable {
    private int omega_customerid;
    private int id;

    /**
     * Both arguments are primitive ints, so neither can be null.
     */
    public SetDoneNeedAssistantPost(int omega_customerid, int id) {
        this.omega_customerid = omega_customerid;
        this.id = id;
    }

    public int getOmega_customerid() {
        return omega_customerid;
    }

    public void setOmega_customerid(int omega_customerid) {
        this.omega_customerid = omega_customerid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

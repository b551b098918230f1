/*
 * Serializable pair of a customer id and an id, fixed by the only constructor and changeable
 * through setters.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

public class ApproveFeedbackPost implements Serializable {
    private int omega_customerid;
    private int id;

    /**
     * There is no no-argument constructor, so both values must be supplied when it is built.
     */
    public ApproveFeedbackPost(int omega_customerid, int id) {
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

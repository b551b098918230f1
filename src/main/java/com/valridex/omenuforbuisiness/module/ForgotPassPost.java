/*
 * Serializable pair of a customer id and an email address, both set by the only constructor.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

public class ForgotPassPost implements Serializable {
    private int omega_customerid;
    private String email;

    /**
     * The email is stored as given, with no format check, and null is accepted.
     */
    public ForgotPassPost(int omega_customerid, String email) {
        this.omega_customerid = omega_customerid;
        this.email = email;
    }

    public int getOmega_customerid() {
        return omega_customerid;
    }

    public void setOmega_customerid(int omega_customerid) {
        this.omega_customerid = omega_customerid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

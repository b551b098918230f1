/*
 * Request body for setting a new password: the customer id, the email, a code and the new
 * password. Gson writes each field under its own name.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

public class ChangePassPost implements Serializable {
    private int omega_customerid;
    private String email;
    private String code;
    private String password;

    public ChangePassPost(int omega_customerid, String email, String code, String password) {
        this.omega_customerid = omega_customerid;
        this.email = email;
        this.code = code;
        this.password = password;
    }
}

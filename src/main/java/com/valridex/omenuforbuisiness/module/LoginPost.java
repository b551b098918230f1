/*
 * Sign-in request body. LoginActivity fills it with the parsed customer id, the trimmed email and
 * the untrimmed password.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

public class LoginPost implements Serializable {
    private int omega_customerid;
    private String email;
    private String password;

    public LoginPost(int omega_customerid, String email, String password) {
        this.omega_customerid = omega_customerid;
        this.email = email;
        this.password = password;
    }
}

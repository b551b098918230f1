/*
 * Sign-in reply wrapper; the account and its status sit under "response".
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

public class LoginResult implements Serializable {
    private LoginResponse response;

    public LoginResponse getResponse() {
        return response;
    }
}

/*
 * Forgot-password reply, read as two Meta objects: one from the "meta" key and one from
 * "response".
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

public class ForgotPassResult implements Serializable {
    private Meta meta;
    private Meta response;

    public Meta getMeta() {
        return meta;
    }

    public Meta getResponse() {
        return response;
    }
}

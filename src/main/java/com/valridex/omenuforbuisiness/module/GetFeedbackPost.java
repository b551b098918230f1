/*
 * Request body asking for one restaurant's feedback between two dates. The dates are sent as
 * strings, in whatever format the caller passes.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

public class GetFeedbackPost implements Serializable {
    private int omega_customerid;
    private String from_date;
    private String to_date;

    public GetFeedbackPost(int omega_customerid, String from_date, String to_date) {
        this.omega_customerid = omega_customerid;
        this.from_date = from_date;
        this.to_date = to_date;
    }
}

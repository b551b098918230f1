/*
 * Request body for one restaurant's assistance requests between two string dates, filtered by a
 * numeric status.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

public class GetNeedAssistantPost implements Serializable {
    private int omega_customerid;
    private String from_date;
    private String to_date;
    private int status;

    public GetNeedAssistantPost(int omega_customerid, String from_date, String to_date, int status) {
        this.omega_customerid = omega_customerid;
        this.from_date = from_date;
        this.to_date = to_date;
        this.status = status;
    }
}

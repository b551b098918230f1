/*
 * Holds four values set together by the one constructor: a customer id, an all_orders int, and
 * from and to dates.
 */
package com.valridex.omenuforbuisiness.module;

/**
 * Unlike the other post types here, it does not implement Serializable.
 */
public class GetOrdersPost {
    private int omega_customerid;
    private int all_orders;
    /**
     * Dates are plain strings; this class checks no format and no ordering between from_date and
     * to_date.
     */
    private String from_date;
    private String to_date;

    public GetOrdersPost(int omega_customerid, int all_orders, String from_date, String to_date) {
        this.omega_customerid = omega_customerid;
        this.all_orders = all_orders;
        this.from_date = from_date;
        this.to_date = to_date;
    }

    public int getOmega_customerid() {
        return omega_customerid;
    }

    public void setOmega_customerid(int omega_customerid) {
        this.omega_customerid = omega_customerid;
    }

    public int getAll_orders() {
        return all_orders;
    }

    public void setAll_orders(int all_orders) {
        this.all_orders = all_orders;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }
}

/*
 * Gson fills these fields from JSON keys of the same names. Unlike the other reply models, it has
 * setters for every field except ticket_number and branch_name.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

/**
 * A table's assistance request: type 1 waiter, 2 check, 3 valet (with a ticket); date is "yyyy-MM-dd HH:mm:ss".
 */
public class NeedAssistant implements Serializable {
    private int id;
    /**
     * The table number is kept as text, not as a number.
     */
    private String tablenb;
    /**
     * Kept as a string in the format given above; nothing here parses it.
     */
    private String date;
    private int type;
    private String ticket_number;
    private String branch_name;
    private int branchid;
    private int brand_id;
    /**
     * An int, read and set as is.
     */
    private int issent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTablenb() {
        return tablenb;
    }

    public void setTablenb(String tablenb) {
        this.tablenb = tablenb;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTicket_number() {
        return ticket_number;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public int getBranchid() {
        return branchid;
    }

    public void setBranchid(int branchid) {
        this.branchid = branchid;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public int getIssent() {
        return issent;
    }

    public void setIssent(int issent) {
        this.issent = issent;
    }
}

/*
 * Serializable holder for one customer's id, names, two phone numbers and email, with plain
 * getters and setters that check nothing.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

public class Customer implements Serializable {
    private int CUSTOMERID;
    private String NAME;
    private String FAMILYNAME;
    /**
     * Phone numbers are strings, so formatting such as a leading plus or spaces is kept as given.
     */
    private String PHONE;
    private String MOBILETEL;
    private String EMAIL;

    /**
     * Starts with CUSTOMERID at 0 and every text field null; Order's constructor builds one this
     * way, so an order's customer is not null unless setCustomer replaces it with null.
     */
    public Customer() {
    }

    public int getCUSTOMERID() {
        return CUSTOMERID;
    }

    public void setCUSTOMERID(int CUSTOMERID) {
        this.CUSTOMERID = CUSTOMERID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getFAMILYNAME() {
        return FAMILYNAME;
    }

    public void setFAMILYNAME(String FAMILYNAME) {
        this.FAMILYNAME = FAMILYNAME;
    }

    public String getPHONE() {
        return PHONE;
    }

    public void setPHONE(String PHONE) {
        this.PHONE = PHONE;
    }

    public String getMOBILETEL() {
        return MOBILETEL;
    }

    public void setMOBILETEL(String MOBILETEL) {
        this.MOBILETEL = MOBILETEL;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }
}

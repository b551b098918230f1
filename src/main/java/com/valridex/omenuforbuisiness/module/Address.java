/*
 * Serializable holder for one address, with two int ids and nine text fields, each with a getter
 * and setter that store and return the value unchanged. Order's constructor creates an empty one,
 * so an order's address starts with both ids at 0 and every text field null.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

public class Address implements Serializable {
    private int ID;
    private int CUSTID;
    private String STREET;
    private String FLOOR;
    private String APP;
    private String ZONE;
    private String NEAR;
    /**
     * Kept as text, so leading zeros or letters survive exactly as given.
     */
    private String ZIPCODE;
    private String CITY;
    private String REMARK;
    private String STATE;

    /**
     * Leaves every field at its Java default; nothing is validated or trimmed, and the setters
     * accept null.
     */
    public Address() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getCUSTID() {
        return CUSTID;
    }

    public void setCUSTID(int CUSTID) {
        this.CUSTID = CUSTID;
    }

    public String getSTREET() {
        return STREET;
    }

    public void setSTREET(String STREET) {
        this.STREET = STREET;
    }

    public String getFLOOR() {
        return FLOOR;
    }

    public void setFLOOR(String FLOOR) {
        this.FLOOR = FLOOR;
    }

    public String getAPP() {
        return APP;
    }

    public void setAPP(String APP) {
        this.APP = APP;
    }

    public String getZONE() {
        return ZONE;
    }

    public void setZONE(String ZONE) {
        this.ZONE = ZONE;
    }

    public String getNEAR() {
        return NEAR;
    }

    public void setNEAR(String NEAR) {
        this.NEAR = NEAR;
    }

    public String getZIPCODE() {
        return ZIPCODE;
    }

    public void setZIPCODE(String ZIPCODE) {
        this.ZIPCODE = ZIPCODE;
    }

    public String getCITY() {
        return CITY;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }
}

/*
 * Serializable record of one order, holding ids, invoice and table data, delivery and payment
 * fields, a status, and three owned parts: the customer, the address and a list of detail lines.
 * The constructor fills those three parts with empty objects, so a fresh order can be filled in
 * through getCustomer(), getAddress() and getDetails() without null checks. Every field is a
 * primitive, a String, an ArrayList of Serializable OrderDetail, or a Serializable Customer or
 * Address, so the whole graph serializes together.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;
import java.util.ArrayList;

public class Order implements Serializable {   // represent Order
    private int BRAND_ID;
    private int BRANCHID;
    private int ID;
    private String DATES;
    private String TABLENB;
    private int INVOICENUMBER;
    private int OTHERCUSTADDRESSID;
    private int CUSTOMERID;
    /**
     * This is an int rather than a boolean, and the code here gives its values no meaning.
     */
    private int IS_DELIVERY;
    /**
     * Null only if setDetails(null) is called, since the constructor installs an empty list.
     */
    private ArrayList<OrderDetail> details;
    private int PAYMENTTYPE;
    private String DELIVERYTIME;
    private String BRANCH_NAME;
    private int STATUS;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    private Customer customer;
    private Address address;

    /**
     * Each part is created new for this order, so no two newly built orders share an address,
     * customer or detail list.
     */
    public Order() {
        this.setAddress(new Address());
        this.setCustomer(new Customer());
        this.setDetails(new ArrayList<OrderDetail>());
    }

    public int getBRAND_ID() {
        return BRAND_ID;
    }

    public void setBRAND_ID(int BRAND_ID) {
        this.BRAND_ID = BRAND_ID;
    }

    public int getBRANCHID() {
        return BRANCHID;
    }

    public void setBRANCHID(int BRANCHID) {
        this.BRANCHID = BRANCHID;
    }

    public String getDATES() {
        return DATES;
    }

    public void setDATES(String DATES) {
        this.DATES = DATES;
    }

    public String getTABLENB() {
        return TABLENB;
    }

    public void setTABLENB(String TABLENB) {
        this.TABLENB = TABLENB;
    }

    public int getINVOICENUMBER() {
        return INVOICENUMBER;
    }

    public void setINVOICENUMBER(int INVOICENUMBER) {
        this.INVOICENUMBER = INVOICENUMBER;
    }

    public int getOTHERCUSTADDRESSID() {
        return OTHERCUSTADDRESSID;
    }

    public void setOTHERCUSTADDRESSID(int OTHERCUSTADDRESSID) {
        this.OTHERCUSTADDRESSID = OTHERCUSTADDRESSID;
    }

    public int getCUSTOMERID() {
        return CUSTOMERID;
    }

    public void setCUSTOMERID(int CUSTOMERID) {
        this.CUSTOMERID = CUSTOMERID;
    }

    public int getIS_DELIVERY() {
        return IS_DELIVERY;
    }

    public void setIS_DELIVERY(int IS_DELIVERY) {
        this.IS_DELIVERY = IS_DELIVERY;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Returns the live list, not a copy, so adding or removing lines here changes this order
     * directly.
     */
    public ArrayList<OrderDetail> getDetails() {
        return details;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to that list show up in
     * this order.
     */
    public void setDetails(ArrayList<OrderDetail> details) {
        this.details = details;
    }

    public int getPAYMENTTYPE() {
        return PAYMENTTYPE;
    }

    public void setPAYMENTTYPE(int PAYMENTTYPE) {
        this.PAYMENTTYPE = PAYMENTTYPE;
    }

    public String getDELIVERYTIME() {
        return DELIVERYTIME;
    }

    public void setDELIVERYTIME(String DELIVERYTIME) {
        this.DELIVERYTIME = DELIVERYTIME;
    }

    public String getBRANCH_NAME() {
        return BRANCH_NAME;
    }

    public void setBRANCH_NAME(String BRANCH_NAME) {
        this.BRANCH_NAME = BRANCH_NAME;
    }

    public int getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(int STATUS) {
        this.STATUS = STATUS;
    }
}

/*
 * Serializable record of one order line, with brand, branch, line and invoice ids, a product id, a
 * quantity, a link id, a price, a remark and a description, exposed through plain getters and
 * setters.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

/**
 * There is no explicit constructor, so a new detail has its ints at 0 and QTY, PRICE, ITEMREM and
 * DESCRIPTION null.
 */
public class OrderDetail implements Serializable {

    private int BRAND_ID;
    private int BRANCHID;
    private int ID;
    private int INVOICENUMBER;
    private int PRODUCTID;
    /**
     * QTY and PRICE are boxed Doubles, so they stay null until set, and unboxing an unset one, as
     * in getQTY() * 2, throws NullPointerException.
     */
    private Double QTY;
    private int ITEM_LINKID;

    private Double PRICE;
    private String ITEMREM;

    private String DESCRIPTION;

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

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getINVOICENUMBER() {
        return INVOICENUMBER;
    }

    public void setINVOICENUMBER(int INVOICENUMBER) {
        this.INVOICENUMBER = INVOICENUMBER;
    }

    public int getPRODUCTID() {
        return PRODUCTID;
    }

    public void setPRODUCTID(int PRODUCTID) {
        this.PRODUCTID = PRODUCTID;
    }


    public Double getQTY() {
        return QTY;
    }

    public void setQTY(Double QTY) {
        this.QTY = QTY;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public int getITEM_LINKID() {
        return ITEM_LINKID;
    }

    public void setITEM_LINKID(int ITEM_LINKID) {
        this.ITEM_LINKID = ITEM_LINKID;
    }

    public Double getPRICE() {
        return PRICE;
    }

    public void setPRICE(Double PRICE) {
        this.PRICE = PRICE;
    }

    public String getITEMREM() {
        return ITEMREM;
    }

    public void setITEMREM(String ITEMREM) {
        this.ITEMREM = ITEMREM;
    }
}

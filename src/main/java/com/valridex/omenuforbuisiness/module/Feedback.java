/*
 * Gson fills these fields from JSON keys of the same names, so renaming a field breaks parsing.
 * The class has only getters.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

/**
 * A customer's review of a restaurant branch; approved is 1 once staff approve it.
 */
public class Feedback implements Serializable {
    private int id;
    private String fname;
    private String lname;
    private String review;
    /**
     * A float, so fractional ratings survive parsing.
     */
    private float rating;
    private String branch_name;
    /**
     * Kept as the text the server sent; nothing here parses it.
     */
    private String created_at;
    private int approved;
    private String phone;

    public int getId() {
        return id;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public String getReview() {
        return review;
    }

    public float getRating() {
        return rating;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getApproved() {
        return approved;
    }

    public String getPhone() {
        return phone;
    }
}

package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

/**
 * The status ("ok" or an error word) and message that every server reply carries, under "meta"
 * and under "response".
 */
public class Meta implements Serializable {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}

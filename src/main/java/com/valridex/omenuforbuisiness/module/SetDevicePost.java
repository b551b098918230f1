/*
 * Request body tying a device id, platform and push token to a customer, with a numeric status.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

public class SetDevicePost implements Serializable {
    private int omega_customerid;
    private String deviceid;
    private String platform;
    private String token;
    private int status;

    public SetDevicePost(int omega_customerid, String deviceid, String platform, String token, int status) {
        this.omega_customerid = omega_customerid;
        this.deviceid = deviceid;
        this.platform = platform;
        this.token = token;
        this.status = status;
    }
}

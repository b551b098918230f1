/*
 * Reply to marking an assistance request; only meta is read.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

public class SetReceivedNeedAssistantResult implements Serializable {
    private Meta meta;

    public Meta getMeta() {
        return meta;
    }
}

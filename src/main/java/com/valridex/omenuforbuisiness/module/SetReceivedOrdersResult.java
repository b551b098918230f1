/*
 * Has no fields, so only the outcome of the call is available.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

public class SetReceivedOrdersResult implements Serializable {
}

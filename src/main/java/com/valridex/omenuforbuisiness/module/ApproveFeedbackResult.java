/*
 * Has no fields, so Gson reads nothing from the reply; only success or failure of the call is
 * available.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

public class ApproveFeedbackResult implements Serializable {
}

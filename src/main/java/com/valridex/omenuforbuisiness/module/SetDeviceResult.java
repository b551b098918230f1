/*
 * An empty Serializable type with no fields or methods of its own.
 */
package com.valridex.omenuforbuisiness.module;

import java.io.Serializable;

public class SetDeviceResult implements Serializable {
}

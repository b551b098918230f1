/*
 * Toolbar layouts; BuildToolbar gives only Minimized a back button, the rest a drawer.
 */
package com.valridex.omenuforbuisiness.toolBar;

public enum ToolBarMode {
    Full, Minimized, MinimizedWithRefresh, MinimizedWithoutBack
}

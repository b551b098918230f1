/*
 * Adds nothing to its base and only passes the context and dialog through.
 */
package com.valridex.omenuforbuisiness.logic;

import android.app.ProgressDialog;
import android.content.Context;

public class OfflineActions extends HotActions
{

    public OfflineActions(Context context, ProgressDialog dialog) {
        super(context, dialog);
    }

}

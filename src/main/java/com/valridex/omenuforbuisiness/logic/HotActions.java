/*
 * Base for action classes that hold a context and an optional progress dialog, which dismissDialog
 * closes.
 */
package com.valridex.omenuforbuisiness.logic;

import android.app.ProgressDialog;
import android.content.Context;

public abstract class HotActions {

    protected  Context _context;
    protected ProgressDialog _dialog;

    public HotActions(Context context, ProgressDialog dialog) {
        this._context = context;
        this._dialog = dialog;
    }

    public void dismissDialog() {
        // A null or already hidden dialog is skipped, so calling this twice does nothing extra.
        if ((_dialog != null)
                && (_dialog.isShowing() == true)) {
            _dialog.dismiss();
        }
    }
}

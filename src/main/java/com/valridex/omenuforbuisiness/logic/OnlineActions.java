/*
 * Extends the base actions and also opens a preferences store on the same context at construction.
 */
package com.valridex.omenuforbuisiness.logic;

import android.app.ProgressDialog;
import android.content.Context;

import com.valridex.omenuforbuisiness.helpers.OmegaPreferences;

public class OnlineActions extends HotActions {

    private OmegaPreferences omegaPreferences;

    public OnlineActions(Context context, ProgressDialog dialog) {
        super(context, dialog);
        omegaPreferences = new OmegaPreferences(context);
    }

   }

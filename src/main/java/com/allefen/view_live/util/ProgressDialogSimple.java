/*
 * Passes the context to the shared ProgressDialogSimple and adds no behaviour of its own.
 */
package com.allefen.view_live.util;

import android.content.Context;

public class ProgressDialogSimple extends com.allefen.view_commons.dialog.ProgressDialogSimple {

    public ProgressDialogSimple(Context context) {
        super(context);
    }
}

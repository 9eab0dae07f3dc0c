package com.allefen.core_commons.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class CustomDialog {

    // Shows the dialog over the activity with a transparent window background and returns it.
    public static <D extends Dialog> Dialog showDialogTransparent(D dialog, Activity activity) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}

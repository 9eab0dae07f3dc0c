/*
 * Dialog whose whole content is an indeterminate ProgressBar with no title bar.
 */
package com.allefen.view_commons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

// A bare spinner shown as a dialog while something loads
public class ProgressDialogSimple extends Dialog {

    public ProgressDialogSimple(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(getContext()));
    }
}

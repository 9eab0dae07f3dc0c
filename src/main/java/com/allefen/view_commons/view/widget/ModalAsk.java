/*
 * Inflates the vc_modal_ask layout into an AlertDialog that cannot be cancelled, and offers
 * chainable setters for the title, the message, button labels, button visibility and click
 * actions, before show() displays it. Clicks on the positive and neutral buttons go through
 * onButton. It first dismisses the dialog, unless dismissOnClickButton was turned off, and then
 * runs the Runnable stored for that button. The negative button only dismisses. The click lambdas
 * read the Runnable fields when a click happens, so actions can be set at any time before the user
 * taps.
 */
package com.allefen.view_commons.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allefen.view_commons.R;

// A question in a dialog with up to three buttons (positive, neutral, negative)
public class ModalAsk {

    /**
     * Built with setCancelable(false), so the back key does not close it. It closes only through a
     * button: the negative button always, and the positive or neutral button while
     * dismissOnClickButton is true.
     */
    private final AlertDialog dialog;
    private final TextView textViewTitle;
    private final TextView textViewMessage;
    private final Button buttonPositive;
    private final Button buttonNeutral;
    private final Button buttonNegative;

    /**
     * When this is false, the positive and neutral buttons run their action and leave the dialog
     * open. The negative button still closes it.
     */
    private boolean dismissOnClickButton = true;
    private Runnable onPositiveClicked;
    private Runnable onNeutralClicked;

    public ModalAsk(Context context, ViewGroup parentView) {
        // With attachToRoot false, parentView only supplies layout parameters; the inflated view
        // is handed to the dialog through setView instead of being added to the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.vc_modal_ask, parentView, false);
        textViewTitle = view.findViewById(R.id.textViewModalTitle);
        textViewMessage = view.findViewById(R.id.textViewModalMessage);
        buttonPositive = view.findViewById(R.id.buttonModalPositive);
        buttonNeutral = view.findViewById(R.id.buttonModalNeutral);
        buttonNegative = view.findViewById(R.id.buttonModalNegative);

        dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(view)
                .create();

        buttonPositive.setOnClickListener(v -> onButton(onPositiveClicked));
        buttonNeutral.setOnClickListener(v -> onButton(onNeutralClicked));
        // The negative button has no action hook; all it does is close the dialog.
        buttonNegative.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Dismissal happens before the action runs. A null action still closes the dialog, or does
     * nothing at all when dismissal is off.
     */
    private void onButton(Runnable action) {
        if (dismissOnClickButton) {
            dialog.dismiss();
        }
        if (action != null) {
            action.run();
        }
    }

    public ModalAsk setTitle(String title) {
        textViewTitle.setText(title);
        return this;
    }

    public ModalAsk setMessage(String message) {
        textViewMessage.setText(message);
        return this;
    }

    public ModalAsk setDismissOnClickButton(boolean dismissOnClickButton) {
        this.dismissOnClickButton = dismissOnClickButton;
        return this;
    }

    public ModalAsk setPositiveMessage(String message) {
        buttonPositive.setText(message);
        return this;
    }

    public ModalAsk setNeutralMessage(String message) {
        buttonNeutral.setText(message);
        return this;
    }

    public ModalAsk setOnPositiveClickedListener(Runnable listener) {
        this.onPositiveClicked = listener;
        return this;
    }

    public ModalAsk setOnNeutralClickedListener(Runnable listener) {
        this.onNeutralClicked = listener;
        return this;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button leaves no empty slot in the row.
     */
    public ModalAsk setPositiveVisible(boolean visible) {
        buttonPositive.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ModalAsk setNegativeVisible(boolean visible) {
        buttonNegative.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ModalAsk setNeutralVisible(boolean visible) {
        buttonNeutral.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public void show() {
        dialog.show();
    }
}

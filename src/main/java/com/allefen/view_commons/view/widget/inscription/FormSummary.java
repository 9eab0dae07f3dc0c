/*
 * Shows a non-cancelable AlertDialog with the total price. Pay hands the same PriceData back to
 * the listener; Cancel calls onCancelClicked. Both buttons close the dialog. The listener is
 * optional and is read when a button is clicked.
 */
package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.allefen.core_sportmaniacs.model.inscription.PriceData;
import com.allefen.view_commons.R;

// The price to pay before going to the payment page
public class FormSummary {

    public interface OnFormSummaryActionListener {
        void onCancelClicked();

        void onPayClicked(PriceData priceData);
    }

    private final Context context;
    private final PriceData priceData;
    private OnFormSummaryActionListener onActionListener;

    public FormSummary(Context context, PriceData priceData) {
        this.context = context;
        this.priceData = priceData;
    }

    public void setOnActionListener(OnFormSummaryActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public void show() {
        // Stays empty without a price. Otherwise it is total and currency joined by a space, so a
        // total of 20 in EUR gives "20 EUR", which is then formatted into vc_summary_total.
        String total = "";
        if (priceData != null && priceData.getPrice() != null) {
            total = priceData.getPrice().getTotal() + " " + priceData.getPrice().getCurrency();
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.vc_summary_title)
                .setMessage(context.getString(R.string.vc_summary_total, total))
                .setCancelable(false)
                .setPositiveButton(R.string.vc_pay, (dialog, which) -> {
                    if (onActionListener != null) {
                        onActionListener.onPayClicked(priceData);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (onActionListener != null) {
                        onActionListener.onCancelClicked();
                    }
                })
                .show();
    }
}

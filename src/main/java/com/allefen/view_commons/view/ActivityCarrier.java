/*
 * Explains to the user that the content is reserved for clients of the listed carriers, in a
 * dialog that cannot be dismissed by touching outside. Its only button goes through onBackPressed.
 * That method sets RESULT_CANCELED and finishes, and it is the only result this screen sets.
 */
package com.allefen.view_commons.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.allefen.view_commons.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vc_activity_carrier")
public class ActivityCarrier extends AppCompatActivity {

    @Extra
    protected String carriers;

    @ViewById(resName = "vc_carrier_framelayout_main")
    protected FrameLayout mainView;
    @ViewById(resName = "vc_carrier_progressbar")
    protected ProgressBar progressBar;

    /**
     * Used by both the system back key and the dialog button, so both report cancellation.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @AfterViews
    protected void init() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // mainView is passed only to resolve layout parameters; false keeps the view detached so
        // the dialog can own it.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.vc_alertdialog_carrier_problem, mainView, false);

        TextView textAlert = dialogView.findViewById(R.id.textView_alertdialog_message);

        String actualString = getString(R.string.exclusive_content_for_carrier_clients, formattedCarriers(carriers));
        textAlert.setText(actualString);

        dialogView.findViewById(R.id.asking_done)
                  .setOnClickListener(v -> onBackPressed());

        builder.setCancelable(false);
        builder.setView(dialogView);
        builder.show();
    }

    /**
     * Splits on ';' and joins with ", " except before the last item, which uses the concat_last
     * string. For example, "A;B;C" gives "A, B" + concat_last + "C", and "A" gives "A".
     */
    private String formattedCarriers(String carriersStr) {
        String[] array = carriersStr.split(";");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i != 0) {
                if (i < array.length - 1) {
                    sb.append(", ");
                } else {
                    sb.append(getString(R.string.concat_last));
                }
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }
}

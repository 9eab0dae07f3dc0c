/*
 * Shows a non-cancelable dialog that asks the user about notifications, and it does so as soon as
 * the object is constructed. The banner image is picked from the luminance of the form background
 * colour. Either button writes true under prefStr in the given preferences and then closes the
 * dialog. Only the yes button goes on to request the notification permission, and only on Android
 * 13 and later when the permission is not yet granted.
 */
package com.allefen.view_commons.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.allefen.view_commons.R;

public class RequestNotificationPermisionDialog {

    private Context context;
    private AlertDialog alertDialogNotification;
    private Activity activity;
    private SharedPreferences notiPrefs;
    private String prefStr;

    public RequestNotificationPermisionDialog(Context context, Activity activity, SharedPreferences notiPrefs, String prefStr) {
        this.context = context;
        this.activity = activity;
        this.notiPrefs = notiPrefs;
        this.prefStr = prefStr;
        // Constructing the object is enough to display the dialog; there is no separate show call,
        // so the context must be able to host a dialog.
        notificationDialog();
    }

    private void notificationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // The view is inflated with a null parent and no attach because setView on the builder
        // supplies the dialog's container.
        View dialogView = inflater.inflate(R.layout.vc_dialog_request_notification_permision, null, false);

        ImageView dialogbanner = (ImageView) dialogView.findViewById(R.id.banner_dialog);

        if (this.isDark()) {
            dialogbanner.setImageResource(R.drawable.vc_banner_dark);
        } else {
            dialogbanner.setImageResource(R.drawable.vc_banner_light);
        }

        // One editor is shared by both button listeners, and each click puts and applies through
        // it.
        SharedPreferences.Editor editor = notiPrefs.edit();

        View buttonYes = dialogView.findViewById(R.id.asking_for_runner_button_yes);
        buttonYes.setOnClickListener(v -> {
            editor.putBoolean(prefStr, true);
            editor.apply();
            // The field is assigned only when builder.show returns, so the null check covers a
            // click arriving before that assignment.
            if (alertDialogNotification != null) {
                alertDialogNotification.dismiss();
            }
            // The POST_NOTIFICATIONS runtime permission exists only from API 33 (TIRAMISU), so
            // older devices skip the request. The result reaches the activity with request code
            // 22.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 22);
                }
            }
        });

        View buttonNo = dialogView.findViewById(R.id.asking_for_runner_button_no);
        buttonNo.setOnClickListener(v -> {
            // The no button stores the same true value as the yes button, so the flag does not
            // record which answer was given.
            editor.putBoolean(prefStr, true);
            editor.apply();
            if (alertDialogNotification != null) {
                alertDialogNotification.dismiss();
            }
        });

        // Back presses and outside touches do not close the dialog, so one of the two buttons is
        // the only way out and the preference always gets written.
        builder.setCancelable(false);
        builder.setView(dialogView);
        alertDialogNotification = builder.show();
    }

    private boolean isDark() {
        int color = Color.WHITE;
        try {
            // OR-ing with 0xFF000000 forces full opacity, so for example 0x00121212 becomes
            // 0xFF121212. If the colour lookup throws, the default white is kept and the light
            // banner is used.
            color = ContextCompat.getColor(context, R.color.form_background_color) | 0xFF000000;
        } catch (Exception ignore) {}
        // White has luminance 1.0 and gives the light banner; near-black such as 0xFF121212 is
        // well below 0.5 and gives the dark one.
        return ColorUtils.calculateLuminance(color) < 0.5;
    }
}

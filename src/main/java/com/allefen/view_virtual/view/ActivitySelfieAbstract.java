/*
 * Serves as a base activity that hands selfie camera work to a ViewControllerSelfie and builds
 * text describing a tracked athlete for an image. The controller is created lazily the first time
 * a view is inflated. Activity results, permission results and camera button clicks are then
 * forwarded to it, each before the superclass, where the superclass is called at all. The two
 * helper methods turn a tracking payload into an owner name and a comment string.
 */
package com.allefen.view_virtual.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerSelfie;

public abstract class ActivitySelfieAbstract extends AppCompatActivity implements ViewControllerSelfie.ViewControllerSelfieInterface {

    /**
     * This stays null until the first onCreateView call. The forwarding methods below expect it to
     * be set by then.
     */
    private ViewControllerSelfie viewControllerSelfie = null;
    public ActivitySelfieAbstract() {
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Both onCreateView overloads use the same null check, so only one controller is ever
        // created whichever overload the inflater calls first.
        if (viewControllerSelfie == null) {
            viewControllerSelfie = new ViewControllerSelfie(this);
        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (viewControllerSelfie == null) {
            viewControllerSelfie = new ViewControllerSelfie(this);
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        // The controller sees the result before the superclass does.
        viewControllerSelfie.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        viewControllerSelfie.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void cameraButtonClicked(String programmingId,
                                    String raceName,
                                    String playerPicture,
                                    String raceBanner,
                                    String urlCamera){
        viewControllerSelfie.cameraButtonClicked(programmingId, raceName, playerPicture, raceBanner, urlCamera);
    }


    /**
     * Any exception in the lookup, including a null payload or inscription, is printed and turned
     * into an empty name.
     */
    protected String getImageOwner(CVTrackingPayload trackingPayload) {
        try {
            return trackingPayload.getInscription().fullName();
        } catch (Exception e) {

            e.printStackTrace();
            return "";
        }
    }

    /**
     * The result has the form athleteId;dorsal, and a missing part is left blank. For example, id
     * "A7" with dorsal "15" gives "A7;15", no id with dorsal "15" gives ";15", and a null payload
     * gives "".
     */
    protected String getImageComment(CVTrackingPayload trackingPayload) {
        String comment = "";
        if(trackingPayload != null){
            // comment is still empty here, so a non-empty id becomes the whole string.
            comment = StringUtils.isEmpty(trackingPayload.getAthleteId())? "" : comment + trackingPayload.getAthleteId();
            comment = comment + ";";
            // A null inscription or an empty dorsal keeps the text ending in the separator.
            comment = trackingPayload.getInscription() == null || StringUtils.isEmpty(trackingPayload.getInscription().getDorsal())? comment : comment + trackingPayload.getInscription().getDorsal();

        }
        return comment;
    }
}

/*
 * Base fragment for taking a selfie during a race. Once its view exists it injects the analytics
 * service and builds a ViewControllerSelfie for the host activity, passing itself as the
 * controller's callback interface. Activity results and permission results go to that controller
 * before the superclass sees them. A camera click logs an analytics event and then hands the race
 * and image details to the controller. Subclasses use the two helpers to build an image's owner
 * and comment text from a tracking payload.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerSelfie;

import javax.inject.Inject;

public class FragmentSelfieAbstract extends Fragment implements ViewControllerSelfie.ViewControllerSelfieInterface {

    @Inject
    protected VVAnalyticsService analyticsService;

    private ViewControllerSelfie viewControllerSelfie;

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Injection happens here, so analyticsService stays null until onViewCreated has run, and
        // cameraButtonClicked needs it.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        // This is the only place the controller is created, so the two result callbacks below can
        // only forward after onViewCreated has run.
        viewControllerSelfie = new ViewControllerSelfie(getActivity(), this);
    }

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        viewControllerSelfie.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @CallSuper
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        viewControllerSelfie.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void cameraButtonClicked(String raceSlug, String raceId, String uid, String owner, String comment) {
        analyticsService.eventSelfieAbstractCamera();
        viewControllerSelfie.cameraButtonClicked(raceSlug, raceId, uid, owner, comment);
    }

    protected String getImageOwner(CVTrackingPayload payload) {
        // Any exception while reading the owner, including the one a null payload or null
        // inscription raises, is logged and gives an empty owner instead of propagating.
        try {
            return payload.getInscription().fullName();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    protected String getImageComment(CVTrackingPayload payload) {
        // Builds "athleteId;dorsal" and leaves either side empty when that value is missing. For
        // example, athlete "A7" with dorsal "120" gives "A7;120", a missing dorsal gives "A7;",
        // and a null payload gives "" with no separator.
        String comment = "";
        if (payload != null) {
            if (!StringUtils.isEmpty(payload.getAthleteId())) {
                comment = payload.getAthleteId();
            }
            comment += ";";
            if (payload.getInscription() != null && !StringUtils.isEmpty(payload.getInscription().getDorsal())) {
                comment += payload.getInscription().getDorsal();
            }
        }
        return comment;
    }
}

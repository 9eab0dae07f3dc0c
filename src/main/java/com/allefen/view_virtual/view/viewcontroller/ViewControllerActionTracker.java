/*
 * Loads audio feedback cues for the current tracking payload and passes them to the feedback
 * service. init runs the superclass setup first. It then chains two asynchronous descriptor
 * requests, one for the "tracking" target and one for "tracking_done", and both append to one
 * shared list. The list reaches the feedback service only after the second reply. The payload and
 * the app and tracking services come from the superclass, and the feedback service is injected
 * here.
 */
package com.allefen.view_virtual.view.viewcontroller;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVActionDescriptor;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.utils.AudioDescriptorUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ViewControllerActionTracker extends ViewControllerTracker {

    /**
     * Injection runs in the constructor, so the injected fields are filled before any caller can
     * reach init and start a load.
     */
    public ViewControllerActionTracker() {
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
    }

    @Inject
    protected CVFeedbackService feedbackService;


    @Override
    public void init(String language) {
        // loadAudioTarget needs trackingPayload. If it is null, neither request is sent and the
        // feedback service never receives a list.
        super.init(language);

        loadFeedbackAndActions(language);
    }

    private void loadFeedbackAndActions(String language) {
        loadAudios(language);
    }

    private void loadAudios(final String language) {
        final ArrayList<CVFeedbackService.AudioDistance> audios = new ArrayList<>();

        loadAudioTarget("tracking", audios, language, new UnifiedDefaultCallback<ArrayList<CVFeedbackService.AudioDistance>>() {
            @Override
            public void onResult(boolean success, ArrayList<CVFeedbackService.AudioDistance> result, String error, int code) {
                // The second load starts inside the first reply, whether or not that reply
                // succeeded, so its entries follow the tracking ones. For example, two tracking
                // cues and one done cue give a three-entry list.
                loadAudioTarget("tracking_done", audios, language, new UnifiedDefaultCallback<ArrayList<CVFeedbackService.AudioDistance>>() {
                    @Override
                    public void onResult(boolean success, ArrayList<CVFeedbackService.AudioDistance> result, String error, int code) {
                        feedbackService.setAudioDistanceList(result);
                    }
                });
            }
        });
    }

    private void loadAudioTarget(String target, final ArrayList<CVFeedbackService.AudioDistance> audios, String language, final DefaultCallback<ArrayList<CVFeedbackService.AudioDistance>> callback) {
        if (trackingPayload != null) {
            appService.getRaceActionDescriptors(trackingPayload.getRaceId(), trackingPayload.getEventId(), language, target, new UnifiedDefaultCallback<List<CVActionDescriptor>>() {
                @Override
                public void onResult(boolean success, List<CVActionDescriptor> actions, String error, int code) {
                    // On failure or a null list nothing is added, but the callback below still
                    // fires with the entries gathered so far. A failed request therefore never
                    // stops the chain.
                    if (success && actions != null) {
                        for (CVActionDescriptor action : actions) {
                            // Only descriptors bound to "audio" are converted, and each can add
                            // several distance entries at once.
                            if (StringUtils.isEqual(action.getBind(), "audio")) {
                                audios.addAll(AudioDescriptorUtils.actionDescriptorToAudioDistance(action));
                            }
                        }
                    }
                    callback.onSuccess(audios);
                }
            });
        }
    }

    public void setSoundEnabled(boolean soundEnabled) {
        trackingService.setSoundEnabled(soundEnabled);
    }

}

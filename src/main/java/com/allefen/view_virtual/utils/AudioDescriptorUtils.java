package com.allefen.view_virtual.utils;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVActionDescriptor;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns an audio action descriptor into the distances at which the tracker plays it:
 * bind_aux "url" is the audio; "tracking_done" plays it at the finish; otherwise at bind_aux "meters",
 * and every "recurrent" meters (up to MAX_METERS).
 */
public class AudioDescriptorUtils {

    private static final double MAX_METERS = 100000;

    public static List<CVFeedbackService.AudioDistance> actionDescriptorToAudioDistance(CVActionDescriptor action) {
        List<CVFeedbackService.AudioDistance> audios = new ArrayList<>();
        Map<String, String> aux = action.getBind_aux();
        String url = aux != null ? aux.get("url") : null;
        if (StringUtils.isEmpty(url)) {
            return audios;
        }

        if (CVActionDescriptor.TARGET_TRACKING_DONE.equals(action.getTarget())) {
            CVFeedbackService.AudioDistance audio = new CVFeedbackService.AudioDistance(0, url);
            audio.finish = true;
            audios.add(audio);
            return audios;
        }

        double meters = parse(aux.get("meters"));
        if (meters > 0) {
            audios.add(new CVFeedbackService.AudioDistance(meters, url));
        }
        double recurrent = parse(action.getRecurrent());
        if (recurrent > 0) {
            for (double distance = recurrent; distance <= MAX_METERS; distance += recurrent) {
                audios.add(new CVFeedbackService.AudioDistance(distance, url));
            }
        }
        return audios;
    }

    private static double parse(String value) {
        try {
            return value != null ? Double.parseDouble(value.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

/*
 * Receives status updates and the outcome of each tracking start from CVTrackingServiceImpl.
 */
package com.allefen.core_virtual.service.tracking;

import com.allefen.core_virtual.model.CVTrackingFullStatus;

public interface CVTrackingServiceListener {

    void onStatusChanged(CVTrackingFullStatus trackingFullStatus);

    void onError();

    void onErrorPermission();

    void onErrorGPSDisabled();

    void onOk();
}

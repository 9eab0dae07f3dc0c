/*
 * Response whose payload is a single String.
 */
package com.allefen.core_virtual.model.inscription;

import com.allefen.core_virtual.model.CVResponse;

public class CVAddStorageResponse extends CVResponse<String> {
}

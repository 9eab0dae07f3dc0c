/*
 * Response whose payload is a list of T items.
 */
package com.allefen.core_virtual.model.inscription;

import com.allefen.core_virtual.model.CVResponse;

import java.util.ArrayList;

public class CVGetStorageResponse<T> extends CVResponse<ArrayList<T>> {
}

/*
 * CCResponse envelope whose data is a Photos wrapper.
 */
package com.allefen.core_copernico.model;

public class PhotosResponse extends CCResponse<Photos> {
}

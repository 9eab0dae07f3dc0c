package com.allefen.core_commons.base.model;

// Result block of a copernico response, filled by Gson.
public class Result {

    private int code;
    private String message;
}

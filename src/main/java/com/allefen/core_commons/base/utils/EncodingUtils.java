/*
 * Decodes Base64 text with Android's default flags and reads the resulting bytes as UTF-8.
 */
package com.allefen.core_commons.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncodingUtils {

    public static String fromBase64(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}

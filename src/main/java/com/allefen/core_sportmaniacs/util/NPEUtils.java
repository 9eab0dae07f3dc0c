package com.allefen.core_sportmaniacs.util;

/**
 * Funciones encaminadas a prevenir valores nulos en números
 */
public class NPEUtils {

    /**
     *
     * @param possibleLong puede ser nulo o no
     * @param defaultValue valor por defecto si es nulo
     * @return valor por defecto en caso de ser nulo
     */
    public static long toLong(Long possibleLong, long defaultValue) {
        if (possibleLong == null) {
            return defaultValue;
        } else {
            return possibleLong;
        }
    }

}

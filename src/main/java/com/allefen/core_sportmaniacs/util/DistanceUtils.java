package com.allefen.core_sportmaniacs.util;

import java.text.DecimalFormatSymbols;

public class DistanceUtils {

    /**
     * Pads on the left by mutating the given builder, and never truncates a string already at or
     * past the length.
     */
    public static String fillWithZeroes(StringBuilder str, int length) {
        while (str.length() < length) {
            str.insert(0, "0");
        }
        return str.toString();
    }

    public static String roundTo(int value, int decimals) {
        return DistanceUtils.fillWithZeroes(new StringBuilder(String.valueOf(value)), decimals);
    }

    public static String roundTo(double value, int decimals) {
        String result = "";
        int entero = (int) Math.floor(value);

        double factor = Math.pow(10, decimals);

        // The fraction can round up to a full unit, e.g. 2.999 with 2 decimals gives 100, so it
        // carries into the integer part and gives "03" + separator + "00".
        int dec = (int) Math.round((value - entero) * factor);
        if (dec >= factor) {
            entero++;
            dec -= (int) factor;
        }

        // The separator comes from the default locale, so the output varies by locale.
        result = fillWithZeroes(new StringBuilder(String.valueOf(entero)), decimals) + DecimalFormatSymbols.getInstance().getDecimalSeparator() + fillWithZeroes(new StringBuilder(String.valueOf(dec)), decimals);
        return result;
    }

    /**
     * Convierte el ritmo medio para running de s/m a min/km
     *
     * @param velocidad en s/m
     * @return String con el tiempo formateado en formato %2f'%2f"
     * e.g. 04'55"
     */
    public static String convertAverageRunning(double velocidad) {
        // s/m times 1000/60 gives min/km, e.g. 0.3 s/m gives "05'00\"/km".
        double velocidadMinKm = velocidad * 16.66667;
        int minutos = (int) Math.floor(velocidadMinKm);
        int segundos = (int) Math.floor((velocidadMinKm - minutos) * 60);

        String result = roundTo(minutos, 2) + "'" + roundTo(segundos, 2) + "\"/km";
        return result;
    }

    /**
     * Convierte el ritmo medio para swimming de s/m a min/100m
     *
     * @param velocidad en s/m
     * @return String con el tiempo formateado en formato %2f'%2f"
     * e.g. 1'55"
     */
    public static String convertAverageSwimming(double velocidad) {
        // s/m times 100/60 gives min/100m.
        double velocidadMin100m = velocidad * 1.666667;
        int minutos = (int) Math.floor(velocidadMin100m);
        int segundos = (int) Math.floor((velocidadMin100m - minutos) * 60);

        String result = roundTo(minutos, 2) + "'" + roundTo(segundos, 2) + "\"/100m";
        return result;
    }

    /**
     * Convierte el ritmo medio para bicicleta de s/m a km/h
     *
     * @param velocidad en s/m
     * @return String con la velocidad formateada con dos decimales
     * e.g. 35.40 km/h
     */
    public static String convertAverageBike(double velocidad) {
        double velocidadMinKm = 0;
        // Zero speed skips the division and yields "00.00 km/h".
        if (velocidad != 0) {
            velocidadMinKm = 3600.0 / (velocidad * 1000.0002);
        }
        int horas = (int) Math.floor(velocidadMinKm);
        // The two decimals are truncated, not rounded.
        int minutos = (int) Math.floor((velocidadMinKm - horas) * 100);

        String result = roundTo(horas, 2) + "." + roundTo(minutos, 2) + " km/h";
        return result;
    }

    /**
     * Time is in milliseconds; the result is distance per second, and 0 when time is 0.
     */
    public static double calculateAverage(long time, double distance) {
        if (time == 0) return 0;
        return distance / (time / 1000f);
    }
}

package com.allefen.core_copernico.util;

import java.text.DecimalFormatSymbols;

/**
 * Formatting helpers for averages and zero-padded numbers
 */
public class DistanceUtils {
	/**
	 * Left-pad the string with zeroes
	 * @param correctedSb The string to fill
	 * @param correctedLength The minimum number of digits for the filled string
	 * @return The filled string
	 */
	public static String fillWithZeroes(final StringBuilder correctedSb, final int correctedLength) {
		while (correctedSb.length() < correctedLength) {
			correctedSb.insert(0, "0");
		}
		return correctedSb.toString();
	}
	
	/**
	 * Pad an int with leading zeroes
	 * @param number The number to pad
	 * @param precision The minimum number of digits of the padded number
	 * @return The padded number
	 */
	public static String roundTo(final int number, final int precision) {
		final StringBuilder correctedSb = new StringBuilder(String.valueOf(number));
		return fillWithZeroes(correctedSb, precision);
	}
	
	/**
	 * Round a double to two decimals, padding the integer part with leading zeroes
	 * @param value The number to round
	 * @param precision The minimum number of digits of the integer part
	 * @return The rounded number
	 */
	private static String roundTo(final double value, final int precision) {
		final int intPart = (int) Math.floor(value);
		final int decPart = (int) Math.round((value - intPart) * Math.pow(10, 2));
		final StringBuilder correctedSb = new StringBuilder(String.valueOf(intPart));
		return fillWithZeroes(correctedSb, precision) + DecimalFormatSymbols.getInstance().getDecimalSeparator() + String.valueOf(decPart);
	}
	
	/**
	 * Format an avarage time to a running average
	 * @param averageTime The time of the average
	 * @return The formatted average
	 */
	public static String convertAverageRunning(final double averageTime) {
		final double timeMin = averageTime * 16.66667d;
		final int timeMinInt = (int) Math.floor(timeMin);
		final int timeSec = (int) Math.floor((timeMin - timeMinInt) * 60d);
		return roundTo(timeMinInt, 2) + "'" + roundTo(timeSec, 2) + '"' + "/km";
	}
	
	/**
	 * Format an avarage time to a swimming average
	 * @param averageTime The time of the average
	 * @return The formatted average
	 */
	public static String convertAverageSwimming(final double averageTime) {
		final double timeMin = averageTime * 1.666667d;
		final int timeMinInt = (int) Math.floor(timeMin);
		final int timeSec = (int) Math.floor((timeMin - timeMinInt) * 60d);
		return roundTo(timeMinInt, 2) + "'" + roundTo(timeSec, 2) + '"' + "/100m";
	}
	
	/**
	 * Format an avarage time to a bike average
	 * @param averageTime The time of the average
	 * @return The formatted average
	 */
	public static String convertAverageBike(final double averageTime) {
		final double timeMin = (averageTime != 0d) ? (3600d / (averageTime * 1000.0002d)) : 0d;
		final int timeMinInt = (int) Math.floor(timeMin);
		final int timeSec = (int) Math.floor((timeMin - timeMinInt) * 100d);
		return roundTo(timeMinInt, 2) + "." + roundTo(timeSec, 2) + " km/h";
	}
	
	/**
	 * Calculate the average speed
	 * @param time The time spent running the given distance
	 * @param distance The distance
	 * @return The average speed, or 0 when no time was spent
	 */
	public static double calculateAverage(final long time, final double distance) {
		if (time == 0L) {
			return 0d;
		}
		return (double) (distance / (time / 1000f));
	}
}

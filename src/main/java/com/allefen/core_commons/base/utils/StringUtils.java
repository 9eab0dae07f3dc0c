/*
 * Null-tolerant string helpers for emptiness, equality, truncation, accent removal and
 * capitalisation.
 */
package com.allefen.core_commons.base.utils;

import java.text.Normalizer;

public class StringUtils {

    public static boolean isEmpty(String str) {
        // Whitespace-only strings such as " " are not empty.
        return str == null || str.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String maxSize(String str, int max, boolean ellipsis) {
        if (str == null || str.length() <= max) {
            return str;
        }
        // The ellipsis is added beyond max: ("abcdef", 3, true) gives "abc...", which is six
        // characters.
        return ellipsis ? str.substring(0, max) + "..." : str.substring(0, max);
    }

    public static String stripAccents(String str) {
        if (str == null) {
            return null;
        }
        // NFD splits letters such as "é" into a base letter plus a combining mark, which the regex
        // then removes, giving "e".
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    // Upper-cases the first letter (and, with everyWord, the first letter of each word).
    public static String toCamelCase(String str, boolean everyWord) {
        if (isEmpty(str)) {
            return str;
        }
        StringBuilder builder = new StringBuilder(str.length());
        boolean upperNext = true;
        for (char c : str.toCharArray()) {
            // Leading whitespace is copied while still waiting for a letter, and the rest is not
            // lower-cased. So " ana maria" gives " Ana Maria" with everyWord and " Ana maria"
            // without.
            if (upperNext && !Character.isWhitespace(c)) {
                builder.append(Character.toUpperCase(c));
                upperNext = false;
            } else {
                builder.append(c);
                if (everyWord && Character.isWhitespace(c)) {
                    upperNext = true;
                }
            }
        }
        return builder.toString();
    }
}

/*
 * Holds the service base address and process-wide, mutable login settings that other code reads
 * and may overwrite at run time.
 */
package com.allefen.core_sportmaniacs.util;

public class Constants {
    public static class BASEURL {
        public static String BASE_SPORTMANIACS = "https://api-aws.sportmaniacs.com";
    }

    public static class USER {
        public static String userLogin = "";
        public static String userPassword = "";
        public static boolean autoLogin = false;
    }
}

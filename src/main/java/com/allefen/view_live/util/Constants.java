/*
 * Mutable static settings grouped by area, read and reassigned at runtime since none are final.
 * BASE is copied from the core constants when this class initialises; the rest start with literal
 * defaults.
 */
package com.allefen.view_live.util;

public class Constants {
    public static class BASEURL {
        /**
         * Copied once, so a later reassignment of the core field is not reflected here.
         */
        public static String BASE = com.allefen.core_copernico.util.Constants.BASEURL.BASE;
        public static String BASE_SHARING = "https://racing.example/";
    }

    public static class UI {
        public static boolean hideProfileTab = false;
    }

    public static class URL {
        public static String privacy = "";
    }

    public static class USER {
        public static boolean autoLogin = false;
        public static String userLogin = "";
        public static String userPassword = "";
    }
}

/*
 * Holds public, non-final static settings: a privacy link plus an auto-login flag and credentials,
 * which any code can reassign at runtime.
 */
package com.allefen.view_virtual.utils;

public class Constants {
    public static class URL {
        public static String privacy = "";
    }

    public static class USER {
        public static boolean autoLogin = false;
        public static String userLogin = "";
        public static String userPassword = "";
    }
}

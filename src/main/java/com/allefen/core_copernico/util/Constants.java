package com.allefen.core_copernico.util;

/**
 * Constants class
 *
 *
 * Base URLs used by the application.
 */

public class Constants {
    public static class BASEURL {
        public static String BASE = "https://api.example/prod";
        public static String BASE_VIRTUAL = "https://virtual-api.example/api/";
        public static String BASE_SOCKET = "http://socket.example:4321/";
    }
}

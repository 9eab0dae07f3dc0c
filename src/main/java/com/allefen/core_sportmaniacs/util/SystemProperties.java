package com.allefen.core_sportmaniacs.util;

import java.lang.reflect.Method;

public class SystemProperties {

    private static Class<?> mClassType = null;
    private static Method mGetMethod = null;


    private static void init() {
        try {
            if (mClassType == null) {
                mClassType = Class.forName("android.os.SystemProperties");
                mGetMethod = mClassType.getDeclaredMethod("get", String.class);
            }
        }
        catch (Exception e) {
            //TODO fail gracefully
        }
    }

    public static String get(String key, String def) {
        init();

        String ret = null;
        try {
            ret = (String)mGetMethod.invoke(mClassType, key);
        }
        catch (Exception e) {
            //TODO fail gracefully
        }

        //If an error has occured or if the property not defined, return the default value
        if ((ret == null) || (ret.trim().equals("")))
            ret = def;

        return ret;
    }
}

/*
 * The class and its get(String) method are looked up lazily on the first get call and cached in
 * static fields for later calls.
 */
package com.allefen.core_copernico.util;

import java.lang.reflect.Method;

/**
 * Reads Android system properties through reflection.
 *
 */
public class SystemProperties {

    private static Class<?> mClassType = null;
    private static Method mGetMethod = null;

    private static void init(){
        try{
            if (mClassType == null){
                mClassType = Class.forName("android.os.SystemProperties");
                mGetMethod = mClassType.getDeclaredMethod("get",new Class[] { String.class });
            }
        }catch(Exception e){}
    }

    /**
     * Returns information based on "key", while otherwise returning
     * "defaultProp"
     */
    public static String get(String key, String defaultProp) {
        init();
        String result = null;
        try {
            result = (String) mGetMethod.invoke(mClassType, key);
        } catch (Exception e) {}
        // If the lookup failed, invoke throws and the exception is swallowed; that, a null result
        // or a blank value all return defaultProp.
        if ((result == null) || result.trim().equals(""))
            result = defaultProp;

        return result;
    }
}

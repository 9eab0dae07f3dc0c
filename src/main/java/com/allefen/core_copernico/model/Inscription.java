/*
 * String-to-string HashMap with a no-argument constructor and a constructor that copies the
 * entries of a given map.
 */
package com.allefen.core_copernico.model;

import java.util.HashMap;
import java.util.Map;

public class Inscription extends HashMap<String,String>{
    public Inscription(){}
    public Inscription(Map<? extends String, ? extends String> map){
        super(map);
    }
}

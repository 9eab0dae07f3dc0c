/*
 * Holds a value with the time it was last set and hides it once more than timeout milliseconds
 * have passed. A timeout of 0 means the value never expires.
 */
package com.allefen.core_copernico.model;

public class Expirable<T> {

    private T value;
    private long timeout;
    private long valueSetted;

    public Expirable(T value) {
        this(value, 0);
    }

    public Expirable(T value, long timeout) {
        set(value);
        this.timeout = timeout;
    }

    public boolean isExpired() {
        // The comparison is strictly greater than: with timeout 1000 and a set at time t, get
        // still returns the value at t+1000 and returns null from t+1001.
        return timeout != 0 && System.currentTimeMillis() - valueSetted > timeout;
    }

    public T get() {
        if(!isExpired()){
            return value;
        }
        else {
            return null;
        }
    }

    public void set(T value) {
        valueSetted = System.currentTimeMillis();
        this.value = value;
    }
}

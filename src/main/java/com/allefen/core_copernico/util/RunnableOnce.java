/*
 * Runs the subclass body at most once until reset() clears the flag; further run() calls are
 * ignored.
 */
package com.allefen.core_copernico.util;

public abstract class RunnableOnce implements Runnable {

    private boolean ran = false;

    @Override
    public final void run() {
        if (!ran) {
            ran = true;
            runOnce();
        }
    }

    public abstract void runOnce();

    public void reset() {
        ran = false;
    }
}

package com.allefen.core_sportmaniacs.util;

/**
 * Este Runnable asegura que SOLO se puede llamar a su método runOnce una vez desde su método run()
 */

public abstract class RunnableOnce implements Runnable {

    private boolean ran = false;

    @Override
    public final void run() {
        if (!ran) {
            ran = true;
            runOnce();
        }
    }

    public void reset() {
        ran = false;
    }

    public abstract void runOnce();
}

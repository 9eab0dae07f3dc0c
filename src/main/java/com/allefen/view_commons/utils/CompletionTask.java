package com.allefen.view_commons.utils;

// Runs its callback once, when the given number of steps have completed; later steps are ignored
public class CompletionTask {

    private int remaining;
    private Runnable then;
    private boolean done = false;

    public CompletionTask(int steps) {
        this.remaining = steps;
    }

    public synchronized void then(Runnable then) {
        this.then = then;
        fireIfDone();
    }

    public synchronized void completedStep() {
        remaining--;
        fireIfDone();
    }

    private void fireIfDone() {
        if (!done && remaining <= 0 && then != null) {
            done = true;
            then.run();
        }
    }
}

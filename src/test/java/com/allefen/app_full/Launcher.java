package com.allefen.app_full;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The program's start outside the tests: Robolectric (the app's host here) only builds its Android sandbox through
 * JUnit, so this runs {@link LaunchApp}, which starts the stand-in server and the app, and prints the screen it reaches.
 */
public class Launcher {

    /**
     * Exits with 0 when every test passed and 1 otherwise, so a script can act on the result.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchApp.class);
        // Failures go to stderr, so stdout carries only the screen's tree and the picture's path.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Robolectric leaves non-daemon threads behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

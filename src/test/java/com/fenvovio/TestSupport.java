/*
 * Provides shared helpers that Robolectric tests use to drive asynchronous SDK code. A
 * process-wide SecurityManager, installed when this class is first loaded, turns System.exit into
 * a catchable ExitCalled and refuses every connection while offline is set. await pumps the main
 * looper until a condition holds, next follows the screen an activity started, and running looks
 * for live worker threads. call issues plain GETs to the test server. The trap only works in tests
 * that have already referred to this class.
 */
package com.fenvovio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared test helpers: bounded waits, the System.exit trap, following started screens, the stand-in's control calls. */
public final class TestSupport {
    /** Thrown instead of ending the test JVM when the code calls System.exit. */
    public static class ExitCalled extends SecurityException {
        /**
         * The code the caller passed to System.exit, kept so a catch block can check it.
         */
        public final int status;

        ExitCalled(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /**
     * Set just before ExitCalled is thrown. Tests reset it to null in setup, because it is static
     * and would otherwise carry a status over from an earlier test.
     */
    public static volatile Integer exitStatus;

    /** While true, every connection is refused: the services are unreachable. */
    public static volatile boolean offline;

    static {
        // Replaces the JVM-wide manager once, when this class is loaded. Every check it does not
        // override keeps the default behaviour.
        System.setSecurityManager(new SecurityManager() {
            // Both permission checks are empty, so the manager never refuses anything except exits
            // and, while offline, connections.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Walks the current call stack. If any frame belongs to the test runner, the exit
                // is allowed, so the run can still end normally.
                for (StackTraceElement frame : new Throwable().getStackTrace()) {
                    if (frame.getClassName().startsWith("org.apache.maven.surefire")) {
                        return; // the test runner's own exit at the end of the run
                    }
                }
                // Records the status first, so it stays visible even if the code under test
                // catches the exception.
                exitStatus = status;
                throw new ExitCalled(status);
            }

            @Override
            public void checkConnect(String host, int port) {
                // Read on every socket connect. A URL fetch fails with this SecurityException
                // until the flag is cleared.
                if (offline) {
                    throw new SecurityException("offline: " + host + ":" + port);
                }
            }
        });
    }

    private TestSupport() {
    }

    /** Idles the main looper until the condition holds, for at most the given seconds. */
    public static void await(String what, int seconds, BooleanSupplier condition) {
        // seconds * 1000L is computed as a long, so a large timeout cannot overflow int. With zero
        // seconds the loop never runs and the wait fails without checking the condition even once.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // Runs posted main-thread work before each check, so results that workers hand back
            // through a Handler become visible.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Sleeps 20 ms between checks, giving background threads time to finish without
                // spinning the CPU.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Builds and starts the screen that the given activity started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Takes the intent off the shadow's queue. A second call therefore sees the next start, or
        // null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        // setup() takes the new activity through create, start and resume, using the same intent,
        // so its extras reach onCreate.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Whether some thread still runs code of the class's inner classes (e.g. a click's worker). */
    public static boolean running(Class<?> c) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // Matching on the class name plus "$" counts only nested or anonymous classes,
                // such as ZdJoyUserInfoActivity$1. Methods of the outer class itself never count.
                if (frame.getClassName().startsWith(c.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A GET to the stand-in server (e.g. a test's own call that marks an order paid); answers the body. */
    public static String call(String url) throws IOException {
        // Opens a plain GET and reads the whole body as UTF-8; the stream closes on return. It is
        // subject to the offline switch like any other connection.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}

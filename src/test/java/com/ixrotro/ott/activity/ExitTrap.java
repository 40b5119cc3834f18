package com.ixrotro.ott.activity;

import org.robolectric.annotation.internal.DoNotInstrument;

import java.security.Permission;

/**
 * Runs code that ends the app with System.exit and turns the exit into an exception, so the test
 * JVM goes on. An exit on another thread is kept in last, for the code to wait for.
 */
public class ExitTrap {
    public static class Exit extends SecurityException {
        public final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    public static volatile Exit last;

    /** Left as it is by the host, which instruments the app's packages, these tests among them. */
    @DoNotInstrument
    @SuppressWarnings("removal")
    static class Trap extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw last = new Exit(status);
        }
    }

    @SuppressWarnings("removal")
    public static Exit run(Runnable code) {
        last = null;
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new Trap());
        try {
            code.run();
            if (last != null) {
                return last;
            }
        } catch (Exit e) {
            return e;
        } finally {
            System.setSecurityManager(previous);
        }
        throw new AssertionError("the app did not exit");
    }
}

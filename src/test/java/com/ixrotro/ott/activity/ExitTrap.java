package com.ixrotro.ott.activity;

import java.security.Permission;

/**
 * Runs code that ends the app with System.exit and turns the exit into an exception, so the test
 * JVM goes on.
 */
public class ExitTrap {
    public static class Exit extends SecurityException {
        public final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    @SuppressWarnings("removal")
    public static Exit run(Runnable code) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            code.run();
        } catch (Exit e) {
            return e;
        } finally {
            System.setSecurityManager(previous);
        }
        throw new AssertionError("the app did not exit");
    }
}

/*
 * Installs itself as the JVM's security manager on construction and removes itself on close, so it
 * belongs in a try-with-resources block. Every permission check passes except exit, which throws
 * ExitException carrying the status instead of ending the JVM.
 */
package app;

import java.security.Permission;

/** Turns System.exit into an ExitException while it is open, so a test can see the app leave. */
@SuppressWarnings("removal")
public final class ExitTrap extends SecurityManager implements AutoCloseable {
    public static final class ExitException extends SecurityException {
        public final int status;

        ExitException(int status) {
            super("exit " + status);
            this.status = status;
        }
    }

    public ExitTrap() {
        System.setSecurityManager(this);
    }

    /**
     * These empty overrides allow every other check, including the setSecurityManager call that
     * close makes.
     */
    @Override
    public void checkPermission(Permission permission) {
    }

    @Override
    public void checkPermission(Permission permission, Object context) {
    }

    @Override
    public void checkExit(int status) {
        // Thrown inside System.exit before the JVM stops, so assertThrows can catch it and read
        // the status.
        throw new ExitException(status);
    }

    @Override
    public void close() {
        System.setSecurityManager(null);
    }
}

/*
 * Unchecked, so it passes through callers untyped; the underlying failure stays as its cause.
 */
package app.startup;

/**
 * Raised when a start-up component cannot be found or created.
 */
public final class StartupException extends RuntimeException {
    public StartupException(Throwable cause) {
        super(cause);
    }
}

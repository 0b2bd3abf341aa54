package session;

/**
 * The user's session, as the app's dependencies hold it.
 */
public final class Session {
}

/*
 * Holds a shared integer constant for the sync package.
 */
package app.premiumview.sync;

/**
 * DEFAULT_VALUE is always 0.
 */
@SuppressWarnings("ALL")
public final class SyncConstants {

    public static final int DEFAULT_VALUE = 0;
}

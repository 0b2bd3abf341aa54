package app.premiumview.sync;

import java.util.ArrayList;

/**
 * DEFAULT_VALUE is always 0; the list built in the static block is not kept.
 */
@SuppressWarnings("ALL")
public final class SyncConstants {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        new ArrayList<>();
    }
}

/*
 * Every call builds a new high-importance channel under the same fixed id; it takes effect only
 * once registered with NotificationManager.
 */
package channels;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Creates the channel that push notifications are posted on.
 */
public final class ChannelFactory {
    public static final String CHANNEL_ID = "CHANNEL_ID";

    public static NotificationChannel create(String name) {
        return new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
    }
}

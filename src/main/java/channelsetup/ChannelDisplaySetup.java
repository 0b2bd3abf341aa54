/*
 * Sets the given channel's lock-screen visibility to public, so its notifications appear with
 * their full content while the device is locked.
 */
package channelsetup;

import android.app.Notification;
import android.app.NotificationChannel;

/**
 * Shows the channel's notifications in full on the lock screen.
 */
public final class ChannelDisplaySetup {
    public static void apply(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }
}

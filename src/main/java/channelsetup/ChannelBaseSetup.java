/*
 * Turns on the launcher badge and the notification light on the channel object passed in, changing
 * it in place.
 */
package channelsetup;

import android.app.NotificationChannel;

/**
 * Lets the channel's notifications show a badge and blink the light.
 */
public final class ChannelBaseSetup {
    public static void apply(NotificationChannel channel) {
        channel.setShowBadge(true);
        channel.enableLights(true);
    }
}

/*
 * Turns on vibration for the channel object passed in, changing that object in place.
 */
package channelsetup;

import android.app.NotificationChannel;

/**
 * Lets the channel's notifications vibrate.
 */
public final class ChannelAlertSetup {
    public static void apply(NotificationChannel channel) {
        channel.enableVibration(true);
    }
}

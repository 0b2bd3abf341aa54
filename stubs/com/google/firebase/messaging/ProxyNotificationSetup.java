// Stand-in for Firebase Messaging's notification-delegation set-up (not served): it records that
// the set-up ran and whether the manifest lets the library post notifications for the app.
package com.google.firebase.messaging;

import android.content.Context;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class ProxyNotificationSetup implements Runnable {
    private final Context context;
    private final boolean enabled;
    private final TaskCompletionSource<Void> source;

    public ProxyNotificationSetup(Context context, boolean enabled, TaskCompletionSource<Void> source) {
        this.context = context;
        this.enabled = enabled;
        this.source = source;
    }

    @Override
    public void run() {
        context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).edit()
                .putBoolean("proxy_notification_initialized", true)
                .putBoolean("proxy_notification_enabled", enabled)
                .apply();
        source.trySetResult(null);
    }
}

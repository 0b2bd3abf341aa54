package app.premiumview.feed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessaging;

import data.AppDatabase;

import g6.j_2;
import g6.l_2;

import j9.e0_2;

import util.Logger;

/**
 * Runs one of two jobs. With type 0 the payload must be a PostListFragment; with any other type it
 * must be a FirebaseMessaging. Otherwise the cast throws ClassCastException.
 */
public final class BackgroundTask implements Runnable {

    public final int type;

    public final Object payload;

    public BackgroundTask(final int type, final Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                syncPosts();
                break;
            default:
                addProxyNotification();
                break;
        }
    }

    /**
     * Clears the stored posts of the fragment's feed, logging the count before and after. It then
     * sends API_DATA_UPDATE with the feed URL, which PostListFragment's receiver matches against
     * its own feedUrl.
     */
    private void syncPosts() {
        final PostListFragment fragment = (PostListFragment) payload;
        StringBuilder sb = new StringBuilder("Count Before : ");
        // The database is created on first use if nothing else has created it yet.
        if (AppDatabase.instance == null) {
            AppDatabase.init(fragment.context);
        }
        sb.append(AppDatabase.instance.postDao().countPosts(fragment.feedUrl));
        Logger.log("PWV", sb.toString());
        if (AppDatabase.instance == null) {
            AppDatabase.init(fragment.context);
        }
        AppDatabase.instance.postDao().clearPosts(fragment.feedUrl);
        sb = new StringBuilder("Count After : ");
        if (AppDatabase.instance == null) {
            AppDatabase.init(fragment.context);
        }
        sb.append(AppDatabase.instance.postDao().countPosts(fragment.feedUrl));
        Logger.log("PWV", sb.toString());
        Intent intent = new Intent("API_DATA_UPDATE");
        intent.putExtra("FEED_URL", fragment.feedUrl);
        g1.a_2.a(fragment.context).c(intent);
        Logger.log("PWV", "Broadcast - API_DATA_UPDATE");
    }

    private void addProxyNotification() {
        Context context = ((FirebaseMessaging) payload).d;
        Context storeContext = context.getApplicationContext();
        // Falls back to the given context when there is no application context.
        SharedPreferences prefs = (storeContext == null ? context : storeContext)
                .getSharedPreferences("com.google.firebase.messaging", 0);
        // Does nothing once proxy_notification_initialized is true in these preferences.
        if (!prefs.getBoolean("proxy_notification_initialized", false)) {
            // Stays true when the manifest has no delegation key, or when the package lookup
            // fails.
            boolean isNotificationProxyEnabled = true;
            try {
                Context applicationContext = context.getApplicationContext();
                final PackageManager packageManager = applicationContext.getPackageManager();
                if (packageManager != null) {
                    final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                            applicationContext.getPackageName(), PackageManager.GET_META_DATA);
                    if ((applicationInfo != null)
                            && (applicationInfo.metaData != null)
                            && applicationInfo.metaData
                            .containsKey("firebase_messaging_notification_delegation_enabled")) {
                        isNotificationProxyEnabled = applicationInfo.metaData
                                .getBoolean("firebase_messaging_notification_delegation_enabled");
                    }
                }
            } catch (final PackageManager.NameNotFoundException ignored) {}

            // Only API 29 (Q) and later run e0_2; earlier versions take the l_2 path instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                j_2 source = new j_2<>();
                new e0_2(context, isNotificationProxyEnabled, source).run();
                return;
            }
            l_2.e(null);
        }
    }
}

/*
 * Runs one of two background jobs, chosen by type. Type 0 treats the payload as a
 * PostListFragment, removes that feed's non-favourite stored posts and broadcasts API_DATA_UPDATE
 * so the fragment reloads. Any other type treats the payload as a FirebaseMessaging instance and
 * runs the notification-delegation set-up while a stored flag is unset. PostListFragment queues
 * type 0 on the disk executor from onCreate for WpApi feeds. The payload's runtime class must
 * match the type, or the cast in the chosen job throws ClassCastException.
 */
package app.premiumview.feed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;

import app.premiumview.db.AppDatabase;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.ProxyNotificationSetup;

import util.Logger;

public final class BackgroundTask implements Runnable {

    /**
     * Selects the job in run: 0 means post pruning, and every other value, for example 1 or -1,
     * means proxy-notification set-up.
     */
    public final int type;

    /**
     * Its class must fit type: a PostListFragment for 0, a FirebaseMessaging otherwise.
     */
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
     * Trims the stored posts of the fragment's feed to its favourites and newest 100, logging the
     * count before and after. It then
     * sends API_DATA_UPDATE with the feed URL, which PostListFragment's receiver matches against
     * its own feedUrl.
     */
    private void syncPosts() {
        final PostListFragment fragment = (PostListFragment) payload;
        StringBuilder sb = new StringBuilder("Count Before : ");
        // The database singleton may be unset if nothing has opened it yet, so each access
        // re-checks it and initializes it from the fragment's context.
        if (AppDatabase.instance == null) {
            AppDatabase.init(fragment.context);
        }
        sb.append(AppDatabase.instance.postDao().countBySource(fragment.feedUrl));
        Logger.log("PWV", sb.toString());
        if (AppDatabase.instance == null) {
            AppDatabase.init(fragment.context);
        }
        // Sits between the two counts, so the second log shows how many rows the delete left for
        // this feed URL.
        AppDatabase.instance.postDao().deleteNonFavoriteBySource(fragment.feedUrl);
        sb = new StringBuilder("Count After : ");
        if (AppDatabase.instance == null) {
            AppDatabase.init(fragment.context);
        }
        sb.append(AppDatabase.instance.postDao().countBySource(fragment.feedUrl));
        Logger.log("PWV", sb.toString());
        Intent intent = new Intent("API_DATA_UPDATE");
        intent.putExtra("FEED_URL", fragment.feedUrl);
        // A local broadcast reaches only receivers in this process; the fragment registers in
        // onResume and unregisters in onPause, so a paused fragment misses it and relies on its
        // next onResume reload instead.
        LocalBroadcastManager.getInstance(fragment.context).sendBroadcast(intent);
        Logger.log("PWV", "Broadcast - API_DATA_UPDATE");
    }

    private void addProxyNotification() {
        Context context = ((FirebaseMessaging) payload).context;
        Context storeContext = context.getApplicationContext();
        // Falls back to the given context when getApplicationContext returns null; the preferences
        // file is the messaging library's own.
        SharedPreferences prefs = (storeContext == null ? context : storeContext)
                .getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        // The set-up runs only while this flag is absent or false.
        if (!prefs.getBoolean("proxy_notification_initialized", false)) {
            // Defaults to enabled; only the manifest meta-data key can turn it off, and a missing
            // package entry keeps the default.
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

            // Only API 29 (Q) and later run the set-up; earlier versions get a completed task instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The set-up object receives the completion source and its run is called directly,
                // so it executes on this worker thread.
                TaskCompletionSource source = new TaskCompletionSource<>();
                new ProxyNotificationSetup(context, isNotificationProxyEnabled, source).run();
                return;
            }
            Tasks.forResult(null);
        }
    }
}

/*
 * Exercises NotificationsActivity against a real NotificationDatabase in the Robolectric
 * application context. Rows are inserted through insertNotification, then the activity is opened
 * and its RecyclerView is measured and laid out by hand so child rows exist to read and click. The
 * tests cover the empty state, the 20-row cap with the newest first, pull-to-refresh, opening a
 * row in WebViewActivity, and dropping a row whose content type the screen does not open. They
 * also cover upgrading older table layouts to version 3.
 */
package app.premiumview.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.postdata.NotificationDatabase;

import hjs.android.app.R;

import notification.NotificationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationDatabase database = new NotificationDatabase(context);

    /**
     * Inserts one notification whose url ends with its title, so a tapped row's page can be
     * checked from the title alone.
     */
    private void store(String osId, String type, String title, long createdAt) {
        NotificationItem item = new NotificationItem();
        item.setUuid(osId);
        item.setContentType(type);
        item.setTitle(title);
        item.setUrl("https://www.portal.example/" + title);
        item.setCreated_at(createdAt);
        database.insertNotification(item);
    }

    private NotificationsActivity open() {
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Laying the list out at 480 by 4000 pixels gives it room to create a child view for each
        // shown row, which the getChildAt calls in the tests rely on.
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 480, 4000);
        return activity;
    }

    @Test
    public void listsTheTwentyNewestKeptRowsShowsEmptyAndRefreshesOnPull() {
        // Opened before any row is stored, so the empty view shows and the list is hidden.
        NotificationsActivity empty = open();
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());
        assertEquals(View.GONE, empty.recyclerView.getVisibility());

        long now = System.currentTimeMillis();
        // Of the 24 rows stored here, the one with a null id and the one created 31 days back (31
        // * 24 * 3600 * 1000 ms) are expected not to remain, leaving 22 in the table.
        store(null, "url", "no-id", now);
        store("old", "url", "old", now - 31L * 24 * 3600 * 1000);
        for (int i = 0; i < 22; i++) {
            store("id" + i, "url", "n" + i, now);
        }
        NotificationsActivity activity = open();
        // The list is capped at 20 and the newest comes first; all 22 kept rows share one
        // created_at, and n21, stored last, is expected at the top.
        assertEquals(20, activity.items.size());
        assertEquals("n21", activity.items.get(0).title);
        assertEquals(22, DatabaseUtils.queryNumEntries(database.database, "notification"));
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        // A row stored after the screen opened appears only once onRefresh reloads from the
        // database.
        store("id22", "url", "n22", now);
        activity.onRefresh();
        assertEquals("n22", activity.items.get(0).title);
    }

    @Test
    public void tappingARowOpensItsPageAndAnUnknownTypeIsDropped() {
        long now = System.currentTimeMillis();
        // The "audio" row is stored first and the "url" row second, and the list shows "page" at
        // position 0; tapping the "audio" row shows invalid_notification and removes it from both
        // the list and the table.
        store("broken", "audio", "broken", now);
        store("page", "url", "page", now);
        NotificationsActivity activity = open();
        TextView title = activity.recyclerView.getChildAt(0).findViewById(R.id.title);
        assertEquals("page", title.getText().toString());
        // The row opens WebViewActivity with title, os_id and url extras taken from the stored
        // notification.
        activity.recyclerView.getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("page", page.getStringExtra("title"));
        assertEquals("page", page.getStringExtra("os_id"));
        assertEquals("https://www.portal.example/page", page.getStringExtra("url"));

        activity.recyclerView.getChildAt(1).performClick();
        assertEquals(context.getString(R.string.invalid_notification), ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.items.size());
        assertEquals(1, DatabaseUtils.queryNumEntries(database.database, "notification"));
    }

    @Test
    public void versionOneAndTwoTablesAreUpgradedWithTheirRows() {
        // Builds a version 1 table without os_id and a version 2 table with it, each holding one
        // titled row, so that opening NotificationDatabase on that file runs its upgrade.
        for (int version = 1; version <= 2; version++) {
            String name = "v" + version + ".db";
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
            old.execSQL("CREATE TABLE notification (id INTEGER PRIMARY KEY, " + (version == 2 ? "os_id TEXT, " : "")
                    + "title TEXT, content TEXT, url TEXT, image TEXT, read INTEGER DEFAULT 0, created_at NUMERIC)");
            ContentValues row = new ContentValues();
            row.put("title", "kept");
            old.insert("notification", null, row);
            old.setVersion(version);
            old.close();
            // Removing the current notifications.db and renaming the prepared file into its place
            // makes the next open see the old schema version.
            context.getDatabasePath("notifications.db").delete();
            context.getDatabasePath(name).renameTo(context.getDatabasePath("notifications.db"));

            NotificationDatabase upgraded = new NotificationDatabase(context);
            try (Cursor cursor = upgraded.database.rawQuery("SELECT * FROM notification", null)) {
                cursor.moveToFirst();
                // Columns that the old tables lack come back as empty strings for message and
                // type, while the original title survives the upgrade.
                NotificationItem item = NotificationDatabase.fromCursor(cursor);
                assertEquals("kept", item.title);
                assertEquals("", item.message);
                assertEquals("", item.type);
            }
            assertEquals(3, upgraded.database.getVersion());
            upgraded.close();
        }
    }
}

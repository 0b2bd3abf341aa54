/*
 * Drives FCMService with hand-built messaging intents and checks three results of each message:
 * the row written to the notification table, the notification posted through the shadow
 * NotificationManager, and the local "NEW_NOTIFICATION" broadcast. setUp builds the service and
 * registers a receiver that records broadcast actions. deliver starts the service with one intent
 * and moves the main looper clock forward. rows reads the table back in insertion order, so
 * assertions can pair rows with deliveries. The picture test polls with awaitNotifications because
 * the image fetched from the local server does not arrive within deliver.
 */
package app.premiumview.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.TestServer;
import app.postdata.NotificationDatabase;
import app.premiumview.activities.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {
    /**
     * The Robolectric application context, shared by the service, the broadcast receiver and every
     * NotificationDatabase that rows opens, so they all see the same table and managers.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Actions in the order they arrived; JUnit builds a new instance per test, so each test starts
     * with an empty list.
     */
    private final List<String> broadcasts = new ArrayList<>();
    private NotificationManager notifications;
    private FCMService service;

    @Before
    public void setUp() {
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // create() runs only onCreate; no message is handled until deliver calls onStartCommand
        // directly.
        service = Robolectric.buildService(FCMService.class).create().get();
        // The filter admits only "NEW_NOTIFICATION", so any other local broadcast the service
        // sends is not recorded and cannot break the list equality checks.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("NEW_NOTIFICATION"));
    }

    /**
     * Extras alternate key then value, e.g. deliver("url", "x") adds url=x; an odd count reads
     * past the end and throws ArrayIndexOutOfBoundsException.
     */
    private void deliver(String... extras) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "/topics/ANDROID_HJS_APP");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Flags 0 and startId 1 are the same for every call; the message is handled synchronously
        // up to the point where the notification is posted.
        service.onStartCommand(intent, 0, 1);
        // each message gets its notification id from the uptime
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    }

    /**
     * Column indexes used by callers are 0 os_id, 1 type, 2 url, 3 content; callers close the
     * cursor with try-with-resources.
     */
    private Cursor rows() {
        return new NotificationDatabase(context).database.rawQuery("SELECT os_id, type, url, content FROM notification ORDER BY id", null);
    }

    @Test
    public void aLinkMessageIsStoredPostedAndBroadcast() {
        deliver("notification_title", "Title", "notification_message", "Body", "url", "https://www.portal.example/a");
        String osId;
        try (Cursor cursor = rows()) {
            assertTrue(cursor.moveToFirst());
            // Kept so the tap intent can be matched to the stored row, tying the notification to
            // its database entry.
            osId = cursor.getString(0);
            assertNotNull(osId);
            assertEquals("url", cursor.getString(1));
            assertEquals("https://www.portal.example/a", cursor.getString(2));
        }
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Title", posted.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent unwraps the PendingIntent set as contentIntent, giving the intent that a
        // tap would start.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(WebViewActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(osId, tap.getStringExtra("os_id"));
        // Exactly one broadcast for one stored message.
        assertEquals(List.of("NEW_NOTIFICATION"), broadcasts);
    }

    @Test
    public void contentOnlyMessagesAreCustomOrLinksAndBadLinksPostNothing() {
        // No "url" extra: HTML content with no link is expected as type "custom", with the content
        // kept verbatim.
        deliver("notification_title", "Html", "content", "<b>Hello</b>");
        // A link inside the content is expected to be pulled out as the url, with the row typed
        // "url".
        deliver("notification_title", "Text link", "content", "<p>https://www.portal.example/b</p>");
        // A url that is not a link is dropped entirely, so this third delivery adds no row and no
        // notification.
        deliver("notification_title", "Bad", "url", "not a link");
        try (Cursor cursor = rows()) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("custom", cursor.getString(1));
            assertEquals("<b>Hello</b>", cursor.getString(3));
            cursor.moveToNext();
            assertEquals("url", cursor.getString(1));
            assertEquals("https://www.portal.example/b", cursor.getString(2));
        }
        // Two posted notifications stay distinct only because deliver advanced the clock between
        // messages.
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void aBigPictureIsPostedOnceItArrivesAndWithoutItWhenItFails() throws Exception {
        // A 4x4 image encoded as PNG; the quality argument is ignored for PNG.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (TestServer server = new TestServer()) {
            server.answer("/picture.png", 200, "image/png", png.toByteArray());
            deliver("notification_title", "Picture", "url", "https://www.portal.example/p", "big_picture_url", server.url("/picture.png"));
            Notification withPicture = awaitNotifications(1).get(0);
            assertTrue(withPicture.extras.containsKey(Notification.EXTRA_PICTURE));

            // A path the server was never told to answer, so the picture fetch fails and the
            // notification must still be posted.
            deliver("notification_title", "Missing", "url", "https://www.portal.example/m", "big_picture_url", server.url("/missing.png"));
            List<Notification> all = awaitNotifications(2);
            assertFalse(all.get(1).extras.containsKey(Notification.EXTRA_PICTURE));
            // Both messages broadcast, whether or not their picture loaded.
            assertEquals(List.of("NEW_NOTIFICATION", "NEW_NOTIFICATION"), broadcasts);
        }
    }

    /**
     * Polls up to 200 times, sleeping 50 ms and running main looper tasks each round, about 10
     * seconds in all, and stops as soon as count is reached; the final check needs the exact
     * count, so too many notifications also fails.
     */
    private List<Notification> awaitNotifications(int count) throws InterruptedException {
        for (int i = 0; i < 200 && shadowOf(notifications).getAllNotifications().size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, shadowOf(notifications).getAllNotifications().size());
        return shadowOf(notifications).getAllNotifications();
    }
}

/*
 * Handles Firebase Cloud Messaging messages whose data payload carries link or text content. It
 * shows a system notification for them and stores a notification record. onMessageReceived fills
 * the shared instance fields from the data keys, falls back to the notification part, downloads
 * the app icon, and picks "url" or "custom" as the type. Each branch saves the record and then
 * calls showNotification with an intent for WebViewActivity. showNotification reads those same
 * fields, posts the notification at once or after fetching a big picture, then sends a local
 * NEW_NOTIFICATION broadcast through broadcastNewNotification.
 */
package app.premiumview.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.Html;
import android.webkit.URLUtil;
import android.widget.ImageView;

import app.premiumview.activities.MainActivity;
import app.premiumview.activities.WebViewActivity;

import app.postdata.NotificationDatabase;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import util.Logger;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import hjs.android.app.R;

import channels.ChannelFactory;

import channelsetup.ChannelAlertSetup;
import channelsetup.ChannelBaseSetup;
import channelsetup.ChannelDisplaySetup;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import notification.NotificationItem;

public class FCMService extends FirebaseMessagingService {

    /**
     * A new instance is opened for each message, and whichever switch branch runs closes it.
     */
    public NotificationDatabase notificationDb;

    /**
     * These fields carry one message's values from onMessageReceived into showNotification, and
     * each new message overwrites them.
     */
    public String notificationTitle;
    public String notificationMessage;
    public String bigPictureUrl;
    public String appIconUrl;
    public String notificationUrl;
    public String messageContent;
    /**
     * Stays null when the icon download fails, and that null is what setLargeIcon receives.
     */
    public Bitmap appIconBitmap;
    /**
     * Held in a field so the image-request callbacks can still reach the builder after
     * showNotification has returned.
     */
    public NotificationCompat.Builder notificationBuilder;

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Logger.log("DLOG", "From: " + from);

        notificationDb = new NotificationDatabase(this);

        // The label lets the early exits skip all remaining data handling while still reaching the
        // notification-body log at the end.
        dataPayload:
        if (remoteMessage.getData().size() > 0) {
            Logger.log("DLOG", "Message data payload: " + remoteMessage.getData());
            Logger.log("DLOG", "Called displayNotification");

            // Uptime modulo 99999999 always fits in an int; for example, 123456789012 ms gives
            // 56790246. The value is used both as the notification id and as the PendingIntent
            // request code.
            int randomId = (int) (SystemClock.uptimeMillis() % 99999999L);

            // A message with a "custom" key but no "notification_title" is dropped; with both keys
            // it is processed.
            if (remoteMessage.getData().containsKey("custom")
                    && !remoteMessage.getData().containsKey("notification_title")) break dataPayload;

            // getOrDefault with a null default returns null for a missing key, and the null checks
            // below rely on that.
            notificationTitle = remoteMessage.getData().getOrDefault("notification_title", null);
            notificationMessage = remoteMessage.getData().getOrDefault("notification_message", null);
            bigPictureUrl = remoteMessage.getData().getOrDefault("big_picture_url", null);
            appIconUrl = remoteMessage.getData().getOrDefault("app_icon_url", null);
            notificationUrl = remoteMessage.getData().getOrDefault("url", null);
            messageContent = remoteMessage.getData().getOrDefault("content", null);

            // pull values from notification/display if not already set
            if (remoteMessage.getNotification() != null) {
                RemoteMessage.Notification notification = remoteMessage.getNotification();
                if (notificationTitle == null) notificationTitle = notification.getTitle();
                if (notificationMessage == null) notificationMessage = notification.getBody();
                // Data keys win, and only missing title, message, image URL and link are taken
                // from the notification part; app_icon_url and content have no such fallback.
                if (bigPictureUrl == null)
                    bigPictureUrl =
                            notification.getImageUrl() != null ? notification.getImageUrl().toString() : null;
                if (notificationUrl == null)
                    notificationUrl =
                            notification.getLink() != null ? notification.getLink().toString() : null;
            }

            // From here on the title is non-null, falling back to a string resource.
            if (notificationTitle == null) notificationTitle = getString(R.string.notification);
            // Trimming means surrounding whitespace does not stop the stripped text from being
            // recognised as a URL below.
            if (messageContent != null) messageContent = messageContent.trim();

            // Reset because the field may still hold the previous message's icon.
            appIconBitmap = null;
            try {
                // A missing app_icon_url makes new URL throw MalformedURLException, which the
                // catch below absorbs, so the message goes on without an icon.
                URL url = new URL(appIconUrl);
                // Wrapping the connection with FirebasePerfUrlConnection.instrument lets Firebase
                // Performance Monitoring record this request.
                HttpURLConnection connection =
                        (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setDoInput(true);
                connection.connect();
                // Try-with-resources closes the stream and finally disconnects, even if decoding
                // throws; decodeStream returns null for data it cannot decode.
                try (InputStream input = connection.getInputStream()) {
                    appIconBitmap = BitmapFactory.decodeStream(input);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The type stays null, and nothing is shown or stored, when a link is present but
            // invalid or when there is neither a link nor content. Content is judged after HTML
            // stripping: "<b>Hello</b>" becomes "Hello", which is not a URL, so the type is
            // "custom". Content whose stripped text is a valid URL becomes the link and is treated
            // as "url".
            String type = null;
            if (notificationUrl != null && URLUtil.isValidUrl(notificationUrl)) type = "url";
            else if (notificationUrl == null && messageContent != null) {
                String strippedText =
                        Html.fromHtml(messageContent).toString().trim();
                if (!URLUtil.isValidUrl(strippedText)) type = "custom";
                else {
                    type = "url";
                    notificationUrl = strippedText;
                }
            }

            if (type == null) break dataPayload;

            Logger.log("DLOG", "Notification type - " + type);
            Logger.log("DLOG", "title: " + notificationTitle);
            Logger.log("DLOG", "Message: " + notificationMessage);
            Logger.log("DLOG", "URL: " + (bigPictureUrl == null ? "NO URL" : bigPictureUrl));
            Logger.log("DLOG", "Link: " + (notificationUrl == null ? "NO LINK" : notificationUrl));

            // The intent and the record are declared here so that both switch branches can assign
            // them.
            Intent intent;
            NotificationItem notificationItem;

            switch (type) {
                case "url":
                    notificationItem = new NotificationItem();
                    notificationItem.setCreated_at(System.currentTimeMillis());
                    notificationItem.setUuid(UUID.randomUUID().toString());
                    notificationItem.setTitle(
                            notificationTitle == null
                                    ? getString(R.string.notification)
                                    : notificationTitle);
                    notificationItem.setMessage(notificationMessage);
                    notificationItem.setUrl(notificationUrl);
                    notificationItem.setContentType("url");
                    notificationItem.setImage(bigPictureUrl);
                    notificationItem.setRead(false);
                    notificationItem.setReceivedAt(System.currentTimeMillis());

                    // The record is inserted, and counted for the log, before close, because both
                    // steps use the open database.
                    notificationDb.insertNotification(notificationItem);

                    Logger.log(
                            "DLOG",
                            "Notification saved"
                                    + DatabaseUtils.queryNumEntries(
                                    notificationDb.database, "notification"));

                    notificationDb.close();

                    // NEW_TASK is needed to start an activity from a service context, and
                    // CLEAR_TASK replaces any task already running. The os_id extra carries the
                    // stored record's UUID.
                    intent = new Intent(this, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("os_id", notificationItem.getUuid());
                    intent.putExtra("title", notificationTitle);
                    intent.putExtra("url", notificationUrl);
                    intent.putExtra("notificationclick", true);
                    showNotification(this, randomId, intent);

                    break;

                // Stores the trimmed content instead of a link, and the intent carries no "url"
                // extra.
                case "custom":
                    notificationItem = new NotificationItem();

                    notificationItem.setCreated_at(System.currentTimeMillis());
                    notificationItem.setUuid(UUID.randomUUID().toString());
                    notificationItem.setTitle(
                            notificationTitle == null
                                    ? getString(R.string.notification)
                                    : notificationTitle);
                    notificationItem.setMessage(notificationMessage);
                    notificationItem.setContent(messageContent);
                    notificationItem.setContentType("custom");
                    notificationItem.setImage(bigPictureUrl);
                    notificationItem.setRead(false);
                    notificationItem.setReceivedAt(System.currentTimeMillis());

                    notificationDb.insertNotification(notificationItem);

                    Logger.log(
                            "DLOG",
                            "Notification saved"
                                    + DatabaseUtils.queryNumEntries(
                                    notificationDb.database, "notification"));

                    notificationDb.close();

                    intent = new Intent(this, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("os_id", notificationItem.getUuid());
                    intent.putExtra("title", notificationTitle);
                    intent.putExtra("notificationclick", true);
                    showNotification(this, randomId, intent);
                    break;

                // Any other type value opens MainActivity and stores no record.
                default:
                    Intent intentCatchAll = new Intent(this, MainActivity.class);
                    intentCatchAll.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    showNotification(this, randomId, intentCatchAll);
                    notificationDb.close();
                    break;
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Only logs; it runs whether or not the data payload was handled.
            Logger.log("DLOG", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Reads the title, message, icon and picture fields that onMessageReceived sets, so it must run after they are
     * assigned.
     */
    public final void showNotification(Context context, final int randomId, Intent intent) {
        // Each message gets its own request code, so FLAG_UPDATE_CURRENT does not overwrite
        // another message's extras. FLAG_IMMUTABLE is required for apps targeting Android 12 and
        // later.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context, randomId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O; creating a channel that already exists
        // does not reset the settings the user has changed on it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String notificationChannelName = getString(R.string.app_name);
            String notificationChannelDescription =
                    "You are subscribed to notification channel : " + notificationChannelName;

            NotificationChannel channel = ChannelFactory.create(notificationChannelName);
            channel.setDescription(notificationChannelDescription);
            ChannelBaseSetup.apply(channel);
            ChannelAlertSetup.apply(channel);
            ChannelDisplaySetup.apply(channel);

            notificationManager.createNotificationChannel(channel);
            // The builder uses ChannelFactory.CHANNEL_ID, not the channel object, so the
            // notification goes to whatever channel has that id.
            notificationBuilder = new NotificationCompat.Builder(context, ChannelFactory.CHANNEL_ID);
            notificationBuilder.setContentTitle(notificationTitle);
            notificationBuilder.setContentText(notificationMessage);
            notificationBuilder.setContentIntent(resultPendingIntent);
            notificationBuilder.setSound(defaultSoundUri);

        } else {
            // Before Android O no channel id is needed, so null is passed.
            notificationBuilder = new NotificationCompat.Builder(context, (String) null);
            notificationBuilder.setContentTitle(notificationTitle);
            notificationBuilder.setContentText(notificationMessage);
            notificationBuilder.setContentIntent(resultPendingIntent);
            notificationBuilder.setSound(defaultSoundUri);
        }

        // The small icon and colour are set in both branches, and the large icon is the bitmap
        // downloaded earlier.
        notificationBuilder.setSmallIcon(R.drawable.ic_notifications);
        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.notification_icon));
        notificationBuilder.setLargeIcon(appIconBitmap);
        // Auto-cancel removes the notification once the user taps it.
        notificationBuilder.setAutoCancel(true);

        // With a big picture URL, the notification is posted and broadcast once the picture
        // arrives, or without it when the request fails.
        if (bigPictureUrl != null) {
            // A new Volley queue is created on every call that has a picture URL.
            RequestQueue queue = Volley.newRequestQueue(this);
            // Max width and height of 0 decode the picture at full size, and RGB_565 uses two
            // bytes per pixel with no alpha.
            ImageRequest imageRequest =
                    new ImageRequest(
                            bigPictureUrl,
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    // Volley delivers this callback on the main thread; it
                                    // attaches the picture as the expanded style and then posts
                                    // the notification.
                                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
                                    notificationManager.notify(randomId, notificationBuilder.build());
                                    broadcastNewNotification();
                                }
                            },
                            0, 0,
                            ImageView.ScaleType.CENTER_CROP,
                            Bitmap.Config.RGB_565,
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // On failure the notification is still posted and broadcast,
                                    // just without the big picture.
                                    notificationManager.notify(randomId, notificationBuilder.build());
                                    broadcastNewNotification();
                                }
                            });

            // Volley's timeout starts at 5 s and grows by timeout times 2.0 on each of up to 5
            // retries: 5, 15, 45, 135, 405 and 1215 s. In the worst case the notification waits
            // for all six attempts to fail before it is posted without the picture.
            imageRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 5, 2.0F));

            // enqueue the image request on the request queue
            queue.add(imageRequest);
        } else {
            // With no picture URL, the notification is posted and broadcast straight away.
            notificationManager.notify(randomId, notificationBuilder.build());
            broadcastNewNotification();
        }
    }

    public final void broadcastNewNotification() {
        // Sent through LocalBroadcastManager, so only receivers registered for "NEW_NOTIFICATION"
        // inside this process get it.
        Intent intent = new Intent("NEW_NOTIFICATION");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        Logger.log("DLOG", "Broadcast - NEW_NOTIFICATION");
    }
}

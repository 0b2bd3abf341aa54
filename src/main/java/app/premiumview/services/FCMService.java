package app.premiumview.services;

import a3.p_2;
import a3.r_2;
import a3.s_2;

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

import b0.q_2;

import b3.l_2;

import logging.Logger;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import hjs.android.app.R;

import channels.ChannelFactory;

import channelsetup.ChannelAlertSetup;
import channelsetup.ChannelBaseSetup;
import channelsetup.ChannelDisplaySetup;

import j9.f0_2;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import r.h_2;

import notificationmodel.NotificationItem;

/**
 * Turns incoming push messages into a stored notification record plus a system notification.
 */
public class FCMService extends FirebaseMessagingService {

    public NotificationDatabase notificationDb;

    public String notificationTitle;
    public String notificationMessage;
    public String bigPictureUrl;
    public String appIconUrl;
    public String notificationUrl;
    public String messageContent;
    public Bitmap appIconBitmap;
    public q_2 notificationBuilder;

    /**
     * Display only runs when the data entries are non-empty and a type can be worked out.
     * Otherwise only the logs below run.
     */
    @Override
    public final void d(f0_2 remoteMessage) {
        String from = remoteMessage.o.getString("from");
        Logger.log("DLOG", "From: " + from);

        // A fresh database per message. Each branch of the type switch closes it.
        notificationDb = new NotificationDatabase(this);

        dataPayload:
        if (((h_2) remoteMessage.e()).q > 0) {
            Logger.log("DLOG", "Message data payload: " + remoteMessage.e());
            Logger.log("DLOG", "Called displayNotification");

            // Keeps the id within int range. For example, uptime 123456789012 ms gives 56790246.
            // The same value is the notification id and the PendingIntent request code, so
            // separate messages keep separate entries.
            int randomId = (int) (SystemClock.uptimeMillis() % 99999999L);

            // Messages carrying "custom" without "notification_title" are left for other handling
            // and not shown here.
            if (((h_2) remoteMessage.e()).containsKey("custom")
                    && !((h_2) remoteMessage.e()).containsKey("notification_title")) break dataPayload;

            notificationTitle = (String) ((h_2) remoteMessage.e()).getOrDefault("notification_title", null);
            notificationMessage = (String) ((h_2) remoteMessage.e()).getOrDefault("notification_message", null);
            bigPictureUrl = (String) ((h_2) remoteMessage.e()).getOrDefault("big_picture_url", null);
            appIconUrl = (String) ((h_2) remoteMessage.e()).getOrDefault("app_icon_url", null);
            notificationUrl = (String) ((h_2) remoteMessage.e()).getOrDefault("url", null);
            messageContent = (String) ((h_2) remoteMessage.e()).getOrDefault("content", null);

            // pull values from notification/display if not already set
            if (remoteMessage.G() != null) {
                // Data entries take precedence; these values only fill the gaps left null.
                f0_2.a_2 notification = remoteMessage.G();
                if (notificationTitle == null) notificationTitle = notification.a;
                if (notificationMessage == null) notificationMessage = notification.b;
                if (bigPictureUrl == null)
                    bigPictureUrl =
                            notification.c != null ? Uri.parse(notification.c).toString() : null;
                if (notificationUrl == null)
                    notificationUrl =
                            notification.d != null ? notification.d.toString() : null;
            }

            // After this the title is never null.
            if (notificationTitle == null) notificationTitle = getString(R.string.notification);
            if (messageContent != null) messageContent = messageContent.trim();

            // Reset for every message so an earlier icon is never reused. Any failure, including a
            // missing appIconUrl, leaves it null.
            appIconBitmap = null;
            try {
                URL url = new URL(appIconUrl);
                HttpURLConnection connection =
                        (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setDoInput(true);
                connection.connect();
                appIconBitmap = BitmapFactory.decodeStream(connection.getInputStream());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A valid link gives "url". With no link, the HTML-stripped content becomes the link
            // if it is itself a valid URL, or gives "custom" if not. A non-null but invalid link
            // leaves the type null.
            String type = null;
            if (notificationUrl != null && URLUtil.isValidUrl(notificationUrl)) type = "url";
            else if (notificationUrl == null && messageContent != null) {
                String sText =
                        Html.fromHtml(messageContent).toString().trim();
                if (!URLUtil.isValidUrl(sText)) type = "custom";
                else {
                    type = "url";
                    notificationUrl = sText;
                }
            }

            if (type == null) break dataPayload;

            Logger.log("DLOG", "Notification type - " + type);
            Logger.log("DLOG", "title: " + notificationTitle);
            Logger.log("DLOG", "Message: " + notificationMessage);
            Logger.log("DLOG", "URL: " + (bigPictureUrl == null ? "NO URL" : bigPictureUrl));
            Logger.log("DLOG", "Link: " + (notificationUrl == null ? "NO LINK" : notificationUrl));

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

                    // Stored before the intent is built so that "os_id" carries the same uuid as
                    // the saved record.
                    notificationDb.insertNotification(notificationItem);

                    Logger.log(
                            "DLOG",
                            "Notification saved"
                                    + (int) DatabaseUtils.queryNumEntries(
                                    notificationDb.database, "notification"));

                    // Closed only after the count query, which needs the open database.
                    notificationDb.close();

                    intent = new Intent(this, WebViewActivity.class);
                    // NEW_TASK is required to start an activity from a service context. CLEAR_TASK
                    // replaces any existing task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("os_id", notificationItem.getUuid());
                    intent.putExtra("title", notificationTitle);
                    intent.putExtra("url", notificationUrl);
                    intent.putExtra("notificationclick", true);
                    showNotification(this, randomId, intent);

                    break;

                case "custom":
                    notificationItem = new NotificationItem();

                    notificationItem.setCreated_at(System.currentTimeMillis());
                    notificationItem.setUuid(UUID.randomUUID().toString());
                    notificationItem.setTitle(
                            notificationTitle == null
                                    ? getString(R.string.notification)
                                    : notificationTitle);
                    notificationItem.setMessage(notificationMessage);
                    // Custom items keep the content instead of a link, so the intent below carries
                    // no "url" extra.
                    notificationItem.setContent(messageContent);
                    notificationItem.setContentType("custom");
                    notificationItem.setImage(bigPictureUrl);
                    notificationItem.setRead(false);
                    notificationItem.setReceivedAt(System.currentTimeMillis());

                    notificationDb.insertNotification(notificationItem);

                    Logger.log(
                            "DLOG",
                            "Notification saved"
                                    + (int) DatabaseUtils.queryNumEntries(
                                    notificationDb.database, "notification"));

                    notificationDb.close();

                    intent = new Intent(this, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("os_id", notificationItem.getUuid());
                    intent.putExtra("title", notificationTitle);
                    intent.putExtra("notificationclick", true);
                    showNotification(this, randomId, intent);
                    break;

                default:
                    Intent intentCatchAll = new Intent(this, MainActivity.class);
                    intentCatchAll.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    showNotification(this, randomId, intentCatchAll);
                    notificationDb.close();
                    break;
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.G() != null) {
            Logger.log("DLOG", "Message Notification Body: " + remoteMessage.G().b);
        }
    }

    /**
     * Reads the title, message, icon and picture fields that d sets, so it must run after they are
     * assigned.
     */
    public final void showNotification(Context context, int randomId, Intent intent) {
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context, randomId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String notificationChannelName = getString(R.string.app_name);
            String notificationChannelDescription =
                    "You are subscribed to notification channel : " + notificationChannelName;

            NotificationChannel mChannel = ChannelFactory.create(notificationChannelName);
            mChannel.setDescription(notificationChannelDescription);
            ChannelBaseSetup.apply(mChannel);
            ChannelAlertSetup.apply(mChannel);
            ChannelDisplaySetup.apply(mChannel);

            notificationManager.createNotificationChannel(mChannel);
            notificationBuilder = new q_2(context, "CHANNEL_ID");
            notificationBuilder.e = q_2.b(notificationTitle);
            notificationBuilder.f = q_2.b(notificationMessage);
            notificationBuilder.g = resultPendingIntent;
            notificationBuilder.e(defaultSoundUri);

        } else {
            notificationBuilder = new q_2(context, null);
            notificationBuilder.e = q_2.b(notificationTitle);
            notificationBuilder.f = q_2.b(notificationMessage);
            notificationBuilder.g = resultPendingIntent;
            notificationBuilder.e(defaultSoundUri);
        }

        notificationBuilder.s.icon = R.drawable.ic_notifications;
        notificationBuilder.o = c0.a_2.b(context, R.color.notification_icon);
        notificationBuilder.d(appIconBitmap);
        notificationBuilder.c(true);

        // With a big picture URL, this method only enqueues the image request. It neither posts
        // the notification nor broadcasts.
        if (bigPictureUrl != null) {
            r_2 queue = l_2.a(this);
            p_2 imageRequest =
                    new b3.h_2(
                            bigPictureUrl,
                            new s_2.b_2<Bitmap>() {},
                            ImageView.ScaleType.CENTER_CROP,
                            Bitmap.Config.RGB_565,
                            new s_2.a_2() {});

            imageRequest.y = new a3.f_2(2.0F, 5000, 5);

            // enqueue the image request on the request queue
            imageRequest.v = queue;
            synchronized (queue.b) {
                queue.b.add(imageRequest);
            }
            imageRequest.u = queue.a.incrementAndGet();
            imageRequest.h("add-to-queue");
            queue.a(imageRequest, 0);
            if (!imageRequest.w) {
                queue.d.add(imageRequest);
            } else {
                queue.c.add(imageRequest);
            }
        } else {
            // Posting and broadcasting happen here only when there is no big picture.
            notificationManager.notify(randomId, notificationBuilder.a());
            broadcastNewNotification();
        }
    }

    /**
     * Sends the "NEW_NOTIFICATION" action so that registered listeners can react after a
     * notification is posted.
     */
    public final void broadcastNewNotification() {
        Intent intent = new Intent("NEW_NOTIFICATION");
        g1.a_2.a(this).c(intent);
        Logger.log("DLOG", "Broadcast - NEW_NOTIFICATION");
    }
}

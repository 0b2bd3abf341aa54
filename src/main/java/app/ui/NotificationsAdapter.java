/*
 * Binds a list of NotificationItem records to rows that show a title, a summary, a date and a
 * Glide-loaded image, and routes row taps by notification type. Read state picks the row
 * background, and a null or blank message hides the summary. A tap goes through clickHandler, cast
 * to NotificationsCallback, to its activity. "url" and "custom" types open WebViewActivity with
 * extras; any other type is deleted from the activity's database and the list is reloaded. The
 * list is held by reference, so the owner's changes appear on the next bind.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.premiumview.activities.NotificationsActivity;
import app.premiumview.activities.WebViewActivity;

import com.bumptech.glide.Glide;

import app.postdata.NotificationDatabase;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import hjs.android.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.premiumview.ui.NotificationsCallback;

import notification.NotificationItem;

import util.Logger;

public final class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read when a tap happens, so it can be set after binding; while null, taps do nothing.
     */
    public ClickHandler clickHandler;
    public final Context context;
    public final List<NotificationItem> notifications;

    /**
     * Declares no methods; the click code casts it to NotificationsCallback, so any other
     * implementation throws ClassCastException on tap.
     */
    public interface ClickHandler {
    }

    public final class NotificationViewHolder extends RecyclerView.ViewHolder {
        public final ImageView bigImageView;
        public final TextView dateView;
        public final View rowView;
        public final TextView summaryView;
        public final TextView titleView;

        public NotificationViewHolder(View v) {
            super(v);
            this.bigImageView = v.findViewById(R.id.bigimage);
            this.titleView = v.findViewById(R.id.title);
            this.summaryView = v.findViewById(R.id.summary);
            this.dateView = v.findViewById(R.id.date);
            this.rowView = v.findViewById(R.id.row);
        }
    }

    public NotificationsAdapter(Context context, ArrayList notifications) {
        this.notifications = notifications;
        this.context = context;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final int getItemCount() {
        return this.notifications.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotificationViewHolder) {
            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            final NotificationItem notification = this.notifications.get(position);
            String title = notification.title;
            // A null title or message is shown as an empty string rather than left with a recycled
            // row's text.
            String titleText = title != null ? title : "";
            notificationViewHolder.titleView.setText(titleText);
            String summary = notification.message;
            String summaryText = summary != null ? summary : "";
            notificationViewHolder.summaryView.setText(summaryText);
            // createdAt is treated as epoch milliseconds and formatted in the default locale as
            // full month name, two-digit day and four-digit year.
            notificationViewHolder.dateView.setText(new SimpleDateFormat("MMMM dd, yyyy").format(new Date(notification.createdAt)));
            // Both branches set a background, so a reused row never keeps the previous item's read
            // or unread look.
            if (!notification.read) {
                notificationViewHolder.rowView.setBackgroundColor(this.context.getResources().getColor(R.color.grey_200));
            } else {
                notificationViewHolder.rowView.setBackground(this.context.getResources().getDrawable(R.drawable.card_bg));
            }
            // Uses the notification placeholder while loading, with automatic disk caching and the
            // memory cache left on.
            Glide.with(this.context).load(notification.image).placeholder(R.drawable.notification_placeholder).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false).into(notificationViewHolder.bigImageView);
            String summaryValue = notification.message;
            // Null or whitespace-only summaries are hidden and others are shown; both are needed
            // for reused rows.
            if (summaryValue == null || summaryValue.trim().isEmpty()) {
                notificationViewHolder.summaryView.setVisibility(View.GONE);
            } else {
                notificationViewHolder.summaryView.setVisibility(View.VISIBLE);
            }
            notificationViewHolder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Looked up at click time, not bind time, so the current handler is used.
                    ClickHandler handler = NotificationsAdapter.this.clickHandler;
                    if (handler == null) {
                        return;
                    }
                    NotificationsActivity activity = ((NotificationsCallback) handler).activity;
                    // Type matching ignores case, and a null type matches neither literal, so it
                    // takes the delete branch.
                    if ("url".equalsIgnoreCase(notification.type)) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        String itemTitle = notification.title;
                        // A null title falls back to the notification string resource.
                        intent.putExtra("title", itemTitle == null ? activity.getString(R.string.notification) : itemTitle);
                        intent.putExtra("os_id", notification.osId);
                        intent.putExtra("url", notification.url);
                        activity.startActivity(intent);
                    } else if ("custom".equalsIgnoreCase(notification.type)) {
                        // Same as the url branch but without a url extra.
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        String itemTitle = notification.title;
                        intent.putExtra("title", itemTitle == null ? activity.getString(R.string.notification) : itemTitle);
                        intent.putExtra("os_id", notification.osId);
                        activity.startActivity(intent);
                    } else {
                        // Unknown type: tell the user, drop the stored notification and reload the list
                        Logger.showMessage(activity, R.string.invalid_notification);
                        // Deletes the row whose id column equals the item's id, via the activity's
                        // helper, then reloads so the list no longer shows it.
                        NotificationDatabase database = activity.dbHelper;
                        String[] args = new String[1];
                        args[0] = notification.id.toString();
                        database.database.delete("notification", "id = ?", args);
                        activity.loadNotifications();
                    }
                }
            });
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
    }
}

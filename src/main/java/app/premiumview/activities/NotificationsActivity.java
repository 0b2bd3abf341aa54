/*
 * Lists the latest locally stored notifications. onCreate removes rows with no os_id or older than
 * 30 days, sets up the toolbar and list, and queues a refresh runnable. loadNotifications reads up
 * to 20 rows into the shared items list, which the adapter holds by reference. It runs on resume
 * and on swipe-to-refresh.
 */
package app.premiumview.activities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.NotificationsAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.premiumview.ui.NotificationsCallback;
import app.premiumview.ui.NotificationsRefreshRunnable;

import app.postdata.NotificationDatabase;

import app.premiumview.sync.ActivityHelper;

import hjs.android.app.R;

import java.util.ArrayList;
import java.util.Calendar;

import notification.NotificationItem;

public class NotificationsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public NotificationsAdapter adapter;
    public Toolbar toolbar;
    public NotificationDatabase dbHelper;
    public LinearLayout emptyView;
    public static final int DEFAULT_VALUE = 0;
    /**
     * The adapter is given this same list, so it must be cleared and refilled in place; assigning
     * a new list would leave the adapter showing old data.
     */
    public final ArrayList<NotificationItem> items = new ArrayList<>();
    public final ActivityHelper tracker = new ActivityHelper();

    /**
     * Switches between the empty-state view and the list so that only one of them is visible.
     */
    public final void updateEmptyView() {
        if (this.items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the rows from the newest id downward, at most 20 and only those with an os_id,
     * converting each with NotificationDatabase.fromCursor. It then refills items, notifies the
     * adapter, updates the empty view and stops the refresh spinner.
     */
    public final void loadNotifications() {
        items.clear();
        ArrayList<NotificationItem> result = new ArrayList<>();
        // Latest 20 notifications that have an os_id
        Cursor cursor = dbHelper.database.rawQuery(" SELECT * FROM notification n WHERE n.os_id IS NOT NULL ORDER BY n.id DESC LIMIT 20 OFFSET 0 ",
                null);
        // moveToFirst is false for an empty result, so items stays empty and the empty view is
        // shown.
        if (cursor.moveToFirst()) {
            do {
                result.add(NotificationDatabase.fromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        for (NotificationItem record : result) {
            items.add(record);
        }

        adapter.notifyDataSetChanged();
        updateEmptyView();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public final void onRefresh() {
        // The load below runs synchronously on this thread, so the spinner is cleared at once
        // instead of waiting for a callback.
        swipeRefreshLayout.setRefreshing(false);
        loadNotifications();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //theme
        setTheme(R.style.Blue);
        setContentView(R.layout.activity_notifications);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recyclerView);
        toolbar = findViewById(R.id.toolbar);
        emptyView = findViewById(R.id.no_result);
        dbHelper = new NotificationDatabase(this);

        /**
         * Maintenance: drop notifications without os_id and those older than 30 days
         */
        SQLiteDatabase database = dbHelper.database;
        // The selection has no placeholders, so the argument array is empty.
        database.delete("notification", "os_id IS NULL", new String[0]);
        Calendar calendar = Calendar.getInstance();
        // The cutoff is now minus 30 days in epoch milliseconds; for a current time T it is about
        // T - 2,592,000,000 (30 × 86,400,000), and rows whose created_at compares below it are
        // deleted.
        calendar.add(Calendar.DATE, -30);
        String[] olderThan = new String[1];
        olderThan[0] = String.valueOf(calendar.getTimeInMillis());
        database.delete("notification", "created_at < ?", olderThan);

        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle(R.string.notifications);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotificationsAdapter(this, items);
        recyclerView.setAdapter(adapter);
        // Row clicks go to NotificationsCallback, which gets this activity.
        adapter.clickHandler = new NotificationsCallback(this);
        // post queues the runnable on the view's message queue, so it runs after onCreate returns.
        swipeRefreshLayout.post(new NotificationsRefreshRunnable(this));
        // items is still empty here, so the empty view shows until the first load fills the list.
        updateEmptyView();
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After going back, control still falls through to the superclass and returns its
            // result.
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        swipeRefreshLayout.setRefreshing(false);
        // Reloads each time the screen returns to the foreground, so notifications stored while it
        // was away show up.
        loadNotifications();
    }

}

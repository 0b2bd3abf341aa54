/*
 * Helpers for showing and sharing posts: entity replacement in titles, date reformatting, and a
 * plain-text share intent that fills in a missing link from the database.
 */
package app.premiumview.sync;

import android.content.Context;
import android.content.Intent;

import app.premiumview.db.AppDatabase;
import app.premiumview.model.Post;

import hjs.android.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("ALL")
public final class PostUtils {

    /**
     * Only these five numeric entities are replaced. "&#038;" is handled last, so "&#038;#8211;"
     * becomes the literal "&#8211;", not a dash.
     */
    public static String decodeHtmlEntities(String text) {
        return text.replace("&#8211;", "-")
                .replace("&#8216;", "\u2018")
                .replace("&#8217;", "\u2019")
                .replace("&#8230;", "\u2026")
                .replace("&#038;", "&");
    }

    /**
     * Only the first ten characters, the yyyy-MM-dd part, are parsed. An unparsable prefix is
     * returned as it is, and null or shorter input comes back unchanged. The month name follows
     * the default locale.
     */
    public static String formatDate(String dateString) {
        if (dateString != null && dateString.length() >= 10) {
            String datePart = dateString.substring(0, 10);
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = inputFormat.parse(datePart);
                SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM dd, yyyy");
                return outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return datePart;
            }
        }
        return dateString;
    }

    public static void sharePost(Context context, Post post) {
        // With a null post, no intent is sent.
        if (post == null) return;
        // Listed posts are read without their link: share the stored post.
        if (post.link == null && AppDatabase.instance != null) {
            Post stored = AppDatabase.instance.postDao().findByIdAndSource(post.id, post.source);
            if (stored != null) post = stored;
        }

        // The rendered title is decoded so that it reads as plain text in the share.
        String title = decodeHtmlEntities(post.title.rendered);
        String body = title + " " + post.link + "\n--------------------------------------------------------\n";
        // The share text ends with share_app_content, filled in with the app name and package
        // name.
        String appLink = context.getString(R.string.share_app_content, context.getString(R.string.app_name), context.getPackageName());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.share_subject));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing: " + title);
        intent.putExtra(Intent.EXTRA_TEXT, body + appLink);
        context.startActivity(intent);
    }
}

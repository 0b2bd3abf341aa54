/*
 * Room update adapter that overwrites every column of the post row matching the entity's id and
 * source. OR ABORT stops the statement on a constraint conflict. bind fills the thirteen SET
 * placeholders in the same order and with the same null handling as PostInsertAdapter, then the
 * two WHERE placeholders.
 */
package app.postdata;

import app.premiumview.db.AppDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;

import app.premiumview.model.Post;

public final class PostUpdateAdapter extends EntityDeletionOrUpdateAdapter<Post> {
    @Override
    public final String createQuery() {
        return "UPDATE OR ABORT `post` SET `id` = ?,`source` = ?,`title` = ?,`author` = ?,`date` = ?,`modified` = ?,`featured_media` = ?,`content` = ?,`link` = ?,`api_author_name` = ?,`featured_image_thumbnail_url` = ?,`is_favorite` = ?,`favorite_tag` = ? WHERE `id` = ? AND `source` = ?";
    }

    public PostUpdateAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    /**
     * Takes Post directly because the class fixes the adapter's type to Post, so no cast is needed
     * here.
     */
    public final void bind(SupportSQLiteStatement statement, Post post) {
        statement.bindLong(1, post.id);
        String source = post.source;
        if (source == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, source);
        }
        // Title text comes from Post.TitleConverter.toString, and content below uses the same
        // conversion, so both columns hold converted text.
        String title = Post.TitleConverter.toString(post.title);
        if (title == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, title);
        }
        String author = post.author;
        if (author == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, author);
        }
        String date = post.date;
        if (date == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, date);
        }
        String modified = post.modified;
        if (modified == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, modified);
        }
        Integer featuredMedia = post.featured_media;
        if (featuredMedia == null) {
            statement.bindNull(7);
        } else {
            statement.bindLong(7, featuredMedia);
        }
        String content = Post.TitleConverter.toString(post.content);
        if (content == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, content);
        }
        String link = post.link;
        if (link == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, link);
        }
        String apiAuthorName = post.api_author_name;
        if (apiAuthorName == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, apiAuthorName);
        }
        String thumbnailUrl = post.featured_image_thumbnail_url;
        if (thumbnailUrl == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, thumbnailUrl);
        }
        Boolean isFavorite = post.is_favorite;
        // is_favorite maps to 1 or 0. A null Boolean takes the bindNull branch instead of being
        // stored as 0.
        Integer favoriteValue = isFavorite == null ? null : isFavorite ? 1 : 0;
        if (favoriteValue == null) {
            statement.bindNull(12);
        } else {
            statement.bindLong(12, favoriteValue);
        }
        String favoriteTag = post.favorite_tag;
        if (favoriteTag == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, favoriteTag);
        }
        // Indexes 14 and 15 are the WHERE keys. They come from the same id and source as the SET
        // values, so the row keeps its key, and if no row has that pair nothing changes.
        statement.bindLong(14, post.id);
        String whereSource = post.source;
        // A null source binds NULL here, and source = NULL is never true in SQL, so a post without
        // a source updates no row.
        if (whereSource == null) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, whereSource);
        }
    }
}

/*
 * Room insertion adapter for post rows that skips any post whose key already exists and leaves the
 * stored row untouched. bind casts the entity to Post and fills the thirteen placeholders in the
 * column order of the INSERT, turning each null field into SQL NULL. Title and content pass
 * through Post.TitleConverter.toString first.
 */
package app.postdata;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;

import app.premiumview.db.AppDatabase;
import app.premiumview.model.Post;

public final class PostInsertAdapter extends EntityInsertionAdapter {
    public PostInsertAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String createQuery() {
        // With OR IGNORE, inserting a post that is already stored keeps its old title, content and
        // is_favorite. Refreshing a stored post therefore takes an update, not an insert.
        return "INSERT OR IGNORE INTO `post` (`id`,`source`,`title`,`author`,`date`,`modified`,`featured_media`,`content`,`link`,`api_author_name`,`featured_image_thumbnail_url`,`is_favorite`,`favorite_tag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        Post post = (Post) entity;
        // id is bound as a number with no null check, unlike the boxed fields below.
        statement.bindLong(1, post.id);
        String source = post.source;
        if (source == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, source);
        }
        // The converter turns the title object into text before binding, and a null result is
        // stored as NULL.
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
        // featured_media is a boxed Integer, so a missing value is stored as NULL rather than 0.
        Integer featuredMedia = post.featured_media;
        if (featuredMedia == null) {
            statement.bindNull(7);
        } else {
            statement.bindLong(7, featuredMedia);
        }
        // Content goes through the same converter as title.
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
        // A true or false value is stored as 1 or 0. A null Boolean takes the bindNull branch
        // instead of becoming 0.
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
    }
}

/*
 * Reads and writes post rows in a Room database. The delete methods bind their arguments to shared
 * statements held in the final fields, run them inside a transaction, and release them in finally.
 * Inserts and updates go through adapters inside a transaction in the same way. Reads build a
 * RoomSQLiteQuery, bind arguments, open a cursor with DBUtil.query and map rows into Post objects,
 * closing the cursor and releasing the query in finally. The list queries cap results at 100 rows
 * by binding that number to their last placeholder, and the category and tag queries build an IN
 * list sized to the id list they receive.
 */
package app.postdata;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import app.premiumview.db.AppDatabase;
import app.premiumview.model.Post;

import androidx.room.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One instance reuses its statement objects across calls, so every acquire in the methods below is
 * paired with a release in a finally block.
 */
public final class PostDaoImpl extends PostDao {
    public final RoomDatabase db;
    public final PostInsertAdapter insertAdapter;
    public final PostUpdateAdapter updateAdapter;
    /**
     * Statement class names do not match the methods that use them one for one:
     * deleteOldPostsQuery is the statement behind deleteNonFavoriteBySource.
     */
    public final PostDeleteNonFavoriteExceptLatestStatement deleteOldPostsQuery;
    public final PostDeleteBySourceStatement deleteBySourceQuery;
    public final PostDeleteBySourceAndIdStatement deleteBySourceAndIdQuery;

    public PostDaoImpl(AppDatabase appDatabase) {
        this.db = appDatabase;
        this.insertAdapter = new PostInsertAdapter(appDatabase);
        new PostDeleteAdapter(appDatabase);
        this.updateAdapter = new PostUpdateAdapter(appDatabase);
        new PostDeleteNonFavoriteBeforeStatement(appDatabase);
        this.deleteOldPostsQuery = new PostDeleteNonFavoriteExceptLatestStatement(appDatabase);
        new PostDeleteAllStatement(appDatabase);
        this.deleteBySourceQuery = new PostDeleteBySourceStatement(appDatabase);
        this.deleteBySourceAndIdQuery = new PostDeleteBySourceAndIdStatement(appDatabase);
    }

    @Override // app.postdata.PostDao
    public final void deleteBySource(String source) {
        // Room's check that no suspending transaction is open on this thread runs before the
        // statement is acquired, so a failed check leaves nothing to release.
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.deleteBySourceQuery.acquire();
        // A null source is bound as SQL NULL rather than throwing.
        if (source == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, source);
        }
        this.db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached and otherwise
            // rolls back; the statement is returned afterwards even on failure, so the next caller
            // can acquire it.
            this.db.endTransaction();
            this.deleteBySourceQuery.release(stmt);
        }
    }

    @Override // app.postdata.PostDao
    public final void deleteNonFavoriteBySource(String source) {
        this.db.assertNotSuspendingTransaction();
        // Same acquire, bind, run and release cycle as deleteBySource, on the statement whose SQL
        // text lives in its own class.
        SupportSQLiteStatement stmt = this.deleteOldPostsQuery.acquire();
        if (source == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, source);
        }
        // The same source is bound a second time at position 2 because the statement takes it
        // twice.
        if (source == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, source);
        }
        // The number 100 fills position 3; it is fixed here rather than passed in, and the same
        // value caps the list queries below.
        stmt.bindLong(3, 100);
        this.db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteOldPostsQuery.release(stmt);
        }
    }

    @Override // app.postdata.PostDao
    public final void deleteBySourceAndId(int id, String source) {
        this.db.assertNotSuspendingTransaction();
        // Positions differ from the argument order: source fills position 1 and id fills position
        // 2.
        SupportSQLiteStatement stmt = this.deleteBySourceAndIdQuery.acquire();
        if (source == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, source);
        }
        stmt.bindLong(2, id);
        this.db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteBySourceAndIdQuery.release(stmt);
        }
    }

    @Override // app.postdata.PostDao
    public final String findLastModified(String source) {
        // Sorting modified in descending order and reading one row yields the largest modified
        // value stored for the source.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT modified FROM post WHERE source = ? order by modified desc limit 1", 1);
        if (source == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, source);
        }
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            // Returns null in two cases, no row for the source or a row whose modified is NULL;
            // otherwise returns the stored text.
            return cursor.moveToFirst() ? cursor.isNull(0) ? null : cursor.getString(0) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // app.postdata.PostDao
    public final Post findByIdAndSource(int id, String source) {
        // Positions follow the WHERE clause, so source is 1 and id is 2 even though id is the
        // first argument.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM POST WHERE source = ? AND id = ?", 2);
        if (source == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, source);
        }
        query.bindLong(2, id);
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            // SELECT * leaves column order to the table, so each index is looked up by name;
            // getColumnIndexOrThrow throws if a column is absent.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int authorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int modifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modified");
            int featuredMediaIndex = CursorUtil.getColumnIndexOrThrow(cursor, "featured_media");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int linkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link");
            int apiAuthorNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "api_author_name");
            int thumbnailUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "featured_image_thumbnail_url");
            int isFavoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_favorite");
            int favoriteTagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite_tag");
            Post post = null;
            // Only the first row is mapped; with no match the method returns null.
            if (cursor.moveToFirst()) {
                Post found = new Post();
                found.id = cursor.getInt(idIndex);
                found.source = cursor.isNull(sourceIndex) ? null : cursor.getString(sourceIndex);
                // Title and content both pass through Post.TitleConverter.toTitle, which receives
                // null when the column is NULL.
                found.title = Post.TitleConverter.toTitle(cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex));
                found.author = cursor.isNull(authorIndex) ? null : cursor.getString(authorIndex);
                found.date = cursor.isNull(dateIndex) ? null : cursor.getString(dateIndex);
                found.modified = cursor.isNull(modifiedIndex) ? null : cursor.getString(modifiedIndex);
                // Checking isNull first keeps a NULL featured_media as null instead of reading it
                // as a number.
                found.featured_media = cursor.isNull(featuredMediaIndex) ? null : cursor.getInt(featuredMediaIndex);
                found.content = Post.TitleConverter.toTitle(cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex));
                found.link = cursor.isNull(linkIndex) ? null : cursor.getString(linkIndex);
                found.api_author_name = cursor.isNull(apiAuthorNameIndex) ? null : cursor.getString(apiAuthorNameIndex);
                found.featured_image_thumbnail_url = cursor.isNull(thumbnailUrlIndex) ? null : cursor.getString(thumbnailUrlIndex);
                Integer favoriteFlag = cursor.isNull(isFavoriteIndex) ? null : cursor.getInt(isFavoriteIndex);
                // Stored integer to Boolean: NULL gives null, 0 gives false, and any other value
                // gives true, so 1 and 2 both read as true.
                found.is_favorite = favoriteFlag != null ? favoriteFlag != 0 : null;
                found.favorite_tag = cursor.isNull(favoriteTagIndex) ? null : cursor.getString(favoriteTagIndex);
                post = found;
            }
            return post;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // app.postdata.PostDao
    public final Post findByLink(String link) {
        // LIMIT 1 with no ORDER BY means that when several posts share the link, SQLite decides
        // which one comes back.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM POST WHERE link = ?  LIMIT 1", 1);
        if (link == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, link);
        }
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            // The column lookup and mapping below match findByIdAndSource field for field.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int authorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int modifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modified");
            int featuredMediaIndex = CursorUtil.getColumnIndexOrThrow(cursor, "featured_media");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int linkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link");
            int apiAuthorNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "api_author_name");
            int thumbnailUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "featured_image_thumbnail_url");
            int isFavoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_favorite");
            int favoriteTagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite_tag");
            Post post = null;
            if (cursor.moveToFirst()) {
                Post found = new Post();
                found.id = cursor.getInt(idIndex);
                found.source = cursor.isNull(sourceIndex) ? null : cursor.getString(sourceIndex);
                found.title = Post.TitleConverter.toTitle(cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex));
                found.author = cursor.isNull(authorIndex) ? null : cursor.getString(authorIndex);
                found.date = cursor.isNull(dateIndex) ? null : cursor.getString(dateIndex);
                found.modified = cursor.isNull(modifiedIndex) ? null : cursor.getString(modifiedIndex);
                found.featured_media = cursor.isNull(featuredMediaIndex) ? null : cursor.getInt(featuredMediaIndex);
                found.content = Post.TitleConverter.toTitle(cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex));
                found.link = cursor.isNull(linkIndex) ? null : cursor.getString(linkIndex);
                found.api_author_name = cursor.isNull(apiAuthorNameIndex) ? null : cursor.getString(apiAuthorNameIndex);
                found.featured_image_thumbnail_url = cursor.isNull(thumbnailUrlIndex) ? null : cursor.getString(thumbnailUrlIndex);
                Integer favoriteFlag = cursor.isNull(isFavoriteIndex) ? null : cursor.getInt(isFavoriteIndex);
                found.is_favorite = favoriteFlag != null ? favoriteFlag != 0 : null;
                found.favorite_tag = cursor.isNull(favoriteTagIndex) ? null : cursor.getString(favoriteTagIndex);
                post = found;
            }
            return post;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // app.postdata.PostDao
    public final ArrayList findAllBySource(String source) {
        // Columns are read by position 0 to 4, so the order in this SELECT must match the reads
        // below; fields not selected keep the values a new Post starts with.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT post.id, post.source, post.title, post.date, post.featured_image_thumbnail_url FROM post WHERE source = ? ORDER BY date DESC LIMIT ?", 2);
        if (source == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, source);
        }
        // The results run newest first by date, with at most 100 rows.
        query.bindLong(2, 100);
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            // Capacity comes from the cursor count; with no rows the method returns an empty list,
            // not null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Post post = new Post();
                post.id = cursor.getInt(0);
                post.source = cursor.isNull(1) ? null : cursor.getString(1);
                post.title = Post.TitleConverter.toTitle(cursor.isNull(2) ? null : cursor.getString(2));
                post.date = cursor.isNull(3) ? null : cursor.getString(3);
                post.featured_image_thumbnail_url = cursor.isNull(4) ? null : cursor.getString(4);
                arrayList.add(post);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // app.postdata.PostDao
    public final ArrayList queryBySourceAndCategoryIds(String source, List categoryIds) {
        // DISTINCT keeps one row per post when it is linked to several requested categories; the
        // join ties post_category rows to posts by both source and id.
        StringBuilder builder = new StringBuilder("SELECT DISTINCT post.id, post.source, post.title, post.date, post.featured_image_thumbnail_url FROM post, post_category WHERE post.source = post_category.source AND post_category.source = ? AND post.id = post_category.post_id AND post_category.category_id in (");
        // categoryIds must not be null, since size() is called on it.
        int size = categoryIds.size();
        // The binding below assumes exactly one placeholder per categoryIds element between the
        // parentheses.
        StringUtil.appendPlaceholders(builder, size);
        builder.append(") ORDER BY date DESC LIMIT ?");
        // index starts at 2 because position 1 holds the source.
        int index = 2;
        // Example: categoryIds [3, 7] gives IN (?,?) and 4 arguments, with the source at 1, 3 at
        // 2, 7 at 3, and the limit at 4, which is size + 2.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), size + 2);
        if (source == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, source);
        }
        Iterator it = categoryIds.iterator();
        while (it.hasNext()) {
            Integer id = (Integer) it.next();
            // A null element takes its own bind call. In SQL a NULL in an IN categoryIds never matches a
            // row.
            if (id == null) {
                query.bindNull(index);
            } else {
                query.bindLong(index, id);
            }
            index++;
        }
        query.bindLong(size + 2, 100);
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Post post = new Post();
                post.id = cursor.getInt(0);
                post.source = cursor.isNull(1) ? null : cursor.getString(1);
                post.title = Post.TitleConverter.toTitle(cursor.isNull(2) ? null : cursor.getString(2));
                post.date = cursor.isNull(3) ? null : cursor.getString(3);
                post.featured_image_thumbnail_url = cursor.isNull(4) ? null : cursor.getString(4);
                arrayList.add(post);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Runs queryBySourceAndCategoryIds between calls on the database. The last call is in finally,
     * so it runs even when the query throws.
     */
    @Override // app.postdata.PostDao
    public final List findBySourceAndCategoryIds(String source, List categoryIds) {
        this.db.beginTransaction();
        try {
            List posts = queryBySourceAndCategoryIds(source, categoryIds);
            this.db.setTransactionSuccessful();
            return posts;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override // app.postdata.PostDao
    public final ArrayList findBySourceAndTagIds(String source, List tagIds) {
        // Same shape as queryBySourceAndCategoryIds, but joined through post_tag on tag_id instead
        // of post_category, and run without a wrapping transaction.
        StringBuilder builder = new StringBuilder("SELECT DISTINCT post.id, post.source, post.title, post.date, post.featured_image_thumbnail_url FROM post, post_tag WHERE post.source = post_tag.source AND post_tag.source = ? AND post.id = post_tag.post_id AND post_tag.tag_id in (");
        int size = tagIds.size();
        // Placeholders between the parentheses must match tagIds.size(). The binding fills positions
        // 2 to size + 1.
        StringUtil.appendPlaceholders(builder, size);
        builder.append(") ORDER BY date DESC LIMIT ?");
        int index = 2;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), size + 2);
        if (source == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, source);
        }
        Iterator it = tagIds.iterator();
        while (it.hasNext()) {
            Integer id = (Integer) it.next();
            if (id == null) {
                query.bindNull(index);
            } else {
                query.bindLong(index, id);
            }
            index++;
        }
        // The limit takes the last position, size + 2; with tagIds [4] that is position 3.
        query.bindLong(size + 2, 100);
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Post post = new Post();
                post.id = cursor.getInt(0);
                post.source = cursor.isNull(1) ? null : cursor.getString(1);
                post.title = Post.TitleConverter.toTitle(cursor.isNull(2) ? null : cursor.getString(2));
                post.date = cursor.isNull(3) ? null : cursor.getString(3);
                post.featured_image_thumbnail_url = cursor.isNull(4) ? null : cursor.getString(4);
                arrayList.add(post);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // app.postdata.PostDao
    public final Integer countBySource(String source) {
        // count(1) counts the rows whose source equals the argument.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT count(1) FROM post WHERE source = ?", 1);
        if (source == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, source);
        }
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            // The null returns guard the cursor read; otherwise the count is boxed into an
            // Integer.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.isNull(0) ? null : cursor.getInt(0);
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // app.postdata.PostDao
    public final ArrayList findBySourceExcludingCategoryIds(String source, List categoryIds) {
        // NOT EXISTS keeps a post only if none of its post_category rows with the same source has
        // a category in the list. For example, a post in categories 3 and 9 is dropped for [3] and
        // kept for [4].
        StringBuilder builder = new StringBuilder("SELECT post.id, post.source, post.title, post.date, post.featured_image_thumbnail_url FROM post WHERE post.source = ? AND NOT EXISTS (select 1 from post_category WHERE post.source = post_category.source AND post.id = post_category.post_id AND post_category.category_id IN (");
        int size = categoryIds.size();
        StringUtil.appendPlaceholders(builder, size);
        // The two closing parentheses end both the IN list and the NOT EXISTS subquery.
        builder.append(")) ORDER  BY date DESC LIMIT ?");
        int index = 2;
        // No DISTINCT is needed because the outer FROM has only post, so each post yields at most
        // one row.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), size + 2);
        if (source == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, source);
        }
        Iterator it = categoryIds.iterator();
        while (it.hasNext()) {
            Integer id = (Integer) it.next();
            // A null element matches no category, so it excludes no post.
            if (id == null) {
                query.bindNull(index);
            } else {
                query.bindLong(index, id);
            }
            index++;
        }
        query.bindLong(size + 2, 100);
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Post post = new Post();
                post.id = cursor.getInt(0);
                post.source = cursor.isNull(1) ? null : cursor.getString(1);
                post.title = Post.TitleConverter.toTitle(cursor.isNull(2) ? null : cursor.getString(2));
                post.date = cursor.isNull(3) ? null : cursor.getString(3);
                post.featured_image_thumbnail_url = cursor.isNull(4) ? null : cursor.getString(4);
                arrayList.add(post);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * The closing database call is in finally, so it runs even if insertAdapter.insert throws.
     */
    @Override // app.postdata.PostDao
    public final void insertPost(Post post) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.insertAdapter.insert(post);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Executes the post through updateAdapter's statement. updateAdapter.release(stmt) sits in the
     * inner finally, so it runs before this.db.endTransaction() even when execution throws.
     */
    @Override // app.postdata.PostDao
    public final void updatePost(Post post) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // The statement is acquired only after the transaction has begun.
            SupportSQLiteStatement stmt = this.updateAdapter.acquire();
            try {
                this.updateAdapter.bind(stmt, post);
                stmt.executeUpdateDelete();
            } finally {
                this.updateAdapter.release(stmt);
            }
            // The transaction is marked successful only after the statement ran and was released;
            // if bind or execute throws, endTransaction rolls back.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }
}

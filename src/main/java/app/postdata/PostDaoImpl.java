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

import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads and writes the post table. Each query binds its parameters by 1-based position, so the
 * bind calls must stay in the order of the placeholders in the SQL they run.
 */
public final class PostDaoImpl extends PostDao {
    public final RoomDatabase db;
    public final PostInsertAdapter insertAdapter;
    public final PostUpdateAdapter updateAdapter;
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

    /**
     * Runs deleteBySourceQuery with the source as its only parameter.
     */
    @Override // app.postdata.PostDao
    public final void deleteBySource(String str) {
        RoomDatabase database = this.db;
        database.assertNotSuspendingTransaction();
        SharedSQLiteStatement statement = this.deleteBySourceQuery;
        SupportSQLiteStatement stmt = statement.acquire();
        if (str == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, str);
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            // Both calls sit in finally, so they run whether or not the execution above throws.
            database.endTransaction();
            statement.release(stmt);
        }
    }

    /**
     * The statement takes the source twice, at positions 1 and 2, and the number 100 at position
     * 3.
     */
    @Override // app.postdata.PostDao
    public final void deleteNonFavoriteBySource(String str) {
        RoomDatabase database = this.db;
        database.assertNotSuspendingTransaction();
        SharedSQLiteStatement statement = this.deleteOldPostsQuery;
        SupportSQLiteStatement stmt = statement.acquire();
        if (str == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, str);
        }
        if (str == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, str);
        }
        // The list queries below use the same 100 as their LIMIT.
        stmt.bindLong(3, 100);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statement.release(stmt);
        }
    }

    /**
     * Parameter order in the statement is the reverse of the method's: source at 1, then id at 2.
     */
    @Override // app.postdata.PostDao
    public final void deleteBySourceAndId(int i, String str) {
        RoomDatabase database = this.db;
        database.assertNotSuspendingTransaction();
        SharedSQLiteStatement statement = this.deleteBySourceAndIdQuery;
        SupportSQLiteStatement stmt = statement.acquire();
        if (str == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, str);
        }
        stmt.bindLong(2, i);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statement.release(stmt);
        }
    }

    /**
     * Returns the modified column of the source's row with the highest modified. Returns null when
     * the source has no rows or that value is NULL.
     */
    @Override // app.postdata.PostDao
    public final String findLastModified(String str) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT modified FROM post WHERE source = ? order by modified desc limit 1", 1);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        RoomDatabase database = this.db;
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            return cursor.moveToFirst() ? cursor.isNull(0) ? null : cursor.getString(0) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns the first row matching both source and id, or null when none match.
     */
    @Override // app.postdata.PostDao
    public final Post findByIdAndSource(int i, String str) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM POST WHERE source = ? AND id = ?", 2);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        query.bindLong(2, i);
        RoomDatabase database = this.db;
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // The query selects *, so column positions come from the table rather than from this
            // code. Each field is read at the index found for its name.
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
                // Title and content both pass through Post.TitleConverter.toTitle. The other text
                // columns are read as stored.
                found.title = Post.TitleConverter.toTitle(cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex));
                found.author = cursor.isNull(authorIndex) ? null : cursor.getString(authorIndex);
                found.date = cursor.isNull(dateIndex) ? null : cursor.getString(dateIndex);
                found.modified = cursor.isNull(modifiedIndex) ? null : cursor.getString(modifiedIndex);
                // Nullable columns keep null instead of the 0 or empty value a plain cursor read
                // would give.
                found.featured_media = cursor.isNull(featuredMediaIndex) ? null : Integer.valueOf(cursor.getInt(featuredMediaIndex));
                found.content = Post.TitleConverter.toTitle(cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex));
                found.link = cursor.isNull(linkIndex) ? null : cursor.getString(linkIndex);
                found.api_author_name = cursor.isNull(apiAuthorNameIndex) ? null : cursor.getString(apiAuthorNameIndex);
                found.featured_image_thumbnail_url = cursor.isNull(thumbnailUrlIndex) ? null : cursor.getString(thumbnailUrlIndex);
                // is_favorite is stored as an integer. 0 maps to false and any other value to
                // true, while NULL stays null, so callers can see three states.
                Integer favoriteFlag = cursor.isNull(isFavoriteIndex) ? null : Integer.valueOf(cursor.getInt(isFavoriteIndex));
                found.is_favorite = favoriteFlag != null ? Boolean.valueOf(favoriteFlag.intValue() != 0) : null;
                found.favorite_tag = cursor.isNull(favoriteTagIndex) ? null : cursor.getString(favoriteTagIndex);
                post = found;
            }
            return post;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Looks the post up by its link column. Only the first matching row is read, and the result is
     * null when none match.
     */
    @Override // app.postdata.PostDao
    public final Post findByLink(String str) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM POST WHERE link = ?  LIMIT 1", 1);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        RoomDatabase database = this.db;
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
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
                found.featured_media = cursor.isNull(featuredMediaIndex) ? null : Integer.valueOf(cursor.getInt(featuredMediaIndex));
                found.content = Post.TitleConverter.toTitle(cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex));
                found.link = cursor.isNull(linkIndex) ? null : cursor.getString(linkIndex);
                found.api_author_name = cursor.isNull(apiAuthorNameIndex) ? null : cursor.getString(apiAuthorNameIndex);
                found.featured_image_thumbnail_url = cursor.isNull(thumbnailUrlIndex) ? null : cursor.getString(thumbnailUrlIndex);
                Integer favoriteFlag = cursor.isNull(isFavoriteIndex) ? null : Integer.valueOf(cursor.getInt(isFavoriteIndex));
                found.is_favorite = favoriteFlag != null ? Boolean.valueOf(favoriteFlag.intValue() != 0) : null;
                found.favorite_tag = cursor.isNull(favoriteTagIndex) ? null : cursor.getString(favoriteTagIndex);
                post = found;
            }
            return post;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns at most 100 posts of one source, newest date first. Only id, source, title, date and
     * thumbnail URL are filled, and the other Post fields keep their defaults.
     */
    @Override // app.postdata.PostDao
    public final ArrayList findAllBySource(String str) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT post.id, post.source, post.title, post.date, post.featured_image_thumbnail_url FROM post WHERE source = ? ORDER BY date DESC LIMIT ?", 2);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        query.bindLong(2, 100);
        RoomDatabase database = this.db;
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // getCount only sizes the list. An empty result gives an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Post post = new Post();
                // Positions 0 to 4 follow the SELECT list, so the list and these reads must change
                // together.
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
     * Returns posts of one source linked through post_category to any listed category id, newest
     * first, capped at 100. DISTINCT keeps a post linked to several listed categories from
     * appearing twice.
     */
    @Override // app.postdata.PostDao
    public final ArrayList queryBySourceAndCategoryIds(String str, List list) {
        StringBuilder builder = new StringBuilder("SELECT DISTINCT post.id, post.source, post.title, post.date, post.featured_image_thumbnail_url FROM post, post_category WHERE post.source = post_category.source AND post_category.source = ? AND post.id = post_category.post_id AND post_category.category_id in (");
        int size = list.size();
        // The binding below assumes exactly one placeholder per list element between the
        // parentheses.
        StringUtil.appendPlaceholders(builder, size);
        builder.append(") ORDER BY date DESC LIMIT ?");
        // Ids start at position 2 because position 1 holds the source. With three ids, the source
        // is at 1, the ids at 2 to 4 and the limit at 5 (size + 2).
        int i = 2;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), size + 2);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Integer num = (Integer) it.next();
            // A null element takes its own bind call. In SQL a NULL in an IN list never matches a
            // row.
            if (num == null) {
                query.bindNull(i);
            } else {
                query.bindLong(i, num.intValue());
            }
            i++;
        }
        query.bindLong(size + 2, 100);
        RoomDatabase database = this.db;
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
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
    public final List findBySourceAndCategoryIds(String str, List list) {
        RoomDatabase database = this.db;
        database.beginTransaction();
        try {
            List posts = queryBySourceAndCategoryIds(str, list);
            database.setTransactionSuccessful();
            return posts;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns posts of the source that post_tag links to any of the listed tag ids, newest first,
     * at most 100, each post once.
     */
    @Override // app.postdata.PostDao
    public final ArrayList findBySourceAndTagIds(String str, List list) {
        StringBuilder builder = new StringBuilder("SELECT DISTINCT post.id, post.source, post.title, post.date, post.featured_image_thumbnail_url FROM post, post_tag WHERE post.source = post_tag.source AND post_tag.source = ? AND post.id = post_tag.post_id AND post_tag.tag_id in (");
        int size = list.size();
        // Placeholders between the parentheses must match list.size(). The binding fills positions
        // 2 to size + 1.
        StringUtil.appendPlaceholders(builder, size);
        builder.append(") ORDER BY date DESC LIMIT ?");
        int i = 2;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), size + 2);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Integer num = (Integer) it.next();
            if (num == null) {
                query.bindNull(i);
            } else {
                query.bindLong(i, num.intValue());
            }
            i++;
        }
        query.bindLong(size + 2, 100);
        RoomDatabase database = this.db;
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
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
     * count(1) always yields exactly one row, so this returns 0 when no posts match. The null
     * returns only cover a missing or NULL result.
     */
    @Override // app.postdata.PostDao
    public final Integer countBySource(String str) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT count(1) FROM post WHERE source = ?", 1);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        RoomDatabase database = this.db;
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.isNull(0) ? null : Integer.valueOf(cursor.getInt(0));
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns posts of the source that have no post_category link to any listed category id,
     * newest first, at most 100. Reading from post alone yields each post once without DISTINCT.
     */
    @Override // app.postdata.PostDao
    public final ArrayList findBySourceExcludingCategoryIds(String str, List list) {
        StringBuilder builder = new StringBuilder("SELECT post.id, post.source, post.title, post.date, post.featured_image_thumbnail_url FROM post WHERE post.source = ? AND NOT EXISTS (select 1 from post_category WHERE post.source = post_category.source AND post.id = post_category.post_id AND post_category.category_id IN (");
        int size = list.size();
        StringUtil.appendPlaceholders(builder, size);
        builder.append(")) ORDER  BY date DESC LIMIT ?");
        int i = 2;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), size + 2);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Integer num = (Integer) it.next();
            if (num == null) {
                query.bindNull(i);
            } else {
                query.bindLong(i, num.intValue());
            }
            i++;
        }
        // Same layout as above: the source at 1, the ids from 2, and the limit at size + 2.
        query.bindLong(size + 2, 100);
        RoomDatabase database = this.db;
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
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
     * The closing database call is in finally, so it runs even if insertAdapter.e throws.
     */
    @Override // app.postdata.PostDao
    public final void insertPost(Post post) {
        RoomDatabase database = this.db;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            this.insertAdapter.insert(post);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Executes the post through updateAdapter's statement. postUpdateAdapter.release(stmt) sits in the
     * inner finally, so it runs before database.endTransaction() even when execution throws.
     */
    @Override // app.postdata.PostDao
    public final void updatePost(Post post) {
        RoomDatabase database = this.db;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            PostUpdateAdapter postUpdateAdapter = this.updateAdapter;
            SupportSQLiteStatement stmt = postUpdateAdapter.acquire();
            try {
                postUpdateAdapter.bind(stmt, post);
                stmt.executeUpdateDelete();
            } finally {
                postUpdateAdapter.release(stmt);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}

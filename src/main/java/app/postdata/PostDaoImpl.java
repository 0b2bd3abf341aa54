package app.postdata;

import android.database.Cursor;

import app.premiumview.db.AppDatabase;
import app.premiumview.model.Post;

import c6.j0_2;

import j1.a0_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads and writes the post table. Each query binds its parameters by 1-based position, so the
 * bind calls must stay in the order of the placeholders in the SQL they run.
 */
public final class PostDaoImpl extends PostDao {
    public final j1.w_2 db;
    public final PostInsertAdapter insertAdapter;
    public final PostUpdateAdapter updateAdapter;
    public final PostDeleteNonFavoriteExceptLatestStatement deleteOldPostsQuery;
    public final PostDeleteBySourceStatement deleteBySourceQuery;
    public final PostDeleteBySourceAndIdStatement updateFavoriteQuery;

    public PostDaoImpl(AppDatabase appDatabase) {
        this.db = appDatabase;
        this.insertAdapter = new PostInsertAdapter(appDatabase);
        new PostDeleteAdapter(appDatabase);
        this.updateAdapter = new PostUpdateAdapter(appDatabase);
        new PostDeleteNonFavoriteBeforeStatement(appDatabase);
        this.deleteOldPostsQuery = new PostDeleteNonFavoriteExceptLatestStatement(appDatabase);
        new PostDeleteAllStatement(appDatabase);
        this.deleteBySourceQuery = new PostDeleteBySourceStatement(appDatabase);
        this.updateFavoriteQuery = new PostDeleteBySourceAndIdStatement(appDatabase);
    }

    /**
     * Runs deleteBySourceQuery with the source as its only parameter.
     */
    @Override // app.postdata.PostDao
    public final void deleteBySource(String str) {
        j1.w_2 database = this.db;
        database.b();
        a0_2 statement = this.deleteBySourceQuery;
        o1.f_2 stmt = statement.a();
        if (str == null) {
            stmt.z(1);
        } else {
            stmt.o(1, str);
        }
        database.c();
        try {
            stmt.u();
            database.n();
        } finally {
            // Both calls sit in finally, so they run whether or not the execution above throws.
            database.k();
            statement.c(stmt);
        }
    }

    /**
     * The statement takes the source twice, at positions 1 and 2, and the number 100 at position
     * 3.
     */
    @Override // app.postdata.PostDao
    public final void deleteNonFavoriteBySource(String str) {
        j1.w_2 database = this.db;
        database.b();
        a0_2 statement = this.deleteOldPostsQuery;
        o1.f_2 stmt = statement.a();
        if (str == null) {
            stmt.z(1);
        } else {
            stmt.o(1, str);
        }
        if (str == null) {
            stmt.z(2);
        } else {
            stmt.o(2, str);
        }
        // The list queries below use the same 100 as their LIMIT.
        stmt.U(3, 100);
        database.c();
        try {
            stmt.u();
            database.n();
        } finally {
            database.k();
            statement.c(stmt);
        }
    }

    /**
     * Parameter order in the statement is the reverse of the method's: source at 1, then id at 2.
     */
    @Override // app.postdata.PostDao
    public final void deleteBySourceAndId(int i, String str) {
        j1.w_2 database = this.db;
        database.b();
        a0_2 statement = this.updateFavoriteQuery;
        o1.f_2 stmt = statement.a();
        if (str == null) {
            stmt.z(1);
        } else {
            stmt.o(1, str);
        }
        stmt.U(2, i);
        database.c();
        try {
            stmt.u();
            database.n();
        } finally {
            database.k();
            statement.c(stmt);
        }
    }

    /**
     * Returns the modified column of the source's row with the highest modified. Returns null when
     * the source has no rows or that value is NULL.
     */
    @Override // app.postdata.PostDao
    public final String findTitle(String str) {
        j1.y_2 query = j1.y_2.q(1, "SELECT modified FROM post WHERE source = ? order by modified desc limit 1");
        if (str == null) {
            query.z(1);
        } else {
            query.o(1, str);
        }
        j1.w_2 database = this.db;
        database.b();
        Cursor cursor = c0.e_2.j(database, query);
        try {
            return cursor.moveToFirst() ? cursor.isNull(0) ? null : cursor.getString(0) : null;
        } finally {
            cursor.close();
            query.G();
        }
    }

    /**
     * Returns the first row matching both source and id, or null when none match.
     */
    @Override // app.postdata.PostDao
    public final Post findByIdAndSource(int i, String str) {
        j1.y_2 query = j1.y_2.q(2, "SELECT * FROM POST WHERE source = ? AND id = ?");
        if (str == null) {
            query.z(1);
        } else {
            query.o(1, str);
        }
        query.U(2, i);
        j1.w_2 database = this.db;
        database.b();
        Cursor cursor = c0.e_2.j(database, query);
        try {
            // The query selects *, so column positions come from the table rather than from this
            // code. Each field is read at the index found for its name.
            int idIndex = p9.b_2.a(cursor, "id");
            int sourceIndex = p9.b_2.a(cursor, "source");
            int titleIndex = p9.b_2.a(cursor, "title");
            int authorIndex = p9.b_2.a(cursor, "author");
            int dateIndex = p9.b_2.a(cursor, "date");
            int modifiedIndex = p9.b_2.a(cursor, "modified");
            int featuredMediaIndex = p9.b_2.a(cursor, "featured_media");
            int contentIndex = p9.b_2.a(cursor, "content");
            int linkIndex = p9.b_2.a(cursor, "link");
            int apiAuthorNameIndex = p9.b_2.a(cursor, "api_author_name");
            int thumbnailUrlIndex = p9.b_2.a(cursor, "featured_image_thumbnail_url");
            int isFavoriteIndex = p9.b_2.a(cursor, "is_favorite");
            int favoriteTagIndex = p9.b_2.a(cursor, "favorite_tag");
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
            query.G();
        }
    }

    /**
     * Looks the post up by its link column. Only the first matching row is read, and the result is
     * null when none match.
     */
    @Override // app.postdata.PostDao
    public final Post findByTitle(String str) {
        j1.y_2 query = j1.y_2.q(1, "SELECT * FROM POST WHERE link = ?  LIMIT 1");
        if (str == null) {
            query.z(1);
        } else {
            query.o(1, str);
        }
        j1.w_2 database = this.db;
        database.b();
        Cursor cursor = c0.e_2.j(database, query);
        try {
            int idIndex = p9.b_2.a(cursor, "id");
            int sourceIndex = p9.b_2.a(cursor, "source");
            int titleIndex = p9.b_2.a(cursor, "title");
            int authorIndex = p9.b_2.a(cursor, "author");
            int dateIndex = p9.b_2.a(cursor, "date");
            int modifiedIndex = p9.b_2.a(cursor, "modified");
            int featuredMediaIndex = p9.b_2.a(cursor, "featured_media");
            int contentIndex = p9.b_2.a(cursor, "content");
            int linkIndex = p9.b_2.a(cursor, "link");
            int apiAuthorNameIndex = p9.b_2.a(cursor, "api_author_name");
            int thumbnailUrlIndex = p9.b_2.a(cursor, "featured_image_thumbnail_url");
            int isFavoriteIndex = p9.b_2.a(cursor, "is_favorite");
            int favoriteTagIndex = p9.b_2.a(cursor, "favorite_tag");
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
            query.G();
        }
    }

    /**
     * Returns at most 100 posts of one source, newest date first. Only id, source, title, date and
     * thumbnail URL are filled, and the other Post fields keep their defaults.
     */
    @Override // app.postdata.PostDao
    public final ArrayList findAllBySource(String str) {
        j1.y_2 query = j1.y_2.q(2, "SELECT post.id, post.source, post.title, post.date, post.featured_image_thumbnail_url FROM post WHERE source = ? ORDER BY date DESC LIMIT ?");
        if (str == null) {
            query.z(1);
        } else {
            query.o(1, str);
        }
        query.U(2, 100);
        j1.w_2 database = this.db;
        database.b();
        Cursor cursor = c0.e_2.j(database, query);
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
            query.G();
        }
    }

    /**
     * Returns posts of one source linked through post_category to any listed category id, newest
     * first, capped at 100. DISTINCT keeps a post linked to several listed categories from
     * appearing twice.
     */
    @Override // app.postdata.PostDao
    public final ArrayList queryBySourceAndIds(String str, List list) {
        StringBuilder builder = o2.c_2.a("SELECT DISTINCT post.id, post.source, post.title, post.date, post.featured_image_thumbnail_url FROM post, post_category WHERE post.source = post_category.source AND post_category.source = ? AND post.id = post_category.post_id AND post_category.category_id in (");
        int size = list.size();
        // The binding below assumes exactly one placeholder per list element between the
        // parentheses.
        j0_2.b(size, builder);
        builder.append(") ORDER BY date DESC LIMIT ?");
        // Ids start at position 2 because position 1 holds the source. With three ids, the source
        // is at 1, the ids at 2 to 4 and the limit at 5 (size + 2).
        int i = 2;
        j1.y_2 query = j1.y_2.q(size + 2, builder.toString());
        if (str == null) {
            query.z(1);
        } else {
            query.o(1, str);
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Integer num = (Integer) it.next();
            // A null element takes its own bind call. In SQL a NULL in an IN list never matches a
            // row.
            if (num == null) {
                query.z(i);
            } else {
                query.U(i, num.intValue());
            }
            i++;
        }
        query.U(size + 2, 100);
        j1.w_2 database = this.db;
        database.b();
        Cursor cursor = c0.e_2.j(database, query);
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
            query.G();
        }
    }

    /**
     * Runs queryBySourceAndIds between calls on the database. The last call is in finally, so it
     * runs even when the query throws.
     */
    @Override // app.postdata.PostDao
    public final List findBySourceAndIds(String str, List list) {
        j1.w_2 database = this.db;
        database.c();
        try {
            List posts = queryBySourceAndIds(str, list);
            database.n();
            return posts;
        } finally {
            database.k();
        }
    }

    /**
     * Returns posts of the source that post_tag links to any of the listed tag ids, newest first,
     * at most 100, each post once.
     */
    @Override // app.postdata.PostDao
    public final ArrayList findBySourceExcludingIds(String str, List list) {
        StringBuilder builder = o2.c_2.a("SELECT DISTINCT post.id, post.source, post.title, post.date, post.featured_image_thumbnail_url FROM post, post_tag WHERE post.source = post_tag.source AND post_tag.source = ? AND post.id = post_tag.post_id AND post_tag.tag_id in (");
        int size = list.size();
        // Placeholders between the parentheses must match list.size(). The binding fills positions
        // 2 to size + 1.
        j0_2.b(size, builder);
        builder.append(") ORDER BY date DESC LIMIT ?");
        int i = 2;
        j1.y_2 query = j1.y_2.q(size + 2, builder.toString());
        if (str == null) {
            query.z(1);
        } else {
            query.o(1, str);
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Integer num = (Integer) it.next();
            if (num == null) {
                query.z(i);
            } else {
                query.U(i, num.intValue());
            }
            i++;
        }
        query.U(size + 2, 100);
        j1.w_2 database = this.db;
        database.b();
        Cursor cursor = c0.e_2.j(database, query);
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
            query.G();
        }
    }

    /**
     * count(1) always yields exactly one row, so this returns 0 when no posts match. The null
     * returns only cover a missing or NULL result.
     */
    @Override // app.postdata.PostDao
    public final Integer countBySource(String str) {
        j1.y_2 query = j1.y_2.q(1, "SELECT count(1) FROM post WHERE source = ?");
        if (str == null) {
            query.z(1);
        } else {
            query.o(1, str);
        }
        j1.w_2 database = this.db;
        database.b();
        Cursor cursor = c0.e_2.j(database, query);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.isNull(0) ? null : Integer.valueOf(cursor.getInt(0));
        } finally {
            cursor.close();
            query.G();
        }
    }

    /**
     * Returns posts of the source that have no post_category link to any listed category id,
     * newest first, at most 100. Reading from post alone yields each post once without DISTINCT.
     */
    @Override // app.postdata.PostDao
    public final ArrayList findFavoritesBySourceAndIds(String str, List list) {
        StringBuilder builder = o2.c_2.a("SELECT post.id, post.source, post.title, post.date, post.featured_image_thumbnail_url FROM post WHERE post.source = ? AND NOT EXISTS (select 1 from post_category WHERE post.source = post_category.source AND post.id = post_category.post_id AND post_category.category_id IN (");
        int size = list.size();
        j0_2.b(size, builder);
        builder.append(")) ORDER  BY date DESC LIMIT ?");
        int i = 2;
        j1.y_2 query = j1.y_2.q(size + 2, builder.toString());
        if (str == null) {
            query.z(1);
        } else {
            query.o(1, str);
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Integer num = (Integer) it.next();
            if (num == null) {
                query.z(i);
            } else {
                query.U(i, num.intValue());
            }
            i++;
        }
        // Same layout as above: the source at 1, the ids from 2, and the limit at size + 2.
        query.U(size + 2, 100);
        j1.w_2 database = this.db;
        database.b();
        Cursor cursor = c0.e_2.j(database, query);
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
            query.G();
        }
    }

    /**
     * The closing database call is in finally, so it runs even if insertAdapter.e throws.
     */
    @Override // app.postdata.PostDao
    public final void insertPost(Post post) {
        j1.w_2 database = this.db;
        database.b();
        database.c();
        try {
            this.insertAdapter.e(post);
            database.n();
        } finally {
            database.k();
        }
    }

    /**
     * Executes the post through updateAdapter's statement. postUpdateAdapter.c(stmt) sits in the
     * inner finally, so it runs before database.k() even when execution throws.
     */
    @Override // app.postdata.PostDao
    public final void deletePost(Post post) {
        j1.w_2 database = this.db;
        database.b();
        database.c();
        try {
            PostUpdateAdapter postUpdateAdapter = this.updateAdapter;
            o1.f_2 stmt = postUpdateAdapter.a();
            try {
                postUpdateAdapter.d(stmt, post);
                stmt.u();
            } finally {
                postUpdateAdapter.c(stmt);
            }
            database.n();
        } finally {
            database.k();
        }
    }
}

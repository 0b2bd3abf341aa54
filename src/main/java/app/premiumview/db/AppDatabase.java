/*
 * Room database for posts and their category and tag links, kept as one lazily built instance per
 * process. insertPosts calls init before it touches any DAO. For each post it then replaces the
 * stored row keyed by post id and source, rebuilds that post's category links and adds its tag
 * links.
 */
package app.premiumview.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.postdata.PostCategoryDao;
import app.postdata.PostDao;
import app.postdata.PostTagDao;
import app.premiumview.model.Post;
import app.premiumview.model.PostCategory;
import app.premiumview.model.PostTag;

import java.util.List;

/**
 * Shared instance slot; it starts null and init assigns it.
 */
public abstract class AppDatabase extends RoomDatabase {

    /**
     * Room generates the implementations of these abstract DAO accessors in its subclass of this
     * database.
     */
    public abstract PostDao postDao();

    public abstract PostTagDao postTagDao();

    public abstract PostCategoryDao postCategoryDao();

    /**
     * insertPosts reads this field straight after calling init, so any other code that uses it
     * must call init first.
     */
    public static AppDatabase instance = null;

    /**
     * Being synchronized means two threads making the first call still build only one database,
     * and every later call returns without changing anything. The application context is used so
     * the shared instance keeps no reference to an Activity.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            // Without allowMainThreadQueries, Room throws when a DAO is called on the main thread.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "posts.db")
                    .allowMainThreadQueries()
                    .build();
        }
    }

    /**
     * Stores each post under the source, replacing an earlier copy, with its category and tag links.
     */
    public static void insertPosts(Context context, String source, List<Post> posts) {
        init(context);
        for (Post post : posts) {
            // The source is set on the post before the delete and insert, so the stored row and
            // later deletes match on the same id and source pair.
            post.source = source;
            // The same id stored under a different source is left untouched.
            instance.postDao().deleteBySourceAndId(post.id, source);
            instance.postDao().insertPost(post);
            // Old category links are cleared before the current list is written, so categories [3,
            // 7] replacing an earlier [3, 5] leave rows for 3 and 7 only.
            instance.postCategoryDao().deleteBySourceAndPostId(post.id, source);
            // A null list stores no category rows, and so does an empty one.
            if (post.categories != null) {
                for (Integer categoryId : post.categories) {
                    PostCategory category = new PostCategory();
                    category.source = source;
                    category.post_id = post.id;
                    category.category_id = categoryId;
                    instance.postCategoryDao().insertCategory(category);
                }
            }
            if (post.tags != null) {
                for (Integer tagId : post.tags) {
                    PostTag tag = new PostTag();
                    tag.source = source;
                    tag.post_id = post.id;
                    tag.tag_id = tagId;
                    instance.postTagDao().insertPostTag(tag);
                }
            }
        }
    }
}

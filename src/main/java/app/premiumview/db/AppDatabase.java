package app.premiumview.db;

import j1.w_2;

import app.postdata.PostCategoryDao;
import app.postdata.PostDao;
import app.postdata.PostTagDao;

/**
 * Shared instance slot; it starts null and nothing in this class assigns it.
 */
public abstract class AppDatabase extends w_2 {

    public abstract PostDao postDao();

    public abstract PostTagDao postTagDao();

    public abstract PostCategoryDao postCategoryDao();

    public static AppDatabase instance = null;
}

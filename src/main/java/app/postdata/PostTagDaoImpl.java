package app.postdata;

import app.premiumview.db.AppDatabase;
import app.premiumview.model.PostTag;

import j1.a0_2;

public final class PostTagDaoImpl implements PostTagDao {
    public final j1.w_2 db;
    public final PostTagInsertAdapter insertAdapter;
    public final PostTagDeleteByKeyQuery deleteByKeyQuery;

    public PostTagDaoImpl(AppDatabase appDatabase) {
        this.db = appDatabase;
        this.insertAdapter = new PostTagInsertAdapter(appDatabase);
        new PostTagDeleteAdapter(appDatabase);
        new PostTagUpdateAdapter(appDatabase);
        this.deleteByKeyQuery = new PostTagDeleteByKeyQuery(appDatabase);
        new PostTagDeleteAllQuery(appDatabase);
    }

    /**
     * Binds the source at 1 and the tag id at 2, the reverse of the argument order, to match the
     * SQL.
     */
    @Override // app.postdata.PostTagDao
    public final void deleteByTagAndSource(int i, String str) {
        o1.f_2 stmt;
        j1.w_2 database = this.db;
        database.b();
        a0_2 statement = this.deleteByKeyQuery;
        stmt = statement.a();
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
            // Both calls sit in finally, so they run even when the delete throws.
            database.k();
            statement.c(stmt);
        }
    }

    /**
     * Goes through INSERT OR IGNORE, so a tag link that conflicts with a constraint is dropped
     * without an error.
     */
    @Override // app.postdata.PostTagDao
    public final void insertPostTag(PostTag postTag) {
        j1.w_2 database = this.db;
        database.b();
        database.c();
        try {
            this.insertAdapter.e(postTag);
            database.n();
        } finally {
            database.k();
        }
    }
}

package app.postdata;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.premiumview.db.AppDatabase;
import app.premiumview.model.PostTag;

import androidx.room.SharedSQLiteStatement;

public final class PostTagDaoImpl implements PostTagDao {
    public final RoomDatabase db;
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
        SupportSQLiteStatement stmt;
        RoomDatabase database = this.db;
        database.assertNotSuspendingTransaction();
        SharedSQLiteStatement statement = this.deleteByKeyQuery;
        stmt = statement.acquire();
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
            // Both calls sit in finally, so they run even when the delete throws.
            database.endTransaction();
            statement.release(stmt);
        }
    }

    /**
     * Goes through INSERT OR IGNORE, so a tag link that conflicts with a constraint is dropped
     * without an error.
     */
    @Override // app.postdata.PostTagDao
    public final void insertPostTag(PostTag postTag) {
        RoomDatabase database = this.db;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            this.insertAdapter.insert(postTag);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}

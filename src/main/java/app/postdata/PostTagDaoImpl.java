/*
 * Writes post_tag rows, deleting by source and tag id through a shared delete statement and
 * inserting through an insert adapter. Each call checks Room's transaction state, runs its write
 * in a transaction and ends that transaction in finally.
 */
package app.postdata;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.premiumview.db.AppDatabase;
import app.premiumview.model.PostTag;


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

    @Override // app.postdata.PostTagDao
    public final void deleteByTagAndSource(int tagId, String source) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.deleteByKeyQuery.acquire();
        if (source == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, source);
        }
        // Positions follow the statement's SQL, source = ? AND tag_id = ?, so source goes first
        // although tagId is the first argument.
        stmt.bindLong(2, tagId);
        this.db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            // The transaction ends before the statement is released, and both steps happen even if
            // the delete throws.
            this.db.endTransaction();
            this.deleteByKeyQuery.release(stmt);
        }
    }

    @Override // app.postdata.PostTagDao
    public final void insertPostTag(PostTag postTag) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.insertAdapter.insert(postTag);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }
}

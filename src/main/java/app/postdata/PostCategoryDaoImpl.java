/*
 * Runs post_category writes through Room's shared statements and adapters. The insert adapter and
 * the delete-by-post statement are held in fields. Each public method checks that no suspending
 * transaction is active, opens a transaction, runs one statement and ends the transaction in
 * finally.
 */
package app.postdata;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.premiumview.db.AppDatabase;
import app.premiumview.model.PostCategory;

public final class PostCategoryDaoImpl implements PostCategoryDao {
    public final RoomDatabase database;
    public final PostCategoryDeleteByPostStatement deleteByPostStatement;
    public final PostCategoryInsertAdapter insertCategoryAdapter;

    public PostCategoryDaoImpl(AppDatabase appDatabase) {
        this.database = appDatabase;
        this.insertCategoryAdapter = new PostCategoryInsertAdapter(appDatabase);
        new PostCategoryDeleteAdapter(appDatabase);
        new PostCategoryUpdateAdapter(appDatabase);
        this.deleteByPostStatement = new PostCategoryDeleteByPostStatement(appDatabase);
        new PostCategoryDeleteAllStatement(appDatabase);
    }

    @Override
    public final void deleteBySourceAndPostId(int postId, String source) {
        this.database.assertNotSuspendingTransaction();
        // acquire lends out a shared statement, so it must return through release in finally even
        // if the delete throws. Bindings follow the SQL order, with source at 1 and post_id at 2,
        // the reverse of the parameter order.
        SupportSQLiteStatement statement = this.deleteByPostStatement.acquire();
        if (source == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, source);
        }
        statement.bindLong(2, postId);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByPostStatement.release(statement);
        }
    }

    @Override
    public final void insertCategory(PostCategory category) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertCategoryAdapter.insert(category);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}

/*
 * Shared Room statement that removes one post by source and id. The source binds at index 1 and
 * the id at index 2.
 */
package app.postdata;

import app.premiumview.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class PostDeleteBySourceAndIdStatement extends SharedSQLiteStatement {

    public PostDeleteBySourceAndIdStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM post WHERE source = ? and id = ?";
    }
}

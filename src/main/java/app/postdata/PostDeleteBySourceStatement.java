/*
 * Shared Room statement that deletes all posts of one source, favorites included. The source binds
 * at index 1.
 */
package app.postdata;

import app.premiumview.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class PostDeleteBySourceStatement extends SharedSQLiteStatement {
    public PostDeleteBySourceStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM post WHERE source = ?";
    }
}

/*
 * Shared Room statement that deletes every post across all sources, favorites included. It has no
 * placeholders.
 */
package app.postdata;

import app.premiumview.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class PostDeleteAllStatement extends SharedSQLiteStatement {
    public PostDeleteAllStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM post";
    }
}

/*
 * Shared Room statement that deletes a source's non-favorite posts whose date, cut to its first
 * ten characters, is at or before the bound value. The comparison is on text.
 */
package app.postdata;

import app.premiumview.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class PostDeleteNonFavoriteBeforeStatement extends SharedSQLiteStatement {
    public PostDeleteNonFavoriteBeforeStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM post WHERE is_favorite = 0 AND source = ? AND substr(date,1,10) <= ?";
    }
}

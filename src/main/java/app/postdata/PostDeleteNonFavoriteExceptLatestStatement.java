/*
 * Shared Room statement that keeps a source's newest N posts by date and deletes its other
 * non-favorites. The source binds at indexes 1 and 2, and N at 3. Favorites count toward N, so
 * with N = 10 and 3 favorites among the newest, 7 non-favorites remain.
 */
package app.postdata;

import app.premiumview.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class PostDeleteNonFavoriteExceptLatestStatement extends SharedSQLiteStatement {
    public PostDeleteNonFavoriteExceptLatestStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM post WHERE is_favorite = 0 AND source = ? AND id not in (SELECT id FROM post WHERE source = ? ORDER BY date DESC LIMIT ? )";
    }
}

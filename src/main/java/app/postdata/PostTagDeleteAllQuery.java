/*
 * Supplies a shared statement that empties the post_tag table, deleting every row with no
 * condition.
 */
package app.postdata;

import app.premiumview.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class PostTagDeleteAllQuery extends SharedSQLiteStatement {
    public PostTagDeleteAllQuery(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM post_tag";
    }
}

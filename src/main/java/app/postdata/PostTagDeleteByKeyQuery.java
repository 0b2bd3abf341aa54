/*
 * Supplies a shared statement that deletes post_tag rows matching both a source and a tag id,
 * bound in that order.
 */
package app.postdata;

import app.premiumview.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class PostTagDeleteByKeyQuery extends SharedSQLiteStatement {
    public PostTagDeleteByKeyQuery(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM post_tag WHERE source = ? AND tag_id = ?";
    }
}

/*
 * Shared Room statement that deletes the post_category rows for one post within one source. The
 * source binds at index 1 and post_id at index 2.
 */
package app.postdata;

import app.premiumview.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class PostCategoryDeleteByPostStatement extends SharedSQLiteStatement {
    public PostCategoryDeleteByPostStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM post_category WHERE source = ? AND post_id = ?";
    }
}

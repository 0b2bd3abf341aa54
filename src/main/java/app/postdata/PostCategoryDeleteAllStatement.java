/*
 * Shared Room statement that removes every row of post_category. It has no placeholders, so it
 * runs without any binding.
 */
package app.postdata;

import app.premiumview.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class PostCategoryDeleteAllStatement extends SharedSQLiteStatement {
    public PostCategoryDeleteAllStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM post_category";
    }
}

/*
 * Room update adapter that rewrites all four post_category columns of the row whose id matches the
 * entity. OR ABORT stops the statement on a constraint conflict.
 */
package app.postdata;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.premiumview.db.AppDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;

import app.premiumview.model.PostCategory;

public final class PostCategoryUpdateAdapter extends EntityDeletionOrUpdateAdapter<PostCategory> {
    @Override
    public final String createQuery() {
        return "UPDATE OR ABORT `post_category` SET `id` = ?,`source` = ?,`post_id` = ?,`category_id` = ? WHERE `id` = ?";
    }

    public PostCategoryUpdateAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, PostCategory entity) {
        statement.bindLong(1, entity.id);
        if (entity.source == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.source);
        }
        statement.bindLong(3, entity.post_id);
        statement.bindLong(4, entity.category_id);
        // The fifth placeholder is the WHERE id. It takes the same value as the SET id at index 1,
        // so an update never moves a row to a new id.
        statement.bindLong(5, entity.id);
    }
}

/*
 * Room deletion adapter that removes the post_category row whose id matches the entity. bind puts
 * that id into the single placeholder of the DELETE.
 */
package app.postdata;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.premiumview.db.AppDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;

import app.premiumview.model.PostCategory;

public final class PostCategoryDeleteAdapter extends EntityDeletionOrUpdateAdapter<PostCategory> {
    @Override
    public final String createQuery() {
        return "DELETE FROM `post_category` WHERE `id` = ?";
    }

    public PostCategoryDeleteAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, PostCategory entity) {
        statement.bindLong(1, entity.id);
    }
}

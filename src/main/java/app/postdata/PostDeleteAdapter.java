/*
 * Room deletion adapter for post rows. A row matches only when both its id and its source equal
 * the entity's.
 */
package app.postdata;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.premiumview.db.AppDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;

import app.premiumview.model.Post;

public final class PostDeleteAdapter extends EntityDeletionOrUpdateAdapter<Post> {
    @Override
    public final String createQuery() {
        return "DELETE FROM `post` WHERE `id` = ? AND `source` = ?";
    }

    public PostDeleteAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Post entity) {
        // A null source binds NULL, and NULL = NULL is not true in SQL, so such a post matches no
        // row.
        statement.bindLong(1, entity.id);
        if (entity.source == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.source);
        }
    }
}

/*
 * Deletes one post_tag row matched by its id; bind places the entity's id in the single
 * placeholder of the query that createQuery returns.
 */
package app.postdata;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;

import app.premiumview.db.AppDatabase;
import app.premiumview.model.PostTag;

public final class PostTagDeleteAdapter extends EntityDeletionOrUpdateAdapter<PostTag> {
    public PostTagDeleteAdapter(AppDatabase database) {
        super(database);
    }

    @Override // SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM `post_tag` WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, PostTag entity) {
        statement.bindLong(1, entity.id);
    }
}

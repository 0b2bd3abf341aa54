/*
 * Updates a post_tag row found by its id, rewriting all four columns from the entity passed to
 * bind.
 */
package app.postdata;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;

import app.premiumview.db.AppDatabase;
import app.premiumview.model.PostTag;

public final class PostTagUpdateAdapter extends EntityDeletionOrUpdateAdapter<PostTag> {
    @Override // EntityDeletionOrUpdateAdapter
    public final String createQuery() {
        // OR ABORT means a constraint violation stops this statement, undoes its change and raises
        // an error.
        return "UPDATE OR ABORT `post_tag` SET `id` = ?,`source` = ?,`post_id` = ?,`tag_id` = ? WHERE `id` = ?";
    }

    public PostTagUpdateAdapter(AppDatabase database) {
        super(database);
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, PostTag entity) {
        // The id fills both position 1, the new value, and position 5, the WHERE key, so the row
        // keeps its id.
        statement.bindLong(1, entity.id);
        if (entity.source == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.source);
        }
        statement.bindLong(3, entity.post_id);
        statement.bindLong(4, entity.tag_id);
        statement.bindLong(5, entity.id);
    }
}

/*
 * Inserts PostTag rows; bind maps the entity's fields to the four placeholders in the column order
 * of the SQL that createQuery returns.
 */
package app.postdata;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;

import app.premiumview.db.AppDatabase;
import app.premiumview.model.PostTag;

public final class PostTagInsertAdapter extends EntityInsertionAdapter {
    public PostTagInsertAdapter(AppDatabase database) {
        super(database);
    }

    @Override // EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        PostTag postTag = (PostTag) entity;
        Long id = postTag.id;
        // A null id or source is bound as SQL NULL rather than failing.
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, id);
        }
        String source = postTag.source;
        if (source == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, source);
        }
        statement.bindLong(3, postTag.post_id);
        statement.bindLong(4, postTag.tag_id);
    }

    @Override // SharedSQLiteStatement
    public final String createQuery() {
        // OR IGNORE makes SQLite skip a row that breaks a constraint instead of throwing, so an
        // insert can do nothing without any error.
        return "INSERT OR IGNORE INTO `post_tag` (`id`,`source`,`post_id`,`tag_id`) VALUES (?,?,?,?)";
    }
}

/*
 * Room insertion adapter for post_category rows. A row whose key conflicts with an existing one is
 * ignored rather than failing or replacing it.
 */
package app.postdata;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;

import app.premiumview.db.AppDatabase;
import app.premiumview.model.PostCategory;

public final class PostCategoryInsertAdapter extends EntityInsertionAdapter {
    public PostCategoryInsertAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR IGNORE INTO `post_category` (`id`,`source`,`post_id`,`category_id`) VALUES (?,?,?,?)";
    }

    /**
     * Indexes follow the column list: id, source, post_id, category_id. A null id or a null source
     * binds as SQL NULL, while post_id and category_id are always bound as longs.
     */
    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        PostCategory category = (PostCategory) entity;
        Long id = category.id;
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, id);
        }
        String source = category.source;
        if (source == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, source);
        }
        statement.bindLong(3, category.post_id);
        statement.bindLong(4, category.category_id);
    }
}

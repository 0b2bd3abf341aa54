package app.postdata;

import app.premiumview.db.AppDatabase;
import app.premiumview.model.PostCategory;

public final class PostCategoryInsertAdapter extends j1.e_2 {
    public PostCategoryInsertAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        // INSERT OR IGNORE silently skips a row that hits a constraint conflict instead of
        // updating it.
        return "INSERT OR IGNORE INTO `post_category` (`id`,`source`,`post_id`,`category_id`) VALUES (?,?,?,?)";
    }

    @Override
    public final void d(o1.f_2 statement, Object entity) {
        PostCategory category = (PostCategory) entity;
        Long id = category.id;
        if (id == null) {
            statement.z(1);
        } else {
            statement.U(1, id);
        }
        String source = category.source;
        if (source == null) {
            statement.z(2);
        } else {
            statement.o(2, source);
        }
        statement.U(3, (long) category.post_id);
        statement.U(4, (long) category.category_id);
    }
}

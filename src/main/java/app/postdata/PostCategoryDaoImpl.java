package app.postdata;

import app.premiumview.db.AppDatabase;
import app.premiumview.model.PostCategory;

public final class PostCategoryDaoImpl implements PostCategoryDao {
    public final j1.w_2 database;
    public final PostCategoryDeleteByPostStatement deleteByPostStatement;
    public final PostCategoryInsertAdapter insertCategoryAdapter;

    public PostCategoryDaoImpl(AppDatabase appDatabase) {
        this.database = appDatabase;
        this.insertCategoryAdapter = new PostCategoryInsertAdapter(appDatabase);
        new PostCategoryDeleteAdapter();
        new PostCategoryUpdateAdapter();
        this.deleteByPostStatement = new PostCategoryDeleteByPostStatement(appDatabase);
        new PostCategoryDeleteAllStatement(appDatabase);
    }

    @Override
    public final void deleteBySourceAndPostId(int postId, String source) {
        this.database.b();
        o1.f_2 statement = this.deleteByPostStatement.a();
        if (source == null) {
            statement.z(1);
        } else {
            statement.o(1, source);
        }
        statement.U(2, (long) postId);
        this.database.c();
        // Execution sits inside try, so both calls in finally run even when execution throws.
        try {
            statement.u();
            this.database.n();
        } finally {
            this.database.k();
            this.deleteByPostStatement.c(statement);
        }
    }

    /**
     * A category that conflicts with an existing row is skipped, as the INSERT OR IGNORE statement
     * specifies.
     */
    @Override
    public final void insertCategory(PostCategory category) {
        this.database.b();
        this.database.c();
        try {
            this.insertCategoryAdapter.e(category);
            this.database.n();
        } finally {
            this.database.k();
        }
    }
}

package app.postdata;

import app.premiumview.db.AppDatabase;

import j1.a0_2;

public final class PostCategoryDeleteAllStatement extends a0_2 {
    public PostCategoryDeleteAllStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        // Removes every post_category row, whatever its source.
        return "DELETE FROM post_category";
    }
}

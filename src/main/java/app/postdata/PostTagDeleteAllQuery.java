package app.postdata;

import app.premiumview.db.AppDatabase;

import j1.a0_2;

public final class PostTagDeleteAllQuery extends a0_2 {
    public PostTagDeleteAllQuery(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // j1.a0_2
    public final String b() {
        // Removes every post_tag row, across all sources, with no filter.
        return "DELETE FROM post_tag";
    }
}

package app.postdata;

import app.premiumview.db.AppDatabase;

import j1.a0_2;

public final class PostTagDeleteByKeyQuery extends a0_2 {
    public PostTagDeleteByKeyQuery(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // j1.a0_2
    public final String b() {
        // Callers bind the source at position 1 and tag_id at position 2.
        return "DELETE FROM post_tag WHERE source = ? AND tag_id = ?";
    }
}

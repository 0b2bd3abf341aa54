package app.postdata;

import app.premiumview.db.AppDatabase;

import j1.a0_2;

public final class PostDeleteBySourceStatement extends a0_2 {
    public PostDeleteBySourceStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        // Removes all posts of one source, favorites included.
        return "DELETE FROM post WHERE source = ?";
    }
}

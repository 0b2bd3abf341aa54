package app.postdata;

import app.premiumview.db.AppDatabase;

import j1.a0_2;

public final class PostDeleteAllStatement extends a0_2 {
    public PostDeleteAllStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        // Clears every post from every source, favorites included.
        return "DELETE FROM post";
    }
}

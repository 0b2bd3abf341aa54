package app.postdata;

import app.premiumview.db.AppDatabase;

import j1.a0_2;

public final class PostDeleteNonFavoriteBeforeStatement extends a0_2 {
    public PostDeleteNonFavoriteBeforeStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        // Compares the first ten characters of date as text, so the cutoff must share that format.
        // Rows with NULL is_favorite are not deleted.
        return "DELETE FROM post WHERE is_favorite = 0 AND source = ? AND substr(date,1,10) <= ?";
    }
}

package app.postdata;

import app.premiumview.db.AppDatabase;

import j1.a0_2;

public final class PostDeleteBySourceAndIdStatement extends a0_2 {

    public PostDeleteBySourceAndIdStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        // Placeholder 1 is source and 2 is id, the reverse of the DAO's parameter order.
        return "DELETE FROM post WHERE source = ? and id = ?";
    }
}

package app.postdata;

import app.premiumview.db.AppDatabase;
import app.premiumview.model.PostTag;

public final class PostTagDeleteAdapter extends j1.d_2<PostTag> {
    public PostTagDeleteAdapter(AppDatabase database) {
        super(database);
    }

    @Override // j1.a0_2
    public final String b() {
        // The only placeholder is the id, so no other column affects which row goes.
        return "DELETE FROM `post_tag` WHERE `id` = ?";
    }
}

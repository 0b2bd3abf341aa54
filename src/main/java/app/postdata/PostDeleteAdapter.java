package app.postdata;

import app.premiumview.model.Post;

public final class PostDeleteAdapter extends j1.d_2<Post> {
    @Override
    public final String b() {
        // Matches on id and source together, the same key that PostUpdateAdapter uses.
        return "DELETE FROM `post` WHERE `id` = ? AND `source` = ?";
    }

    protected PostDeleteAdapter() {
        super(null);
    }
}

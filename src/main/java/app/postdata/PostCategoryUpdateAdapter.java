package app.postdata;

import app.premiumview.model.PostCategory;

public final class PostCategoryUpdateAdapter extends j1.d_2<PostCategory> {
    @Override
    public final String b() {
        // UPDATE OR ABORT stops the statement on a constraint conflict. Placeholder 5 is the id to
        // match.
        return "UPDATE OR ABORT `post_category` SET `id` = ?,`source` = ?,`post_id` = ?,`category_id` = ? WHERE `id` = ?";
    }

    protected PostCategoryUpdateAdapter() {
        super(null);
    }
}

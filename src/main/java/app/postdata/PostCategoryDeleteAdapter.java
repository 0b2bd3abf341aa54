package app.postdata;

import app.premiumview.model.PostCategory;

public final class PostCategoryDeleteAdapter extends j1.d_2<PostCategory> {
    @Override
    public final String b() {
        // Deletes exactly one post_category row, matched only by id.
        return "DELETE FROM `post_category` WHERE `id` = ?";
    }

    protected PostCategoryDeleteAdapter() {
        super(null);
    }
}

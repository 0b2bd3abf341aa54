package app.postdata;

import app.premiumview.db.AppDatabase;
import app.premiumview.model.PostTag;

public final class PostTagUpdateAdapter extends j1.d_2<PostTag> {
    @Override // j1.d_2
    public final String b() {
        // Five placeholders: the four new column values, then the id that selects the row.
        return "UPDATE OR ABORT `post_tag` SET `id` = ?,`source` = ?,`post_id` = ?,`tag_id` = ? WHERE `id` = ?";
    }

    public PostTagUpdateAdapter(AppDatabase database) {
        super(database);
    }
}

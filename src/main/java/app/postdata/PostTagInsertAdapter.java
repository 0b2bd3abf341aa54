package app.postdata;

import app.premiumview.db.AppDatabase;
import app.premiumview.model.PostTag;

/**
 * Binds a PostTag in column order id, source, post_id, tag_id. post_id and tag_id are primitives
 * and are always bound.
 */
public final class PostTagInsertAdapter extends j1.e_2 {
    public PostTagInsertAdapter(AppDatabase database) {
        super(database);
    }

    @Override // j1.e_2
    public final void d(o1.f_2 statement, Object obj) {
        PostTag postTag = (PostTag) obj;
        Long id = postTag.id;
        if (id == null) {
            statement.z(1);
        } else {
            statement.U(1, id.longValue());
        }
        String source = postTag.source;
        if (source == null) {
            statement.z(2);
        } else {
            statement.o(2, source);
        }
        statement.U(3, postTag.post_id);
        statement.U(4, postTag.tag_id);
    }

    @Override // j1.a0_2
    public final String b() {
        // OR IGNORE skips a row that breaks a table constraint instead of raising an error.
        return "INSERT OR IGNORE INTO `post_tag` (`id`,`source`,`post_id`,`tag_id`) VALUES (?,?,?,?)";
    }
}

package app.postdata;

import app.premiumview.model.Post;

public final class PostUpdateAdapter extends j1.d_2<Post> {
    @Override
    public final String b() {
        // UPDATE OR ABORT stops on a constraint conflict. Placeholders 14 and 15 locate the row by
        // id and source.
        return "UPDATE OR ABORT `post` SET `id` = ?,`source` = ?,`title` = ?,`author` = ?,`date` = ?,`modified` = ?,`featured_media` = ?,`content` = ?,`link` = ?,`api_author_name` = ?,`featured_image_thumbnail_url` = ?,`is_favorite` = ?,`favorite_tag` = ? WHERE `id` = ? AND `source` = ?";
    }

    protected PostUpdateAdapter() {
        super(null);
    }

    /**
     * Placeholders 1–13 are bound in the same order as in PostInsertAdapter, followed by the two
     * WHERE-key values.
     */
    public final void d(o1.f_2 statement, Object entity) {
        Post post = (Post) entity;
        statement.U(1, (long) post.id);
        String source = post.source;
        if (source == null) {
            statement.z(2);
        } else {
            statement.o(2, source);
        }
        String title = Post.TitleConverter.toString(post.title);
        if (title == null) {
            statement.z(3);
        } else {
            statement.o(3, title);
        }
        String author = post.author;
        if (author == null) {
            statement.z(4);
        } else {
            statement.o(4, author);
        }
        String date = post.date;
        if (date == null) {
            statement.z(5);
        } else {
            statement.o(5, date);
        }
        String modified = post.modified;
        if (modified == null) {
            statement.z(6);
        } else {
            statement.o(6, modified);
        }
        Integer featuredMedia = post.featured_media;
        if (featuredMedia == null) {
            statement.z(7);
        } else {
            statement.U(7, (long) featuredMedia.intValue());
        }
        String content = Post.TitleConverter.toString(post.content);
        if (content == null) {
            statement.z(8);
        } else {
            statement.o(8, content);
        }
        String link = post.link;
        if (link == null) {
            statement.z(9);
        } else {
            statement.o(9, link);
        }
        String apiAuthorName = post.api_author_name;
        if (apiAuthorName == null) {
            statement.z(10);
        } else {
            statement.o(10, apiAuthorName);
        }
        String thumbnailUrl = post.featured_image_thumbnail_url;
        if (thumbnailUrl == null) {
            statement.z(11);
        } else {
            statement.o(11, thumbnailUrl);
        }
        Boolean isFavorite = post.is_favorite;
        // is_favorite maps to 1 or 0. A null Boolean takes the z branch instead of being stored as
        // 0.
        Integer favoriteValue = isFavorite == null ? null : Integer.valueOf(isFavorite ? 1 : 0);
        if (favoriteValue == null) {
            statement.z(12);
        } else {
            statement.U(12, (long) favoriteValue.intValue());
        }
        String favoriteTag = post.favorite_tag;
        if (favoriteTag == null) {
            statement.z(13);
        } else {
            statement.o(13, favoriteTag);
        }
        // These take the same id and source as placeholders 1 and 2, so the SET rewrites the key
        // to its current values.
        statement.U(14, (long) post.id);
        String whereSource = post.source;
        if (whereSource == null) {
            statement.z(15);
        } else {
            statement.o(15, whereSource);
        }
    }
}

package app.postdata;

import app.premiumview.db.AppDatabase;
import app.premiumview.model.Post;

public final class PostInsertAdapter extends j1.e_2 {
    public PostInsertAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        // INSERT OR IGNORE skips a post that conflicts with an existing row, so its changed fields
        // are not written.
        return "INSERT OR IGNORE INTO `post` (`id`,`source`,`title`,`author`,`date`,`modified`,`featured_media`,`content`,`link`,`api_author_name`,`featured_image_thumbnail_url`,`is_favorite`,`favorite_tag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void d(o1.f_2 statement, Object entity) {
        Post post = (Post) entity;
        statement.U(1, (long) post.id);
        String source = post.source;
        if (source == null) {
            statement.z(2);
        } else {
            statement.o(2, source);
        }
        // title and content pass through Post.TitleConverter.toString before binding; content
        // follows the same pattern.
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
        // A true or false value is stored as 1 or 0. A null Boolean takes the z branch instead of
        // becoming 0.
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
    }
}

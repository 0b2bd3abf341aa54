package app.postdata;

import app.premiumview.model.PostTag;

public interface PostTagDao {
    /**
     * The parameters come in the order tag id, then source.
     */
    void deleteByTagAndSource(int i, String str);

    void insertPostTag(PostTag postTag);
}

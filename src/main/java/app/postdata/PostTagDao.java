/*
 * Declares deleting post-tag links by tag and source, and inserting one.
 */
package app.postdata;

import app.premiumview.model.PostTag;

public interface PostTagDao {
    void deleteByTagAndSource(int tagId, String source);

    void insertPostTag(PostTag postTag);
}

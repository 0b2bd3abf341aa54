/*
 * Declares the post_category writes that PostCategoryDaoImpl carries out.
 */
package app.postdata;

import app.premiumview.model.PostCategory;

public interface PostCategoryDao {
    void insertCategory(PostCategory category);

    void deleteBySourceAndPostId(int postId, String source);
}

/*
 * Data access for the post table, where almost every operation is keyed by a source string. It
 * covers lookups, counts and the last modified value, as well as inserts, updates and several
 * kinds of delete. The one concrete method only forwards to its abstract counterpart.
 */
package app.postdata;

import app.premiumview.model.Post;

import java.util.ArrayList;
import java.util.List;

public abstract class PostDao {
    /**
     * Results use raw ArrayList and List types, so element types are not checked at compile time.
     */
    public abstract ArrayList findAllBySource(String source);

    public abstract ArrayList queryBySourceAndCategoryIds(String source, List categoryIds);

    /**
     * Passes the arguments unchanged to queryBySourceAndCategoryIds and returns its result as a
     * List.
     */
    public List findBySourceAndCategoryIds(String source, List categoryIds) {
        return queryBySourceAndCategoryIds(source, categoryIds);
    }

    public abstract ArrayList findBySourceAndTagIds(String source, List tagIds);

    public abstract String findLastModified(String source);

    public abstract Post findByIdAndSource(int id, String source);

    public abstract Integer countBySource(String source);

    public abstract void deleteBySource(String source);

    public abstract void deleteBySourceAndId(int id, String source);

    public abstract void deleteNonFavoriteBySource(String source);

    public abstract ArrayList findBySourceExcludingCategoryIds(String source, List categoryIds);

    public abstract void insertPost(Post post);

    public abstract Post findByLink(String link);

    public abstract void updatePost(Post post);

}

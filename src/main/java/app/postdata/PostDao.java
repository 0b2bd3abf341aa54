package app.postdata;

import app.premiumview.model.Post;

import java.util.ArrayList;
import java.util.List;

public abstract class PostDao {
    public abstract ArrayList findAllBySource(String source);

    public abstract ArrayList queryBySourceAndIds(String source, List ids);

    /**
     * Passes the arguments unchanged to queryBySourceAndIds and returns its result as a List.
     */
    public List findBySourceAndIds(String source, List ids) {
        return queryBySourceAndIds(source, ids);
    }

    public abstract ArrayList findBySourceExcludingIds(String source, List ids);

    public abstract String findTitle(String source);

    public abstract Post findByIdAndSource(int id, String source);

    public abstract Integer countBySource(String source);

    public abstract void deleteBySource(String source);

    /**
     * The parameter order is id, then source.
     */
    public abstract void deleteBySourceAndId(int id, String source);

    public abstract void deleteNonFavoriteBySource(String source);

    public abstract ArrayList findFavoritesBySourceAndIds(String source, List ids);

    public abstract void insertPost(Post post);

    public abstract Post findByTitle(String title);

    public abstract void deletePost(Post post);

}

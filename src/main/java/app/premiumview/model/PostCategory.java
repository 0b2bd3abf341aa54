/*
 * Row linking one post id to one category id within a source.
 */
package app.premiumview.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PostCategory implements Serializable {

    public Long id;

    public int post_id;

    public int category_id;

    public String source = "";
}

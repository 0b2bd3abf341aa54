/*
 * Post record with public fields, accessors for some of them, and two nested converter classes;
 * insertPosts stores it and writes one link row for each entry in categories and tags. Title wraps
 * a single rendered string and serves as the type of both title and content. TitleConverter maps a
 * Title to that string and back, and ListConverter uses Gson to map an Integer list to JSON array
 * text and back. @Keep stops code shrinking from removing or renaming these classes and members.
 */
package app.premiumview.model;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

@Keep
public class Post {

    public int id;

    public List<Integer> categories;

    public String link;

    public List<Integer> tags;

    public String featured_image_thumbnail_url;

    public Title title;

    public Title content;

    /**
     * Defaults to empty; insertPosts overwrites it with the source the post was stored under.
     */
    public String source = "";

    public String date;

    public String modified;

    public String author;

    /**
     * Boxed Boolean starting at false, so it is non-null unless a null is assigned.
     */
    public Boolean is_favorite = false;

    public String favorite_tag = "";

    /**
     * Boxed so it can be absent; getFeatured_media unboxes it, so the field must be set before
     * that getter is called.
     */
    public Integer featured_media;

    public String api_author_name;

    @Keep
    public static class Title {
        public String rendered;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public Title getContent() {
        return content;
    }

    public void setContent(Title content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getFeatured_media() {
        return featured_media;
    }

    public void setFeatured_media(int featured_media) {
        this.featured_media = featured_media;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    @Keep
    public static class TitleConverter {

        /**
         * A null string gives a Title whose rendered field is null.
         */
        public static Title toTitle(String title) {
            Title object = new Title();
            object.rendered = title;
            return object;
        }

        /**
         * The title must be non-null, since its field is read directly.
         */
        public static String toString(Title title) {
            return title.rendered;
        }
    }

    @Keep
    public static class ListConverter {

        /**
         * Writes the list as a JSON array, e.g. [3, 7] becomes "[3,7]"; a null list becomes the
         * text "null".
         */
        public static String toString(List<Integer> intList) {
            Gson gson = new Gson();
            String json = gson.toJson(intList);
            return json;
        }

        /**
         * A null column value gives a null list instead of being parsed.
         */
        public static List<Integer> stringToList(String stringIDs) {
            if (stringIDs == null) {
                return null;
            }

            Gson gson = new Gson();
            Integer[] data = gson.fromJson(stringIDs, Integer[].class);
            // Arrays.asList returns a fixed-size view of the array, so add or remove on the result
            // throws UnsupportedOperationException; "[3,7]" yields [3, 7].
            List<Integer> intList = Arrays.asList(data);
            return intList;
        }
    }
}

/*
 * Keeps the app's configuration in public static fields that screens read directly and that
 * startup code, the language choice and tests overwrite at run time. getInstance returns an
 * instance with no state of its own.
 */
package config;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The app's settings. Feeds are the main screen's pages, links the pages ModuleActivity opens; each
 * list is indexed in parallel with its titles. Tests and runs may point the addresses elsewhere.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    /** Language code to its "name" and notification "channel", filled by MyApp. */
    public static final LinkedHashMap<String, HashMap<String, String>> languages = new LinkedHashMap<>();

    /** The start page of each feed, set by LanguageActivity for the chosen language. */
    public static String[] startUrls = {"https://www.portal.example/android-english/"};
    /**
     * feedTitles, feedIcons and feedTypes must have as many entries as startUrls, since entry i of
     * each describes the same page.
     */
    public static String[] feedTitles = {"Home"};
    public static int[] feedIcons = {0};
    public static String[] feedTypes = {"Web"};

    /**
     * names, urls and types share indices: index 1 pairs "Articles" with the posts address and the
     * type "WpApi".
     */
    public static String[] names = {"Portal", "Articles", "Library"};
    public static String[] urls = {
            "https://www.portal.example/",
            "https://www.portal.example/wp-json/wp/v2/posts",
            "gs://portal-example.appspot.com/feeds/library.json"};
    public static String[] types = {"Web", "WpApi", "Firebase"};

    /** Hosts whose resources the web view never takes from its own cache. */
    public static String[] excludedDomains = {};

    public static AppConfig getInstance() {
        return INSTANCE;
    }
}

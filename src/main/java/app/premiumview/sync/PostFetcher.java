/*
 * Builds a REST query for the posts of one source and sends it asynchronously through a shared
 * OkHttp client; PostFetchCallback handles the response. Unless forcefetch is set, the query asks
 * only for posts modified after the date saved for the source.
 */
package app.premiumview.sync;

import android.content.Context;
import android.net.Uri;

import common.CacheKeys;
import util.Logger;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.util.concurrent.TimeUnit;

import callbacks.OnResultListener;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@SuppressWarnings("ALL")
public final class PostFetcher {

    public static OkHttpClient client;

    public static void fetchPosts(Context context, String sourceName, String sourceUrl, boolean forcefetch, OnResultListener onResultListener) {

        // The client is created on the first call and reused afterwards. It waits 30 s to connect
        // and 50 s for a read.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(50, TimeUnit.SECONDS)
                    .build();
        }

        String requestUrl = sourceUrl;
        if (!sourceUrl.contains("?")) {
            requestUrl = requestUrl + "?";
        }
        if (!sourceUrl.contains("per_page")) {
            requestUrl = requestUrl + "&per_page=100";
        }
        // Any _fields already in the source url is renamed to _fields1, so that it does not clash
        // with the field list added here. A source url without "?" or per_page ends up as the url
        // followed by "?&per_page=100&_fields=id,...".
        requestUrl = requestUrl.replace("_fields", "_fields1") + "&_fields=id,title,author,api_author_name,date,modified,content,featured_media,api_feature_image,link,featured_image_thumbnail_url,categories,tags";

        String extraparam = "";
        if (!forcefetch) {
            String lastModified = PreferenceStore.getString(context, "lastModifiedDate" + CacheKeys.keySuffix(sourceName));
            // A saved date shorter than seven characters means a full fetch. This includes the
            // empty string that PostSaveTask stores when the source has no posts.
            if (lastModified != null && lastModified.length() > 6) {
                // Renames any after already in the url to after1, so that only the encoded date
                // added here is used.
                requestUrl = requestUrl.replace("after", "after1");
                extraparam = "&after=" + Uri.encode(lastModified) + "&date_query_column=post_modified";
                Logger.log("PWV", "extraparam " + extraparam);
            }
        }

        Request request = new Request.Builder()
                .url(requestUrl + extraparam)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();

        Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new PostFetchCallback(onResultListener, forcefetch, context, sourceName, requestUrl, extraparam));
    }
}

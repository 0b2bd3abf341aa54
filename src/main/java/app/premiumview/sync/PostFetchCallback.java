/*
 * Handles the HTTP response to a post request built by PostFetcher. A network failure or a missing
 * body is reported to the listener with false, and an analytics event is logged with success
 * false. A body is parsed by Gson as an array of posts, or as one post when single is set. The
 * resulting list goes to PostSaveTask on the disk executor, which stores it and notifies the
 * listener. A parse error reports null with false.
 */
package app.premiumview.sync;

import android.content.Context;
import android.os.Bundle;

import app.premiumview.MyApp;
import app.premiumview.model.Post;

import common.CacheKeys;
import util.Logger;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import callbacks.OnResultListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.postdata.AppExecutors;

@SuppressWarnings("ALL")
public final class PostFetchCallback implements Callback {
    public final OnResultListener listener;
    public final boolean single;
    public final Context context;
    public final String sourceName;
    public final String requestUrl;
    /**
     * The after and date_query_column query part, if any; kept only for the log lines.
     */
    public final String extraParams;

    public PostFetchCallback(OnResultListener listener, boolean single, Context context, String sourceName, String requestUrl, String extraParams) {
        this.listener = listener;
        this.single = single;
        this.context = context;
        this.sourceName = sourceName;
        this.requestUrl = requestUrl;
        this.extraParams = extraParams;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        call.cancel();
        if (this.listener != null) {
            listener.onResult("failed", false);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("success", false);
        MyApp.logAnalyticsEvent(bundle, "apicall");
    }

    @Override
    public final void onResponse(Call call, Response response) {
        ResponseBody body = response.body();
        if (body == null) {
            if (this.listener != null) {
                listener.onResult(null, false);
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("success", false);
            MyApp.logAnalyticsEvent(bundle, "apicall");
            return;
        }
        try {
            List<Post> newPosts = null;
            Gson gson = new Gson();
            if (!single) {
                Post[] postsArray = gson.fromJson(body.charStream(), Post[].class);
                newPosts = Arrays.asList(postsArray);
            } else {
                Post singlePost = gson.fromJson(body.charStream(), Post.class);
                List<Post> singleList = new ArrayList<>();
                // A post with id 0 is treated as absent. The list then stays empty, and
                // PostSaveTask reports false.
                if (singlePost.id != 0) {
                    // The single post gets the saved last-modified date for the source in place of
                    // the value parsed from the response.
                    singlePost.modified = PreferenceStore.getString(this.context, "lastModifiedDate" + CacheKeys.keySuffix(this.sourceName));
                    singleList.add(singlePost);
                }
                newPosts = singleList;
            }

            Logger.log("PWV", requestUrl + extraParams + " - # of posts - " + newPosts.size());
            // The save runs later on the disk executor, and the listener is called from there, not
            // from this method.
            AppExecutors.getInstance().diskIO.execute(new PostSaveTask(this, newPosts));
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("success", true);
            bundle1.putInt("count", newPosts.size());
            // Analytics record success as soon as parsing has finished, before the posts are
            // stored.
            MyApp.logAnalyticsEvent(bundle1, "apicall");
            return;
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                listener.onResult(null, false);
            }
            Logger.logError("PWV", "Response Exception for - " + requestUrl + extraParams);
            return;
        } finally {
            // Closes the body on both the success and the exception path once it has been read.
            body.close();
        }
    }
}

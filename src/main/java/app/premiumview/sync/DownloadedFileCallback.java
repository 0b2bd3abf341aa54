/*
 * Takes the outcome of a file download and turns it into stored posts. A failure is passed on as
 * "failed" with false, and an analytics event is logged with success false. A map result names a
 * local file: the file is read whole, deleted, parsed as a JSON array of posts and handed to
 * PostStoreTask on the disk executor. That task replaces the source's posts and reports to the
 * same callback. Any other successful value, such as the progress percentage or the FALSE flag
 * from MetadataSuccessListener, is forwarded as null with true.
 */
package app.premiumview.sync;

import android.content.Context;
import android.os.Bundle;

import app.premiumview.MyApp;
import app.premiumview.model.Post;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.premiumview.feed.FeedLoadCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import callbacks.OnResultListener;

import app.postdata.AppExecutors;

@SuppressWarnings("ALL")
public final class DownloadedFileCallback implements OnResultListener {
    public final OnResultListener callback;
    public final Context context;
    public final String sourceName;

    public DownloadedFileCallback(Context context, FeedLoadCallback callback, String sourceName) {
        this.callback = callback;
        this.context = context;
        this.sourceName = sourceName;
    }

    @Override
    public final void onResult(Serializable serializable, boolean success) {
        if (!success) {
            if (callback != null) {
                callback.onResult("failed", false);
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("success", false);
            MyApp.logAnalyticsEvent(bundle, "FBapicall");
            return;
        }

        if (serializable instanceof HashMap) {
            // The map comes from FileDownloadSuccess, whose "path" entry holds the stored file's
            // path. The byte array is sized from the file's length.
            File downloadedFile = new File((String) ((HashMap) serializable).get("path"));
            int size = (int) downloadedFile.length();
            byte[] bytes = new byte[size];
            try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(downloadedFile))) {
                inputStream.read(bytes);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String fileContent = new String(bytes);

            // The file is deleted as soon as it has been read, so the parse below works only from
            // the in-memory string.
            new File((String) ((HashMap) serializable).get("path")).delete();

            // An empty file gives an empty string. It is reported as failure, and the database is
            // not touched.
            if (fileContent.length() == 0) {
                if (callback != null) {
                    callback.onResult(null, false);
                }
            } else {
                Gson gson = new Gson();
                List<Post> postList;
                try {
                    postList = Arrays.asList(gson.fromJson(fileContent, Post[].class));
                } catch (JsonParseException e) {
                    // A malformed or truncated file is reported as failure, like an empty one.
                    if (callback != null) {
                        callback.onResult(null, false);
                    }
                    return;
                }
                // Storing runs on the disk executor rather than the calling thread. PostStoreTask
                // reports true to the same callback when it has finished.
                AppExecutors.getInstance().diskIO.execute(new PostStoreTask(this.context, this.sourceName, postList, callback));
            }

        } else if (callback != null) {
            callback.onResult(null, true);
        }
    }
}

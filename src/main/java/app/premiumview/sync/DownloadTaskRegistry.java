package app.premiumview.sync;

import com.google.firebase.storage.FileDownloadTask;

import java.util.ArrayList;

/**
 * A simple holding place for download task references.
 */
@SuppressWarnings("ALL")
public final class DownloadTaskRegistry {
    /**
     * Shared by all downloads. MetadataSuccessListener empties it before adding each new task.
     */
    public static final ArrayList<FileDownloadTask> tasks = new ArrayList<>();
}

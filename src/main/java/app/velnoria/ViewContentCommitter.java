package app.velnoria;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;

/**
 * {@link ContentCommitter} implementation that hands the committed content to a view.
 */
public final class ViewContentCommitter implements ContentCommitter {
    public final View mView;

    public ViewContentCommitter(View view) {
        mView = view;
    }

    /**
     * Hands IME content to mView. With INPUT_CONTENT_GRANT_READ_URI_PERMISSION on SDK 25+, a failed
     * requestPermission() returns false before anything reaches the view.
     */
    @Override
    public final boolean commitContent(
            ContentInfoWrapper inputContentInfo,
            int flags,
            Bundle opts) {
        // The flag asks for temporary read access to the content URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.contentInfo.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false; // cannot insert due to a failure in requestPermission()
            }
            // Copy the extras so the caller's bundle is left unchanged.
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            // Only the permission path adds the platform InputContentInfo to the extras. That is
            // why it sits inside the SDK 25 check.
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO",
                    (InputContentInfo) inputContentInfo.contentInfo.getInputContentInfo());
        }

        // The clip holds a single item, the content URI, labelled with the content's own
        // description.
        ClipData clip = new ClipData(inputContentInfo.contentInfo.getDescription(),
                new ClipData.Item(inputContentInfo.contentInfo.getContentUri()));
        ContentInfoCompat.Builder contentInfoBuilder =
                new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD);

        contentInfoBuilder.setLinkUri(inputContentInfo.contentInfo.getLinkUri());
        contentInfoBuilder.setExtras(opts);
        // Returns true only when this call yields null.
        return ViewCompat.performReceiveContent(mView, contentInfoBuilder.build()) == null;
    }
}

package app.velnoria;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

/**
 * Wrapper class for InputContentInfo.
 *
 * This wrapper class has two implementations:
 *   1. Wrapping platform version of the InputContentInfo object (on Android SDK version 25+).
 *   2. Stub implementation, which does not have any functionality.
 *
 * Platform version is available from {@link ContentInfoImpl#getInputContentInfo()}, which
 * returns {@code null} for the stub implementation.
 */
public final class ContentInfoWrapper {
    /**
     * Each implementation chooses whether it touches the platform InputContentInfo. So only
     * PlatformContentInfo needs SDK 25 or later.
     */
    public interface ContentInfoImpl {
        ClipDescription getDescription();
        Uri getContentUri();
        void requestPermission();
        Uri getLinkUri();
        Object getInputContentInfo();
    }

    /**
     * Use only on SDK 25+, because InputContentInfo does not exist on older platforms.
     */
    public static final class PlatformContentInfo implements ContentInfoImpl {
        public final InputContentInfo platformInfo;

        /**
         * The argument must be an InputContentInfo; any other object makes the cast throw
         * ClassCastException.
         */
        public PlatformContentInfo(Object inputContentInfo) {
            this.platformInfo = (InputContentInfo) inputContentInfo;
        }

        public PlatformContentInfo(Uri contentUri, ClipDescription description,
                            Uri linkUri) {
            this.platformInfo = new InputContentInfo(contentUri, description, linkUri);
        }

        @Override
        public Uri getContentUri() {
            return this.platformInfo.getContentUri();
        }

        @Override
        public ClipDescription getDescription() {
            return this.platformInfo.getDescription();
        }

        @Override
        public Uri getLinkUri() {
            return this.platformInfo.getLinkUri();
        }

        @Override
        public void requestPermission() {
            this.platformInfo.requestPermission();
        }

        @Override
        public Object getInputContentInfo() {
            return this.platformInfo;
        }
    }

    /**
     * Holds the three values exactly as given. getInputContentInfo() always returns null and
     * requestPermission() does nothing, so callers must not rely on either.
     */
    public static final class LegacyContentInfo implements ContentInfoImpl {
        public final Uri contentUri;
        public final Uri linkUri;
        public final ClipDescription description;

        public LegacyContentInfo(Uri contentUri, ClipDescription description,
                          Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        @Override
        public Uri getContentUri() {
            return this.contentUri;
        }

        @Override
        public ClipDescription getDescription() {
            return this.description;
        }

        @Override
        public Uri getLinkUri() {
            return this.linkUri;
        }

        @Override
        public Object getInputContentInfo() {
            return null;
        }

        @Override
        public void requestPermission() {
            // Do nothing.
        }
    }

    public final ContentInfoImpl contentInfo;

    /**
     * Accepts only the platform variant, so the caller has already checked the SDK level.
     */
    public ContentInfoWrapper(PlatformContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }

    /**
     * Create ContentInfoWrapper.
     *
     * @param contentUri  Content URI provided by the input method.
     * @param description Metadata of the content.
     * @param linkUri     A URI with more about the content. Can be {@code null}.
     */
    public ContentInfoWrapper(Uri contentUri, ClipDescription description,
                              Uri linkUri) {
        // The SDK check decides which class gets built. Below 25, only LegacyContentInfo is
        // constructed and InputContentInfo is never created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            this.contentInfo = new PlatformContentInfo(contentUri, description, linkUri);
        } else {
            this.contentInfo = new LegacyContentInfo(contentUri, description, linkUri);
        }
    }
}

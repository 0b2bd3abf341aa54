/*
 * Wraps an already decoded Drawable source in a GenericDrawableResource; handles() accepts every
 * source, and decode() returns null instead of a resource when the source is null.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

public final class DrawableDecoder implements ResourceDecoder {
    @Override // ResourceDecoder
    public final boolean handles(Object source, Options options) {
        return true;
    }

    @Override // ResourceDecoder
    public final Resource decode(Object source, int width, int height, Options options) {
        // A non-Drawable source fails here with ClassCastException.
        Drawable drawable = (Drawable) source;
        if (drawable != null) {
            return new GenericDrawableResource(drawable);
        }
        return null;
    }
}

/*
 * Base Resource for a Drawable that rejects null at construction and serves copies from get().
 * When the drawable has a ConstantState, each get() builds a new drawable from it, so callers
 * don't share one instance's mutable state; without one, the same instance is returned every time.
 * Subclasses supply the resource class, size and recycle behaviour.
 */
package app.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public abstract class DrawableResource<T extends Drawable> implements Resource, Initializable {
    public final T drawable;

    public DrawableResource(T drawable) {
        // Throws at construction on null, so every other method can use drawable without checks.
        Preconditions.checkNotNull(drawable);
        this.drawable = drawable;
    }

    @Override // Resource
    public final Object get() {
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState == null) {
            return drawable;
        }
        return constantState.newDrawable();
    }

    @Override // Initializable
    public void initialize() {
        // Prepares bitmaps ahead of drawing for BitmapDrawable, and the first frame for
        // GifDrawable; other drawables need nothing.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
        }
    }
}

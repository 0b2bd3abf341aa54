/*
 * DrawableResource for any Drawable that reports the drawable's runtime class, estimates size at
 * four bytes per pixel, and releases nothing on recycle.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

public final class GenericDrawableResource extends DrawableResource<Drawable> {
    public GenericDrawableResource(Drawable drawable) {
        super(drawable);
    }

    @Override // Resource
    public final Class<Drawable> getResourceClass() {
        return (Class<Drawable>) this.drawable.getClass();
    }

    @Override // Resource
    public final int getSize() {
        // Example: 20 x 10 gives 800; a zero dimension gives 0, which max raises to 1, and
        // intrinsic sizes of -1 x -1 give 4.
        return Math.max(1, drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth() * 4);
    }

    @Override // Resource
    public final void recycle() {
    }
}

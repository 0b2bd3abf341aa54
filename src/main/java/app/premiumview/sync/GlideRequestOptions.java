/*
 * Subclasses Glide's RequestOptions so that chained setters return this subtype. Each override
 * calls RequestOptions and casts the result. GlideRequestManager.setRequestOptions wraps options
 * of another class in a new instance through apply, so the options the manager stores are of this
 * class.
 */
package app.premiumview.sync;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Bare minimum boilerplate for chaining in the generated API.
 */
@SuppressWarnings("ALL")
public final class GlideRequestOptions extends RequestOptions {
    @NonNull
    @Override
    public final GlideRequestOptions signature(@NonNull Key key) {
        // The key joins the cache key, so changing it forces a fresh load.
        return (GlideRequestOptions) super.signature(key);
    }

    @NonNull
    @Override
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    /**
     * With auto-clone on, changes to locked options go to a clone instead of failing. That clone
     * keeps this class, so the casts hold.
     */
    @NonNull
    @Override
    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    @NonNull
    @Override
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @NonNull
    @Override
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @NonNull
    @Override
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @NonNull
    @Override
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @NonNull
    @Override
    public final GlideRequestOptions decode(@NonNull Class cls) {
        // Restricts decoding to the given resource class.
        return (GlideRequestOptions) super.decode(cls);
    }

    @NonNull
    @Override
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @NonNull
    @Override
    public final GlideRequestOptions set(@NonNull Option option, @NonNull Object value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @NonNull
    @Override
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy setting) {
        return (GlideRequestOptions) super.downsample(setting);
    }

    @NonNull
    @Override
    public final GlideRequestOptions override(int width, int height) {
        // Fixes the target width and height in pixels.
        return (GlideRequestOptions) super.override(width, height);
    }

    @NonNull
    @Override
    public final GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    @NonNull
    @Override
    public final GlideRequestOptions placeholder(int value) {
        // value is a resource id shown while loading.
        return (GlideRequestOptions) super.placeholder(value);
    }

    @NonNull
    @Override
    public final GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy setting) {
        return (GlideRequestOptions) super.diskCacheStrategy(setting);
    }

    @NonNull
    @Override
    public final GlideRequestOptions lock() {
        // Freezes these options; later changes throw unless auto-clone is enabled.
        return (GlideRequestOptions) super.lock();
    }

    @NonNull
    @Override
    public final GlideRequestOptions clone() {
        // Object.clone keeps the runtime class, so the copy casts back to GlideRequestOptions.
        return (GlideRequestOptions) super.clone();
    }

    @NonNull
    @Override
    public final GlideRequestOptions apply(@NonNull BaseRequestOptions<?> other) {
        // Copies the values set in other over these options. GlideRequestManager uses it to
        // convert plain RequestOptions.
        return (GlideRequestOptions) super.apply(other);
    }
}

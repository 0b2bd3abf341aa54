/*
 * Subclasses Glide's RequestBuilder so that every chained call returns this subtype. Each override
 * calls the superclass and casts the result. The cast holds because those methods return this
 * builder or a clone of it, and a clone keeps the runtime class. GlideRequestManager.as creates
 * these builders, so asDrawable, asBitmap and load on that manager produce them.
 */
package app.premiumview.sync;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Bare minimum boilerplate for chaining in the generated API.
 */
@SuppressWarnings("ALL")
public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Object.clone keeps the runtime class, so the copy is a GlideRequestBuilder and the cast
     * succeeds.
     */
    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public final GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder) super.clone();
    }

    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> addListener(@Nullable RequestListener callback) {
        // Adds to any listeners already set rather than replacing them.
        return (GlideRequestBuilder) super.addListener(callback);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions other) {
        // Merges the values set in other into this request; the options may be of any
        // BaseRequestOptions type.
        return (GlideRequestBuilder) super.apply(other);
    }

    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> dontAnimate() {
        return (GlideRequestBuilder) super.dontAnimate();
    }

    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequestBuilder) super.centerCrop();
    }

    /**
     * The String overload stays separate so that calls with a string pick up this return type
     * without going through the Object overload.
     */
    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> load(@Nullable String text) {
        return (GlideRequestBuilder) super.load(text);
    }

    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> load(@Nullable Object source) {
        return (GlideRequestBuilder) super.load(source);
    }

    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> circleCrop() {
        return (GlideRequestBuilder) super.circleCrop();
    }

    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder) super.fitCenter();
    }

    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> centerInside() {
        return (GlideRequestBuilder) super.centerInside();
    }

    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> decode(@NonNull Class cls) {
        return (GlideRequestBuilder) super.decode(cls);
    }

    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> dontTransform() {
        return (GlideRequestBuilder) super.dontTransform();
    }

    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> set(@NonNull Option option, @NonNull Object value) {
        return (GlideRequestBuilder) super.set(option, value);
    }

    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy setting) {
        return (GlideRequestBuilder) super.downsample(setting);
    }

    /**
     * Fixes the size, in pixels, that the image is loaded at.
     */
    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder) super.override(width, height);
    }

    /**
     * When skip is true, the result is neither read from nor written to the memory cache.
     */
    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequestBuilder) super.skipMemoryCache(skip);
    }

    /**
     * value is a resource id shown while the load is in progress.
     */
    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> placeholder(int value) {
        return (GlideRequestBuilder) super.placeholder(value);
    }

    /**
     * Chooses which data Glide keeps in its disk cache for this request.
     */
    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy setting) {
        return (GlideRequestBuilder) super.diskCacheStrategy(setting);
    }

    /**
     * Once locked, further option changes throw unless auto-clone is enabled, in which case they
     * work on a clone.
     */
    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> lock() {
        return (GlideRequestBuilder) super.lock();
    }

    @NonNull
    @Override
    public final GlideRequestBuilder<TranscodeType> signature(@NonNull Key key) {
        // The key becomes part of the cache key, so a new key makes Glide load again instead of
        // reusing a cached result.
        return (GlideRequestBuilder) super.signature(key);
    }

    /**
     * GlideRequestManager.as calls this with the manager itself and the requested resource class.
     */
    public GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}

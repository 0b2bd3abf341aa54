package app.premiumview.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Bare minimum boilerplate for chaining in the generated API.
 */
@SuppressWarnings("ALL")
public final class GlideRequestManager extends RequestManager {

    public GlideRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    public final <ResourceType> GlideRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // as creates GlideRequestBuilder instances; the casts in asDrawable, asBitmap and load
        // expect super to hand back such a builder.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    public final GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder) super.asDrawable();
    }

    @NonNull
    @Override
    public final GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder) super.asBitmap();
    }

    @NonNull
    @Override
    public final GlideRequestBuilder<Drawable> load(@Nullable String url) {
        return (GlideRequestBuilder) super.load(url);
    }

    @Override
    protected final void setRequestOptions(@NonNull RequestOptions options) {
        RequestOptions requestOptions;
        // Options of another type are merged into a new GlideRequestOptions through apply(), so
        // the stored options come from this subtype.
        if (options instanceof GlideRequestOptions) {
            requestOptions = options;
        } else {
            requestOptions = new GlideRequestOptions().apply(options);
        }
        // The superclass stores a locked copy while holding this manager's lock.
        super.setRequestOptions(requestOptions);
    }
}

package app.premiumview.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Bare minimum boilerplate for chaining in the generated API.
 */
@SuppressWarnings("ALL")
public final class GlideRequestManager extends com.bumptech.glide.l_2 {

    @NonNull
    @Override
    public final com.bumptech.glide.k_2 k(@NonNull Class resourceClass) {
        // k creates GlideRequestBuilder instances; the casts in m, l and p expect super to hand
        // back such a builder.
        return new GlideRequestBuilder<>(o, this, resourceClass, p);
    }

    @NonNull
    @Override
    public final com.bumptech.glide.k_2 m() {
        return (GlideRequestBuilder) super.m();
    }

    @NonNull
    @Override
    public final com.bumptech.glide.k_2 l() {
        return (GlideRequestBuilder) super.l();
    }

    @NonNull
    @Override
    public final com.bumptech.glide.k_2 p(@Nullable String str) {
        return (GlideRequestBuilder) super.p(str);
    }

    @Override
    public final void s(@NonNull v3.h_2 options) {
        v3.h_2 requestOptions;
        // Options of another type are merged into a new GlideRequestOptions through a(), so the
        // stored options come from this subtype.
        if (options instanceof GlideRequestOptions) {
            requestOptions = options;
        } else {
            requestOptions = new GlideRequestOptions().a(options);
        }
        // The assignment is made while holding this manager's lock, so code that synchronizes on
        // the manager sees the whole new value.
        synchronized (this) {
            this.x = requestOptions.c_5().b();
        }
    }

    protected GlideRequestManager() {
        super(null, null, null, null);
    }
}

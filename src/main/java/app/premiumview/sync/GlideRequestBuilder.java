package app.premiumview.sync;

import android.annotation.SuppressLint;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Bare minimum boilerplate for chaining in the generated API.
 */
@SuppressWarnings("ALL")
public final class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.k_2 {

    /**
     * Each override casts the superclass result so chains keep the GlideRequestBuilder type. The
     * casts throw ClassCastException if super returns another type.
     */
    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public final GlideRequestBuilder<TranscodeType> c_5() {
        return (GlideRequestBuilder) super.c_5();
    }

    @NonNull
    @Override
    public final com.bumptech.glide.k_2 y(@NonNull v3.g_2 callback) {
        return (GlideRequestBuilder) super.y(callback);
    }

    @NonNull
    @Override
    public final com.bumptech.glide.k_2 z_4(@NonNull v3.a_2 other) {
        return (GlideRequestBuilder) super.z_4(other);
    }

    @CheckResult
    @NonNull
    @Override
    public final v3.a_2 a(@NonNull v3.a_2 other) {
        // a calls super.z_4, not super.a, so both entry points share the same path.
        return (GlideRequestBuilder) super.z_4(other);
    }

    @NonNull
    @Override
    public final v3.a_2 x() {
        return (GlideRequestBuilder) super.x();
    }

    @NonNull
    @Override
    public final v3.a_2 g() {
        return (GlideRequestBuilder) super.g();
    }

    @NonNull
    @Override
    public final com.bumptech.glide.k_2 F(@Nullable String text) {
        // F and E skip the superclass versions and go straight to G.
        return (GlideRequestBuilder) G(text);
    }

    @NonNull
    @Override
    public final com.bumptech.glide.k_2 E(@Nullable d3.a_2 source) {
        return (GlideRequestBuilder) G(source);
    }

    @NonNull
    @Override
    public final v3.a_2 k() {
        return (GlideRequestBuilder) super.k();
    }

    @NonNull
    @Override
    public final v3.a_2 m() {
        return (GlideRequestBuilder) super.m();
    }

    @NonNull
    @Override
    public final v3.a_2 l() {
        return (GlideRequestBuilder) super.l();
    }

    @NonNull
    @Override
    public final v3.a_2 d(@NonNull Class cls) {
        return (GlideRequestBuilder) super.d(cls);
    }

    @NonNull
    @Override
    public final v3.a_2 q() {
        return (GlideRequestBuilder) super.q();
    }

    @NonNull
    @Override
    public final v3.a_2 s(@NonNull e3.g_2 option, @NonNull Object value) {
        return (GlideRequestBuilder) super.s(option, value);
    }

    @NonNull
    @Override
    public final v3.a_2 f(@NonNull n3.n_2 setting) {
        return (GlideRequestBuilder) super.f(setting);
    }

    @NonNull
    @Override
    public final v3.a_2 o(int first, int second) {
        return (GlideRequestBuilder) super.o(first, second);
    }

    @NonNull
    @Override
    public final v3.a_2 u(boolean z) {
        return (GlideRequestBuilder) super.u(z);
    }

    @NonNull
    @Override
    public final v3.a_2 p(int value) {
        return (GlideRequestBuilder) super.p(value);
    }

    @NonNull
    @Override
    public final v3.a_2 e(@NonNull g3.n_2 setting) {
        return (GlideRequestBuilder) super.e(setting);
    }

    @NonNull
    @Override
    public final v3.a_2 j() {
        // Like GlideRequestOptions.j, this sets H directly and returns this without calling super.
        this.H = true;
        return this;
    }

    @NonNull
    @Override
    public final v3.a_2 t(@NonNull y3.b_2 key) {
        return (GlideRequestBuilder) super.t(key);
    }

    @NonNull
    @Override
    public final Object clone() {
        // clone delegates to c_5, which already returns this builder type.
        return c_5();
    }

    protected GlideRequestBuilder() {
        super(null, null, null, null);
    }
}

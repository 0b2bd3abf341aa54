package app.premiumview.sync;

import androidx.annotation.NonNull;

/**
 * Bare minimum boilerplate for chaining in the generated API.
 */
@SuppressWarnings("ALL")
public final class GlideRequestOptions extends v3.h_2 {
    /**
     * Each override here only casts the superclass result, so chained calls keep the
     * GlideRequestOptions type. A superclass result of another type throws ClassCastException.
     */
    @NonNull
    @Override
    public final GlideRequestOptions t(@NonNull y3.b_2 key) {
        return (GlideRequestOptions) super.t(key);
    }

    @NonNull
    @Override
    public final v3.a_2 x() {
        return (GlideRequestOptions) super.x();
    }

    @NonNull
    @Override
    public final v3.a_2 b() {
        return (GlideRequestOptions) super.b();
    }

    @NonNull
    @Override
    public final v3.a_2 c_5() {
        return (GlideRequestOptions) super.c_5();
    }

    @NonNull
    @Override
    public final v3.a_2 g() {
        return (GlideRequestOptions) super.g();
    }

    @NonNull
    @Override
    public final v3.a_2 k() {
        return (GlideRequestOptions) super.k();
    }

    @NonNull
    @Override
    public final v3.a_2 m() {
        return (GlideRequestOptions) super.m();
    }

    @NonNull
    @Override
    public final v3.a_2 l() {
        return (GlideRequestOptions) super.l();
    }

    @NonNull
    @Override
    public final v3.a_2 d(@NonNull Class cls) {
        return (GlideRequestOptions) super.d(cls);
    }

    @NonNull
    @Override
    public final v3.a_2 q() {
        return (GlideRequestOptions) super.q();
    }

    @NonNull
    @Override
    public final v3.a_2 s(@NonNull e3.g_2 option, @NonNull Object value) {
        return (GlideRequestOptions) super.s(option, value);
    }

    @NonNull
    @Override
    public final v3.a_2 f(@NonNull n3.n_2 setting) {
        return (GlideRequestOptions) super.f(setting);
    }

    @NonNull
    @Override
    public final v3.a_2 o(int first, int second) {
        return (GlideRequestOptions) super.o(first, second);
    }

    @NonNull
    @Override
    public final v3.a_2 u(boolean z) {
        return (GlideRequestOptions) super.u(true);
    }

    @NonNull
    @Override
    public final v3.a_2 p(int value) {
        return (GlideRequestOptions) super.p(value);
    }

    @NonNull
    @Override
    public final v3.a_2 e(@NonNull g3.n_2 setting) {
        return (GlideRequestOptions) super.e(setting);
    }

    /**
     * Unlike the other overrides, j does not call super; it sets H and returns this same instance.
     */
    @NonNull
    @Override
    public final v3.a_2 j() {
        this.H = true;
        return this;
    }

    @NonNull
    @Override
    public final Object clone() {
        // clone returns the result of c_5, cast to this type.
        return (GlideRequestOptions) super.c_5();
    }

    @NonNull
    @Override
    public final GlideRequestOptions a(@NonNull v3.a_2<?> other) {
        return (GlideRequestOptions) super.a(other);
    }
}

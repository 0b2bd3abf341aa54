/*
 * Glide builds this module while creating its singleton. It calls registerComponents once to add
 * the app's decoders, and it uses getRequestManagerFactory whenever it needs a request manager for
 * an activity, fragment or context. Every decoder is prepended, so Glide tries it before its own
 * built-in decoders for the same source and result types. Manifest scanning is off and no modules
 * are excluded, so this class alone sets Glide up.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;

import app.drawable.AnimatedImageDecoder;
import app.drawable.DrawableDecoder;
import app.premiumview.sync.GlideRequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module, found by Glide under this name: requests go through GlideRequestManager,
 * and the app's decoders take animated images and drawables.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * The context is neither used nor kept.
     */
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // The animated decoders are registered only on Android P (API 28) and later; below that,
        // byte-buffer and stream sources go to Glide's default decoders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // One decoder instance backs both wrappers below, and it shares Glide's header parsers
            // and byte-array pool.
            AnimatedImageDecoder decoder = new AnimatedImageDecoder(registry.getImageHeaderParsers(), glide.getArrayPool());
            registry.prepend(ByteBuffer.class, Drawable.class, new AnimatedImageDecoder.ByteBufferDecoder(decoder));
            registry.prepend(InputStream.class, Drawable.class, new AnimatedImageDecoder.StreamDecoder(decoder));
        }
        // Registered on every API level, so a Drawable source is always decoded into a Drawable by
        // the app's decoder first.
        registry.prepend(Drawable.class, Drawable.class, new DrawableDecoder());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // False keeps Glide from reading GlideModule entries out of the manifest.
        return false;
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // Empty, so no module class is skipped.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Every request manager Glide creates comes from this factory, so each one is a
        // GlideRequestManager built with the lifecycle and tree node Glide supplies.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                    @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new GlideRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}

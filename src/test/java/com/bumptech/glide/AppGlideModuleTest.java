/*
 * Checks, under Robolectric with native graphics so that bitmaps are really encoded and decoded,
 * that Glide here goes through the app's request manager and its own decoders. Each case writes or
 * builds a model, loads it into a laid-out ImageView with load, and checks which drawable type
 * comes out. The Registry's load paths are then checked by their toString text, so these
 * assertions depend on that text's format.
 */
package com.bumptech.glide;

import app.Await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import app.premiumview.sync.GlideRequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppGlideModuleTest {
    /** Two 7x7 frames, red then blue (img2webp -lossless -d 100). */
    private static final String ANIMATED_WEBP = "UklGRoQAAABXRUJQVlA4WAoAAAACAAAABwAABwAAQU5JTQYAAAD/////AABBTk1GKAAAAAAAAAAAAAcAAAcAAGQAAAJWUDhMDwAAAC8HwAEABxD9j/4HIqL/AQBBTk1GKAAAAAAAAAAAAAcAAAcAAGQAAABWUDhMDwAAAC8HwAEABxDR//4HIqL/AQA=";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Loads a model into a fresh view and returns once Await.until sees a drawable set. The
     * 100x100 layout gives the view a size, since Glide sizes a request from its target view and
     * waits until it has one.
     */
    private ImageView load(Object model) throws InterruptedException {
        ImageView view = new ImageView(context);
        view.layout(0, 0, 100, 100);
        Glide.with(context).load(model).into(view);
        Await.until(() -> view.getDrawable() != null);
        return view;
    }

    @Test
    public void requestsGoThroughTheAppsManagerAndDecoders() throws Exception {
        // Glide.with must hand back the app's GlideRequestManager, not a plain request manager.
        assertTrue(Glide.with(context) instanceof GlideRequestManager);

        File png = new File(context.getCacheDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the bytes written.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(load(png).getDrawable() instanceof BitmapDrawable);

        File webp = new File(context.getCacheDir(), "animated.webp");
        Files.write(webp.toPath(), Base64.getDecoder().decode(ANIMATED_WEBP));
        assertTrue(load(webp).getDrawable() instanceof AnimatedImageDrawable);
        Registry registry = Glide.get(context).getRegistry();
        // Stream and buffer data must both reach an AnimatedImageDecoder when a Drawable is asked
        // for; the "$" marks a nested class of it, and the path text doubles as the failure
        // message.
        for (Class<?> data : new Class<?>[]{InputStream.class, ByteBuffer.class}) {
            String path = registry.getLoadPath(data, Drawable.class, Drawable.class).toString();
            assertTrue(path, path.contains("decoders=[app.drawable.AnimatedImageDecoder$"));
        }

        assertTrue(load(new ColorDrawable(0xff00ff00)).getDrawable() instanceof ColorDrawable);
        String drawablePath = registry.getLoadPath(Drawable.class, Drawable.class, Drawable.class).toString();
        // startsWith, not contains: DrawableDecoder must be the first decoder of the first decode
        // path for Drawable data.
        assertTrue(drawablePath, drawablePath.startsWith("LoadPath{decodePaths=[DecodePath{ dataClass=class android.graphics.drawable.Drawable, decoders=[app.drawable.DrawableDecoder"));
    }
}

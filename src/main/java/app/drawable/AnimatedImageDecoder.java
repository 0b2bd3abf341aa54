/*
 * Decodes animated WebP, and on Android S or later animated AVIF, into AnimatedImageDrawable
 * resources using the platform ImageDecoder. Two ResourceDecoder front ends handle the two kinds
 * of source: ByteBufferDecoder takes a ByteBuffer and StreamDecoder takes an InputStream. Both
 * read the image type in handles() with the outer object's header parsers; the stream path also
 * uses its array pool. Both decode() methods feed the static decode method, which wraps the
 * drawable in AnimatedDrawableResource. The stream path reads the whole stream into a ByteBuffer
 * before it builds the ImageDecoder source.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bumptech.glide.util.ByteBufferUtil;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import com.bumptech.glide.load.resource.DefaultOnHeaderDecodedListener;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class AnimatedImageDecoder {
    /**
     * Header parsers shared by both inner decoders for type detection in handles().
     */
    public final List<ImageHeaderParser> parsers;
    /**
     * Array pool used only by StreamDecoder when it reads the stream header.
     */
    public final ArrayPool pool;

    /**
     * Resource around a decoded AnimatedImageDrawable; its size is an estimate from intrinsic
     * dimensions, and recycling halts the animation rather than freeing pixels.
     */
    public static final class AnimatedDrawableResource implements Resource {
        public final AnimatedImageDrawable drawable;

        public AnimatedDrawableResource(AnimatedImageDrawable drawable) {
            this.drawable = drawable;
        }

        @Override // Resource
        public final Class<Drawable> getResourceClass() {
            return Drawable.class;
        }

        @Override // Resource
        public final int getSize() {
            // bytes per pixel for the frame config
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            // The config is fixed to ARGB_8888, so the switch always ends in the default branch
            // and bytesPerPixel is 4.
            int bytesPerPixel;
            switch (config) {
                case ALPHA_8:
                    bytesPerPixel = 1;
                    break;
                case RGB_565:
                case ARGB_4444:
                    bytesPerPixel = 2;
                    break;
                case RGBA_F16:
                    bytesPerPixel = 8;
                    break;
                default:
                    bytesPerPixel = 4;
                    break;
            }
            // Estimate is bytes per pixel times pixel count times 2; for a 100 x 50 drawable that
            // is 4 * 5000 * 2 = 40000.
            return bytesPerPixel * (this.drawable.getIntrinsicHeight() * this.drawable.getIntrinsicWidth()) * 2;
        }

        @Override // Resource
        public final void recycle() {
            // Stops playback and removes every registered animation callback, so a recycled
            // resource no longer drives callbacks.
            this.drawable.stop();
            this.drawable.clearAnimationCallbacks();
        }

        @Override // Resource
        public final Object get() {
            return this.drawable;
        }
    }

    public static final class ByteBufferDecoder implements ResourceDecoder {
        public final AnimatedImageDecoder decoder;

        public ByteBufferDecoder(AnimatedImageDecoder decoder) {
            this.decoder = decoder;
        }

        @Override // ResourceDecoder
        public final boolean handles(Object source, Options options) throws IOException {
            ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(this.decoder.parsers, (ByteBuffer) source);
            if (type != ImageHeaderParser.ImageType.ANIMATED_WEBP) {
                // A WebP type returns true at once; AVIF is accepted only when SDK_INT is at least
                // S, and any other type, including an unknown one, returns false.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || type != ImageHeaderParser.ImageType.ANIMATED_AVIF) {
                    return false;
                }
                return true;
            }
            return true;
        }

        @Override // ResourceDecoder
        public final Resource decode(Object source, int width, int height, Options options) throws IOException {
            ByteBuffer buffer = (ByteBuffer) source;
            // The buffer goes directly into ImageDecoder.createSource, with no copy into a new
            // buffer here.
            return AnimatedImageDecoder.decode(ImageDecoder.createSource(buffer), width, height, options);
        }
    }

    public static final class StreamDecoder implements ResourceDecoder {
        public final AnimatedImageDecoder decoder;

        public StreamDecoder(AnimatedImageDecoder decoder) {
            this.decoder = decoder;
        }

        @Override // ResourceDecoder
        public final boolean handles(Object source, Options options) throws IOException {
            ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(decoder.parsers, (InputStream) source, decoder.pool);
            if (type != ImageHeaderParser.ImageType.ANIMATED_WEBP) {
                // Same rule as the ByteBuffer path: animated WebP on any version, animated AVIF
                // only from Android S.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || type != ImageHeaderParser.ImageType.ANIMATED_AVIF) {
                    return false;
                }
                return true;
            }
            return true;
        }

        @Override // ResourceDecoder
        public final Resource decode(Object source, int width, int height, Options options) throws IOException {
            // ByteBufferUtil.fromStream reads the entire stream into memory so ImageDecoder can
            // use a buffer source.
            return AnimatedImageDecoder.decode(ImageDecoder.createSource(ByteBufferUtil.fromStream((InputStream) source)), width, height, options);
        }
    }

    public AnimatedImageDecoder(List<ImageHeaderParser> parsers, ArrayPool pool) {
        this.parsers = parsers;
        this.pool = pool;
    }

    public static AnimatedDrawableResource decode(ImageDecoder.Source source, int width, int height, Options options) throws IOException {
        // The requested width, height and options go to Glide's header listener, which configures
        // the decoder once the image header is read.
        Drawable drawable = ImageDecoder.decodeDrawable(source, new DefaultOnHeaderDecodedListener(width, height, options));
        if (drawable instanceof AnimatedImageDrawable) {
            return new AnimatedDrawableResource((AnimatedImageDrawable) drawable);
        }
        // Any other drawable type from the platform makes decoding fail with an IOException
        // instead of returning a resource of the wrong kind.
        throw new IOException("Received unexpected drawable type for animated image, failing: " + drawable);
    }
}

/*
 * Decodes a bitmap from a file path, File, InputStream, FileDescriptor or resource id, scaled down
 * by BitmapFactory's inSampleSize so it roughly fits a requested size. resize() picks a Decoder
 * for the source type, and decodeWith() runs two passes through it: a bounds-only decode that
 * fills outWidth and outHeight, then a sampled decode with the computed sample size. The sample
 * size follows the resize type, and each rule also caps the pixel count of the result. The last
 * sample size used is kept in sampleSize, so an instance carries state between calls and
 * getScale() reports it.
 */
package zenratro.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileDescriptor;
import java.io.InputStream;

public class BitmapResizer {
    public static final int
            // sample down by the width
            FitX = 1,
            // sample down by the height
            FitY = 2,
            // fit inside width and height; without a size the image is not resized
            FitXY = 3,
            // sample down by the shorter side
            FitXorY = 4;
    /**
     * Keeps its previous value when decodeWith() takes the unsized path.
     */
    private int sampleSize = 1;
    public int mWidth;
    public int mHeight;
    public int mResizeType = FitXY;

    public BitmapResizer() {
    }

    /**
     * Sets the target maximum size of the resized bitmap
     *
     * @param mWidth the target dimension
     */
    public BitmapResizer setSize(int mWidth) {
        // Only the width changes; with FitXY or FitXorY a zero height makes decodeWith() skip
        // resizing.
        this.mWidth = mWidth;
        return this;
    }

    public BitmapResizer setSize(int mWidth, int mHeight) {
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        return this;
    }

    public BitmapResizer setResizeType(int mResizeType) {
        this.mResizeType = mResizeType;
        return this;
    }

    public Bitmap resize(Object source) {
        if (source instanceof File) {
            final String filePath = ((File) source).getAbsolutePath();
            // A File is reduced to its path and decoded by the String branch.
            return resize(filePath);
        }

        if (source instanceof String) {
            return decodeWith(source, new FileDecoder(), mResizeType, mWidth, mHeight);
        }

        if (source instanceof InputStream) {
            return decodeWith(source, new StreamDecoder(), mResizeType, mWidth, mHeight);
        }

        if (source instanceof FileDescriptor) {
            return decodeWith(source, new FileDescriptorDecoder(), mResizeType, mWidth, mHeight);
        }

        // Any other source type yields null.
        return null;
    }

    public Bitmap resize(Context ctx, int resid) {
        return decodeWith(resid, new ResourceDecoder(ctx), mResizeType, mWidth, mHeight);
    }

    public int getScale() {
        return sampleSize;
    }

    /**
     * Decodes the source, sampled down for the given resize type and size.
     */
    private Bitmap decodeWith(Object source, Decoder decoder,
                              int resizeType, int dstWidth, int dstHeight) {
        // Two-sided types need both dimensions positive and single-axis types need a positive
        // width; otherwise the source is decoded once at full size. Type values outside 1 to 4
        // pass this check.
        if (((resizeType == FitXorY || resizeType == FitXY) && (dstWidth <= 0
                || dstHeight <= 0))
                || ((resizeType == FitX || resizeType == FitY) && dstWidth <= 0)) {
            // no usable size: decode without scaling
            return decoder.decode(source);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass only reads the header, but for a stream it consumes bytes, which StreamDecoder
        // undoes with reset().
        decoder.decodeBounds(options, source);

        if (resizeType == FitXorY) {
            options.inSampleSize = sampleSizeForFitXorY(options, dstWidth, dstHeight);
        } else if (resizeType == FitXY) {
            options.inSampleSize = sampleSizeForFitXY(options, resizeType, dstWidth, dstHeight);
        } else {
            // FitY also takes its limit from dstWidth, so its height bound goes in the width slot;
            // unknown types land here too.
            options.inSampleSize = sampleSizeForSingleAxis(options, resizeType, dstWidth);
        }

        options.inJustDecodeBounds = false;
        sampleSize = options.inSampleSize;

        return decoder.decodeSampled(options, source);
    }

    private int sampleSizeForFitXorY(BitmapFactory.Options options, int dstWidth, int dstHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // e.g. 1000x600 into 200x200: the shorter side 600 gives round(600/200) = 3, and 600000/9
        // is under the cap 200*200*2 = 80000, so 3 stands.
        if (height > dstHeight || width > dstWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) dstHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) dstWidth);
            }

            // Rounding gives 0 when the shorter side is under half its target, e.g. 300x100 into
            // 100x400 gives round(100/400) = 0, so 1 is returned.
            if (inSampleSize == 0)
                return 1;

            float totalPixels = width * height;
            float totalReqPixelsCap = dstWidth * dstHeight * 2;

            // Raises the sample until the sampled area is at most twice the requested area.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }

    private int sampleSizeForSingleAxis(BitmapFactory.Options options, int resizeType, int dstDimension) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // e.g. FitX with width 1000 and limit 300 gives round(3.33) = 3; a width already within
        // the limit keeps 1.
        if (resizeType == FitX) {
            if (width > dstDimension) {
                inSampleSize = Math.round((float) width / (float) dstDimension);
            }
        } else if (resizeType == FitY) {
            if (height > dstDimension) {
                inSampleSize = Math.round((float) height / (float) dstDimension);
            }
        }

        float totalPixels = width * height;
        float totalReqPixelsCap = 2048 * 2048; // at most 2048 x 2048 pixels after sampling

        // Applies apart from the axis rule, e.g. 8000x6000 needs at least 4, since 48000000/9
        // still exceeds 4194304 but 48000000/16 does not.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    private int sampleSizeForFitXY(BitmapFactory.Options options, int resizeType, int dstWidth, int dstHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (resizeType == FitXY) {
            // When one side is too large, that side alone decides; when both are, the larger
            // factor wins so both fit, e.g. 1200x900 into 400x400 gives factors 3 and 2.25, hence
            // 3.
            if (width > dstWidth && height <= dstHeight) {
                inSampleSize = Math.round((float) width / (float) dstWidth);
            } else if (height > dstHeight && width <= dstWidth) {
                inSampleSize = Math.round((float) height / (float) dstHeight);
            } else if (width > dstWidth && height > dstHeight) {
                float xFactor = width / (float) dstWidth;
                float yFactor = height / (float) dstHeight;
                if (xFactor > yFactor) {
                    inSampleSize = Math.round(xFactor);
                } else {
                    inSampleSize = Math.round(yFactor);
                }
            }
        }

        float totalPixels = width * height;
        float totalReqPixelsCap = 2048 * 2048; // at most 2048 x 2048 pixels after sampling

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    private interface Decoder {
        void decodeBounds(BitmapFactory.Options options, Object src);

        Bitmap decodeSampled(BitmapFactory.Options options, Object src);

        Bitmap decode(Object src);
    }

    private class FileDecoder implements Decoder {

        @Override
        public void decodeBounds(BitmapFactory.Options options, Object src) {
            BitmapDecoder.tryDecodeFile((String) src, options);
        }

        @Override
        public Bitmap decodeSampled(BitmapFactory.Options options, Object src) {
            return BitmapDecoder.tryDecodeFile((String) src, options);
        }

        @Override
        public Bitmap decode(Object src) {
            return BitmapDecoder.tryDecodeFile((String) src);
        }

    }

    private class ResourceDecoder implements Decoder {
        Context context;

        ResourceDecoder(Context ctx) {
            // Keeps the application context rather than the passed one.
            this.context = ctx.getApplicationContext();
        }

        @Override
        public void decodeBounds(BitmapFactory.Options options, Object src) {
            BitmapDecoder.tryDecodeResource(context.getResources(), (Integer) src, options);
        }

        @Override
        public Bitmap decodeSampled(BitmapFactory.Options options, Object src) {
            return BitmapDecoder.tryDecodeResource(context.getResources(), (Integer) src, options);
        }

        @Override
        public Bitmap decode(Object src) {
            return BitmapDecoder.tryDecodeResource(context.getResources(), (Integer) src);
        }
    }

    private class StreamDecoder implements Decoder {

        @Override
        public void decodeBounds(BitmapFactory.Options options, Object src) {
            BitmapDecoder.tryDecodeStream((InputStream) src, null, options);
        }

        @Override
        public Bitmap decodeSampled(BitmapFactory.Options options, Object src) {
            InputStream is;
            try {
                is = (InputStream) src;
                // The bounds pass has already read from the stream, so it is rewound; if reset()
                // throws, null is returned instead of decoding from the consumed position.
                is.reset();
            } catch (Exception e) {
                return null;
            }

            return BitmapDecoder.tryDecodeStream(is, null, options);
        }

        @Override
        public Bitmap decode(Object src) {
            InputStream is = (InputStream) src;
            try {
                // Reset here as well when possible; an unsized decode read nothing beforehand,
                // so a stream that cannot reset is decoded from where it stands.
                is.reset();
            } catch (Exception e) {
                // nothing was read yet, decode from the current position
            }
            return BitmapDecoder.tryDecodeStream(is);
        }

    }

    private class FileDescriptorDecoder implements Decoder {

        @Override
        public void decodeBounds(BitmapFactory.Options options, Object src) {
            BitmapDecoder.tryDecodeFileDescriptor((FileDescriptor) src, null, options);
        }

        @Override
        public Bitmap decodeSampled(BitmapFactory.Options options, Object src) {
            return BitmapDecoder.tryDecodeFileDescriptor((FileDescriptor) src, options);
        }

        @Override
        public Bitmap decode(Object src) {
            return BitmapDecoder.tryDecodeFileDescriptor((FileDescriptor) src);
        }

    }
}

/*
 * Wraps the BitmapFactory decode calls for streams, file paths, resources and file descriptors,
 * catching OutOfMemoryError and returning null in its place. Callers therefore see the same null
 * for an undecodable input and for a decode that ran out of memory. When the options have
 * inJustDecodeBounds set, as BitmapResizer passes them, the calls only fill outWidth and outHeight
 * and return null, per BitmapFactory.
 */
package zenratro.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.FileDescriptor;
import java.io.InputStream;

/**
 * Bitmap decoding that returns null instead of failing on out of memory.
 */
public class BitmapDecoder {

    public static Bitmap tryDecodeStream(InputStream is) {
        return tryDecodeStream(is, null, null);
    }

    public static Bitmap tryDecodeStream(InputStream is, Rect outPadding,
                                         BitmapFactory.Options opts) {
        Bitmap bitmap = null;

        try {
            // Only OutOfMemoryError is caught; other errors and exceptions propagate to the
            // caller.
            bitmap = BitmapFactory.decodeStream(is, outPadding, opts);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }

        return bitmap;
    }

    public static Bitmap tryDecodeFile(String pathName) {
        return tryDecodeFile(pathName, null);
    }

    public static Bitmap tryDecodeFile(String pathName, BitmapFactory.Options opts) {
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeFile(pathName, opts);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }

        return bitmap;
    }

    public static Bitmap tryDecodeResource(Resources context, int resId) {
        return tryDecodeResource(context, resId, null);
    }

    public static Bitmap tryDecodeResource(Resources context, int resId,
                                           BitmapFactory.Options opt) {
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeResource(context, resId, opt);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }

        return bitmap;
    }

    public static Bitmap tryDecodeFileDescriptor(FileDescriptor fd) {
        return tryDecodeFileDescriptor(fd, null);
    }

    public static Bitmap tryDecodeFileDescriptor(FileDescriptor fd,
                                                 BitmapFactory.Options opts) {
        // This form passes no padding rect to the three-argument overload.
        return tryDecodeFileDescriptor(fd, null, opts);
    }

    public static Bitmap tryDecodeFileDescriptor(FileDescriptor fd,
                                                 Rect outPadding, BitmapFactory.Options opts) {
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }

        return bitmap;
    }
}

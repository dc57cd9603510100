/*
 * Decodes QR codes from an image file or Bitmap with ZXing, returning the text or null. A file
 * path is first loaded with downsampling. The bitmap's pixels then become a luminance source,
 * which is binarized with HybridBinarizer and decoded. If that throws, the same source is retried
 * with GlobalHistogramBinarizer. Every decode shares the static HINTS map, which limits formats to
 * QR_CODE and reads text as UTF-8.
 */
package zenratro.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * 这里之使用了 MultiFormatReader 且 返回 Result.getText()
 */
public class QRCodeDecoder {
    /**
     * Public and mutable, so any change a caller makes applies to every later decode in the
     * process.
     */
    public static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        List<BarcodeFormat> decodeFormats = new ArrayList<>();
        decodeFormats.add(BarcodeFormat.QR_CODE);
        HINTS.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }
    private QRCodeDecoder() {}

    public static String syncDecodeQRCode(String path) {
        return syncDecodeQRCode(decodeScaledBitmap(path));
    }

    public static String syncDecodeQRCode(Bitmap bitmap) {
        Result result = null;
        RGBLuminanceSource source = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Holds one ARGB int per pixel, read row by row with a stride of width.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

            result = new MultiFormatReader().decode(binaryBitmap, HINTS);

            return result.getText();
        } catch (Exception e) {
            e.printStackTrace();
            // source is null when the failure came before it was built, for example a null bitmap
            // from decodeScaledBitmap failing at getWidth. In that case there is no retry.
            if (source != null) {
                try {
                    // The second attempt uses a single global threshold instead of
                    // HybridBinarizer's local one, which can still read images where the first
                    // pass failed.
                    result = new MultiFormatReader().decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), HINTS);
                    return result.getText();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }

    private static Bitmap decodeScaledBitmap(String picPath) {
        try {
            // inJustDecodeBounds = true，这时图片是不会返回的，我们通过这种方式设置可以只读取图片的边沿信息
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picPath, options);
            int height = options.outHeight;
            // The sample size aims for a height of about 400. A 1600-pixel-tall image gives 4 and
            // loads at 400, while anything under 800 gives 0 or 1 and loads at full size.
            // BitmapFactory may round the value down to a power of two.
            int w = height / 400;
            if (w <= 0) {
                w = 1;
            }
            options.inSampleSize = w;
            options.inJustDecodeBounds = false;
            // The bounds-only pass above returned no pixels; this second decode loads them and
            // returns null if the file cannot be decoded.
            return BitmapFactory.decodeFile(picPath, options);
        } catch (Exception e) {
            if(LibDebug.isLogOn) {
                LogUtils.log("QRCodeDecoder", "getDecodeAbleBitmap()", "Exception: " + e);
            }
        }
        return null;
    }
}

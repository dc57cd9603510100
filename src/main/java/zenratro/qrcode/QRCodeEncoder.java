/*
 * Renders text as a square QR code Bitmap with ZXing, optionally with a logo centred on it. The
 * shorter overloads default to black on white with no logo and all delegate to the five-argument
 * method. That method asks ZXing for a matrix already at the requested size and paints each cell
 * into an RGB_565 bitmap. addLogo then draws that bitmap and a scaled logo into a new ARGB_8888
 * bitmap. Any exception during encoding or drawing yields null.
 */
package zenratro.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 *  使用 MultiFormatWriter 生成 BitMatrix,之后再循环处理矩阵逐点着色
 */
public class QRCodeEncoder {
    public static final Map<EncodeHintType, Object> HINTS = new EnumMap<>(EncodeHintType.class);
    static {
        HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H tolerates losing roughly 30% of codewords, which leaves room for a logo covering
        // the centre. MARGIN 0 removes the quiet zone around the code.
        HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        HINTS.put(EncodeHintType.MARGIN, 0);
    }

    private QRCodeEncoder() {}

    /**使用同步的方式生成二维码*/
    public static Bitmap syncEncodeQRCode(String qrStr, int size) {
        return syncEncodeQRCode(qrStr, size, Color.BLACK, Color.WHITE, null);
    }

    public static Bitmap syncEncodeQRCode(String qrStr, int size, int color) {
        return syncEncodeQRCode(qrStr, size, color, Color.WHITE, null);
    }

    public static Bitmap syncEncodeQRCode(String qrStr, int size, int color, Bitmap logo) {
        return syncEncodeQRCode(qrStr, size, color, Color.WHITE, logo);
    }

    public static Bitmap syncEncodeQRCode(String qrStr, int size, int color, int bgcolor, Bitmap logo) {
        try {
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new MultiFormatWriter().encode(qrStr, BarcodeFormat.QR_CODE, size, size, HINTS);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // RGB_565 has no alpha channel, so translucent color or bgcolor values end up opaque.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // A set cell at column x, row y is a dark module and gets color; every other
                    // cell gets bgcolor.
                    if (matrix.get(x, y)) {
                        bitmap.setPixel(x ,y , color);
                    } else {
                        bitmap.setPixel(x ,y , bgcolor);}
                    }
                }
            // With no logo, the RGB_565 bitmap is returned unchanged.
            return addLogo(bitmap, logo);
        } catch (Exception ex) {
            return null;
        }
    }

    private static Bitmap addLogo(Bitmap zip, Bitmap logo) {
        if(zip == null || logo == null) {
            return zip;
        }
        //获取图片的宽高
        int zipWidth = zip.getWidth();
        int zipHeight = zip.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        //logo大小为二维码整体大小的1/5
        float scaleFactor = zipWidth * 1.0f / 5 / logoWidth;
        Bitmap r = Bitmap.createBitmap(zipWidth, zipHeight, Bitmap.Config.ARGB_8888);
        boolean error = false;
        try {
            Canvas canvas = new Canvas(r);
            canvas.drawBitmap(zip, 0, 0, null);
            // Scaling about the centre and then drawing the logo at its unscaled centred offset
            // keeps the scaled logo centred on the code.
            canvas.scale(scaleFactor, scaleFactor,zipWidth /2,zipHeight /2);
            canvas.drawBitmap(logo, (zipWidth -logoWidth) /2, (zipHeight - logoHeight) /2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            error = true;
        }
        // Returns null when drawing threw, and syncEncodeQRCode passes that null on.
        return error == false ? r : null;
    }
}

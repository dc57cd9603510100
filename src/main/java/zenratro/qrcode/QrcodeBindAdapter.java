package zenratro.qrcode;

import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import zenratro.task.SimpleTask;

public class QrcodeBindAdapter {
  /**
   * Bound through the "android:qr" layout attribute.
   */
  @BindingAdapter("android:qr")
  public static void fillQrcode(ImageView view, String qrcode) {
    int width = view.getLayoutParams().width;
    // An explicit layout width is used first, then the current width. If neither is positive,
    // drawing waits until the view has been laid out with a positive width.
    if (width <= 0) {
      width = view.getWidth();
    }
    if (width <= 0) {
      view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
          if (right - left <= 0) {
            return;
          }
          v.removeOnLayoutChangeListener(this);
          fillQrcode(view, qrcode);
        }
      });
      return;
    }
    // Copied into a final local so the lambda can capture it.
    int size = width;
    SimpleTask.run(
        "fillQrcode", () -> encodeBitmap(qrcode, size), (bitmap) -> showBitmap(view, bitmap));
  }

  private static Bitmap encodeBitmap(String qrcode, int size) {
    return QRCodeEncoder.syncEncodeQRCode(qrcode, size);
  }

  private static void showBitmap(ImageView view, Bitmap bitmap) {
    view.setImageBitmap(bitmap);
  }
}

/*
 * Builds a full-screen scanner overlay in code: a camera preview filling the view, a square scan
 * frame with corner marks, translucent masks around the frame, a looping scan line inside it, and
 * a top row holding a torch toggle, a hidden camera-switch toggle and an album text. The
 * constructor creates every child once. Each onMeasure recomputes sizes from the measure spec in
 * resizeChildren before the RelativeLayout pass, and each onLayout posts a restart of the
 * scan-line animation. Toggle and click events go to the single OnPanelListener, if one is set.
 * After layout, getCropRect turns the frame's position into a rectangle for the camera image,
 * rotating it when the camera orientation is 90.
 */
package zenratro.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.uiutils.QuickParams;
import zenratro.uiutils.UiApiAdapter;
import zenratro.utils.ResUtils;
import zenratro.view.OnLazyClickListener;

/**
 * Children are placed only through RelativeLayout rules tied to the ids 2 to 5 set in buildLayout,
 * so changing an id also changes which views the BELOW, LEFT_OF, RIGHT_OF and ABOVE rules refer
 * to.
 */
public class QrCodeScanView extends RelativeLayout {
  /** UI 交互事件回调 */
  public interface OnPanelListener {
    /**
     * Receives the torch box's new checked state; it is also called when that state changes
     * through setChecked after the listener is attached.
     */
    void onTorchToggleClick(boolean isOpen);

    /**
     * Receives the camera-switch box's new checked state; that box starts with visibility GONE.
     */
    void onCameraSwitchClick(boolean isFacingFront);

    /**
     * Called when the album text is clicked, through OnLazyClickListener.
     */
    void onExploreClick();
  }

  /**
   * Added first, so every later child draws on top of it.
   */
  private CameraPreview cameraPreview;
  private RelativeLayout scanFrame;
  private View scanLine;
  /**
   * Frame size in pixels, written by each resizeChildren call; width and height are always equal
   * because the frame is square.
   */
  private int frameWidth;
  private int frameHeight;
  /**
   * Cached by getScanLineAnimation and shared by every startAnimation call.
   */
  private Animation scanLineAnimation;

  /**
   * Only the alpha of this color decides, in buildLayout, whether the bottom, left and right masks
   * exist; with alpha 0 those three fields stay null. Field initializers run before the
   * constructor body, so buildLayout sees this value.
   */
  private int maskColor = 0x15ffffff;
  private int accentColor = 0xaa00ff00;
  private int frameColor = 0x88ffffff;
  /**
   * Divides frameHeight to give the sweep duration: with a 667-pixel frame, 667 * 1000 / 200 =
   * 3335 ms per pass, and never below 1000 ms.
   */
  private int scanSpeed = 200;
  /**
   * Used as the small radius of the scan line's corners; the large radius is at least twice this
   * value.
   */
  private int cornerRadius = 6;
  private View topMask;
  private View bottomMask;
  private View leftMask;
  private View rightMask;

  private CheckBox torchCheckBox;
  private CheckBox cameraSwitchCheckBox;
  private TextView albumText;
  /**
   * False by default, so the album text starts hidden until setAlbumSupported(true) is called.
   */
  private boolean albumSupported;
  /**
   * Checked for null at each event, so events that happen before a listener is set are dropped.
   */
  private OnPanelListener panelListener;

  public QrCodeScanView(Context context) {
    super(context);
    // Every child is created here, before any measure; resizeChildren depends on their layout
    // params already being RelativeLayout.LayoutParams.
    this.buildLayout();
  }

  public void setOnPanelListener(OnPanelListener l) {
    this.panelListener = l;
  }

  /**
   * 是否支持从相册选择图片进行解码。
   *
   * @param supported 默认为 false
   */
  public void setAlbumSupported(boolean supported) {
    this.albumSupported = supported;
    // albumText is created in the constructor, so this can be called at any time after
    // construction.
    this.albumText.setVisibility(this.albumSupported ? View.VISIBLE : View.GONE);
  }

  private void buildLayout() {
    Context context = this.getContext();

    {
      this.cameraPreview = new CameraPreview(context);
      // These small fixed ids exist only so RelativeLayout rules can name siblings; the preview
      // has id 2, but no rule here refers to it.
      this.cameraPreview.setId(2);
      RelativeLayout.LayoutParams layoutParams = new QuickParams.RL().fill();
      this.addView(this.cameraPreview, layoutParams);
    }

    {
      this.topMask = new View(context);
      this.topMask.setId(3);
      this.topMask.setBackgroundColor(this.maskColor);
      RelativeLayout.LayoutParams layoutParams = new QuickParams.RL().fill();
      // Fills the width. Its height, set in resizeChildren, pushes the scan frame down because
      // the frame is laid out BELOW it.
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      this.addView(this.topMask, layoutParams);
    }

    {
      this.scanFrame = new RelativeLayout(context);
      // The masks refer to the frame by this id in their BELOW, LEFT_OF and RIGHT_OF rules, so
      // they surround it.
      this.scanFrame.setId(4);
      RelativeLayout.LayoutParams layoutParams = new QuickParams.RL().wrap();
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      // Being below topMask is what places the frame vertically: its top equals the topMask height
      // set in resizeChildren.
      layoutParams.addRule(RelativeLayout.BELOW, this.topMask.getId());
      this.addView(this.scanFrame, layoutParams);
    }

    {
      this.scanLine = new View(context);
      RelativeLayout.LayoutParams layoutParams = new QuickParams.RL().wrap();
      // With no rules, the scan line starts at the frame's top-left corner; its size comes from
      // resizeChildren, and the animation moves it down inside the frame.
      this.scanFrame.addView(this.scanLine, layoutParams);
    }

    {
      this.torchCheckBox = new CheckBox(context);
      // An empty bitmap removes the stock check mark, so only the state-list background set in
      // resizeChildren shows the state.
      this.torchCheckBox.setButtonDrawable(new BitmapDrawable((Bitmap) null));
      RelativeLayout.LayoutParams layoutParams = new QuickParams.RL().wrap();
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      this.addView(this.torchCheckBox, layoutParams);
      // Set before the listener is attached, so building the view sends no onTorchToggleClick.
      this.torchCheckBox.setChecked(false);
      this.torchCheckBox.setOnCheckedChangeListener(
          new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              if (QrCodeScanView.this.panelListener != null) {
                QrCodeScanView.this.panelListener.onTorchToggleClick(isChecked);
              }
            }
          });
    }

    {
      this.cameraSwitchCheckBox = new CheckBox(context);
      this.cameraSwitchCheckBox.setButtonDrawable(new BitmapDrawable((Bitmap) null));
      RelativeLayout.LayoutParams layoutParams = new QuickParams.RL().wrap();
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      // Starts hidden; nothing in this class makes it visible.
      this.cameraSwitchCheckBox.setVisibility(GONE);
      this.addView(this.cameraSwitchCheckBox, layoutParams);
      this.cameraSwitchCheckBox.setChecked(false);
      this.cameraSwitchCheckBox.setOnCheckedChangeListener(
          new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              if (QrCodeScanView.this.panelListener != null) {
                QrCodeScanView.this.panelListener.onCameraSwitchClick(isChecked);
              }
            }
          });
    }

    {
      this.albumText = new TextView(context);
      this.albumText.setTextColor(Color.WHITE);
      RelativeLayout.LayoutParams layoutParams = new QuickParams.RL().wrap();
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      this.addView(this.albumText, layoutParams);
      String albumText = ResUtils.getString(context, "from_album");
      // isEmpty covers both a null and an empty lookup result, so either one falls back to the
      // literal label.
      if (TextUtils.isEmpty(albumText)) {
        albumText = "相册";
      }
      this.albumText.setText(albumText);
      this.albumText.setOnClickListener(
          new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
              if (QrCodeScanView.this.panelListener != null) {
                QrCodeScanView.this.panelListener.onExploreClick();
              }
            }
          });
      // The constructor calls buildLayout before any setter can run, so albumSupported is still
      // false here and the text always starts GONE.
      this.albumText.setVisibility(this.albumSupported ? View.VISIBLE : View.GONE);
    }

    // Skips the three remaining masks when the mask is fully transparent; resizeChildren never
    // touches them, so their null fields are not read there.
    if (Color.alpha(this.maskColor) != 0) {
      {
        this.bottomMask = new View(context);
        this.bottomMask.setId(5);
        this.bottomMask.setBackgroundColor(this.maskColor);
        RelativeLayout.LayoutParams layoutParams = new QuickParams.RL().fill();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Spans from under the frame to the parent's bottom, so its height follows the frame's
        // position without any size being set in resizeChildren.
        layoutParams.addRule(RelativeLayout.BELOW, this.scanFrame.getId());
        this.addView(this.bottomMask, layoutParams);
      }

      {
        this.leftMask = new View(context);
        this.leftMask.setBackgroundColor(this.maskColor);
        RelativeLayout.LayoutParams layoutParams = new QuickParams.RL().fill();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Spans from the parent's left edge to the frame's left side, between the top and bottom
        // masks, so only the frame's own area is left uncovered; the right mask mirrors this.
        layoutParams.addRule(RelativeLayout.LEFT_OF, this.scanFrame.getId());
        layoutParams.addRule(RelativeLayout.BELOW, this.topMask.getId());
        layoutParams.addRule(RelativeLayout.ABOVE, this.bottomMask.getId());
        this.addView(this.leftMask, layoutParams);
      }

      {
        this.rightMask = new View(context);
        this.rightMask.setBackgroundColor(this.maskColor);
        RelativeLayout.LayoutParams layoutParams = new QuickParams.RL().fill();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, this.scanFrame.getId());
        layoutParams.addRule(RelativeLayout.BELOW, this.topMask.getId());
        layoutParams.addRule(RelativeLayout.ABOVE, this.bottomMask.getId());
        this.addView(this.rightMask, layoutParams);
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Only the spec sizes are used, whatever the mode, so under UNSPECIFIED they may be 0, which
    // gives a 0-pixel frame.
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    // Sizes are written into the children's layout params before super.onMeasure, so this same
    // pass measures the children with them.
    this.resizeChildren(width, height);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // Posted rather than run directly, so the animation starts after this layout pass; each layout
    // restarts the sweep from the top.
    this.post(
        new Runnable() {
          @Override
          public void run() {
            QrCodeScanView.this.startAnimation();
          }
        });
  }

  private void resizeChildren(int width, int height) {
    if (LibDebug.isLogOn) {
      LogUtils.log("QrCodeScanView", "resizeChildren()", width + "x" + height);
    }
    // The frame is always square, 0.618 of the shorter view side. For example, a portrait width of
    // 1080 gives 667.
    this.frameHeight = this.frameWidth = (int) (Math.min(width, height) * 0.618f);

    {
      // The background is rebuilt on each measure, so the corner marks match the new frame size.
      UiApiAdapter.setBackground(
          this.scanFrame, this.createCornerFrameDrawable(this.frameWidth, this.frameHeight));
      ViewGroup.LayoutParams _layoutParams = this.scanFrame.getLayoutParams();
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) _layoutParams;
      layoutParams.width = this.frameWidth;
      layoutParams.height = this.frameHeight;
    }

    {
      ViewGroup.LayoutParams _layoutParams = this.topMask.getLayoutParams();
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) _layoutParams;
      // In portrait, the frame's center sits at 31.2% of the height. For 1080x1920 the frame is
      // 667 and the top mask is (int)(599.04 - 333) = 266 pixels, where 667 / 2 truncates to 333.
      // Landscape 1920x1080 centers the frame instead: 540 - 333 = 207.
      if (width < height) {
        int _height = (int) (height * 0.312f - this.frameHeight / 2);
        if (_height > 0) {
          layoutParams.height = _height;
        } else {
          // Falls back to centering the frame vertically. For a tiny 1x2 size the frame is 0, the
          // first formula truncates to 0, and this branch gives 1.
          layoutParams.height = height / 2 - this.frameHeight / 2;
        }
      } else {
        layoutParams.height = height / 2 - this.frameHeight / 2;
      }
    }

    {
      UiApiAdapter.setBackground(this.scanLine, this.createRoundRectDrawable(this.frameWidth));
      ViewGroup.LayoutParams _layoutParams = this.scanLine.getLayoutParams();
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) _layoutParams;
      layoutParams.width = this.frameWidth;
      // A fixed thickness of 6 pixels, not scaled by density.
      layoutParams.height = 6;
    }

    // One sixteenth of the width sizes and spaces the top-row controls. A width of 1080 gives 67,
    // so each toggle is 67x67 pixels, inset 67 from the edges, and the album text is 67 * 3 / 4 =
    // 50 pixels tall.
    int margin = width / 16;

    {
      UiApiAdapter.setBackground(this.torchCheckBox, this.createTorchDrawable(margin));
      ViewGroup.LayoutParams _layoutParams = this.torchCheckBox.getLayoutParams();
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) _layoutParams;
      layoutParams.leftMargin = margin;
      layoutParams.topMargin = margin;
      layoutParams.height = margin;
      layoutParams.width = margin;
    }

    {
      UiApiAdapter.setBackground(
          this.cameraSwitchCheckBox, this.createCameraSwitchDrawable(margin));
      ViewGroup.LayoutParams _layoutParams = this.cameraSwitchCheckBox.getLayoutParams();
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) _layoutParams;
      // No side margin is set, because the box is centered horizontally by its rule.
      layoutParams.topMargin = margin;
      layoutParams.height = margin;
      layoutParams.width = margin;
    }

    {
      ViewGroup.LayoutParams _layoutParams = this.albumText.getLayoutParams();
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) _layoutParams;
      layoutParams.rightMargin = margin;
      layoutParams.topMargin = margin;
      // COMPLEX_UNIT_PX makes the size raw pixels, matching the pixel-based margin.
      this.albumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, margin * 3 / 4);
    }
  }

  public CameraPreview getCameraPreview() {
    return this.cameraPreview;
  }

  public void startAnimation() {
    // Uses the cached animation, so repeated calls reuse one object; starting it again restarts
    // the sweep.
    this.scanLine.startAnimation(this.getScanLineAnimation());
  }

  public void stopAnimation() {
    // Removes the running sweep; the next layout posts startAnimation again, so a stop lasts only
    // until then.
    this.scanLine.clearAnimation();
  }

  /**
   * Needs a finished layout, since it reads the measured size and the frame's laid-out edges;
   * before layout, every value is 0. Any orientation other than 90 returns the frame's view
   * coordinates unchanged.
   */
  public Rect getCropRect(int cameraOrientation, int cameraPreviewHeight, int cameraPreviewWidth) {
    int width = this.getMeasuredWidth();
    int height = this.getMeasuredHeight();
    if (LibDebug.isLogOn) {
      LogUtils.log("QrCodeScanView", "getCropRect()", "orientation = " + cameraOrientation);
    }
    Rect cropRect;
    if (cameraOrientation != 90) {
      cropRect =
          new Rect(
              this.scanFrame.getLeft(),
              this.scanFrame.getTop(),
              this.scanFrame.getRight(),
              this.scanFrame.getBottom());
    } else {
      // rotate the frame into the camera's coordinate system
      int left = this.scanFrame.getTop();
      // Traced for a 1080x1920 view whose frame spans 206..873 across and 266..933 down: left 266,
      // top 1080 - 873 = 207, right 933, bottom 1080 - 206 = 874. The view's vertical axis becomes
      // the crop's horizontal axis.
      int top = width - this.scanFrame.getRight();
      int right = this.scanFrame.getBottom();
      int bottom = width - this.scanFrame.getLeft();
      // x values are multiplied by cameraPreviewHeight / height and y values by cameraPreviewWidth
      // / width; each compound *= on an int truncates the product back to an int.
      float wScale = cameraPreviewHeight * 1.0f / height;
      float hScale = cameraPreviewWidth * 1.0f / width;
      left *= wScale;
      right *= wScale;
      top *= hScale;
      bottom *= hScale;
      cropRect = new Rect(left, top, right, bottom);
    }
    return cropRect;
  }

  private Drawable createCornerFrameDrawable(int width, int height) {
    // Corner marks are one twelfth of the frame side. For 667 that is 55.58 pixels, drawn 13.9
    // wide (a quarter of that), while the outline is 4.63 wide (a third of the mark width).
    float lineLength = (width / 12f);
    lineLength = this.clampMinValue(lineLength);
    float lineHeight = (height / 12f);
    lineHeight = this.clampMinValue(lineHeight);
    float lineStrokeWidth = this.clampMinValue(Math.min(lineLength, lineHeight) / 4f);
    float whiteShadowStrokeWidth = this.clampMinValue(lineStrokeWidth / 3f);

    // All radii are 0, so the outline is a plain rectangle stroked in frameColor.
    float[] frameOuterRoundRectCorners =
        new float[] {
          0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
        };
    RoundRectShape frameOuterShape = new RoundRectShape(frameOuterRoundRectCorners, null, null);
    ShapeDrawable frameOuterDrawable = new ShapeDrawable(frameOuterShape);
    Paint frameOuterPaint = frameOuterDrawable.getPaint();
    frameOuterPaint.setColor(this.frameColor);
    frameOuterPaint.setStrokeWidth(whiteShadowStrokeWidth);
    frameOuterPaint.setStyle(Paint.Style.STROKE); // fill, stroke, fill&stroke

    Path framePath = new Path();
    // Each corner is drawn as an L: move to the corner, run along one edge, return to the corner
    // with lineTo, then run along the other edge. The four blocks differ only in signs.
    framePath.moveTo(0, 0);
    framePath.rLineTo(lineLength, 0);
    framePath.lineTo(0, 0);
    framePath.rLineTo(0, lineHeight);
    framePath.moveTo(width, 0);
    framePath.rLineTo(-lineLength, 0);
    framePath.lineTo(width, 0);
    framePath.rLineTo(0, lineHeight);
    framePath.moveTo(0, height);
    framePath.rLineTo(lineLength, 0);
    framePath.lineTo(0, height);
    framePath.rLineTo(0, -lineHeight);
    framePath.moveTo(width, height);
    framePath.rLineTo(-lineLength, 0);
    framePath.lineTo(width, height);
    framePath.rLineTo(0, -lineHeight);

    // The standard size equals the requested size, so the path is drawn unscaled when the
    // drawable's bounds match the frame; other bounds scale it.
    PathShape frameLineShape = new PathShape(framePath, width, height);
    ShapeDrawable frameLineShapeDrawable = new ShapeDrawable(frameLineShape);
    Paint frameLinePaint = frameLineShapeDrawable.getPaint();
    frameLinePaint.setColor(this.accentColor);
    frameLinePaint.setStrokeWidth(lineStrokeWidth);
    frameLinePaint.setStyle(Paint.Style.STROKE); // fill, stroke, fill&stroke

    // Later layers draw on top, so the accent corner marks cover the outline at the corners.
    Drawable[] drawables = new Drawable[] {frameOuterDrawable, frameLineShapeDrawable};
    LayerDrawable layerDrawable = new LayerDrawable(drawables);
    return layerDrawable;
  }

  private Drawable createRoundRectDrawable(int width) {
    int radius = this.cornerRadius;
    // Radii are x,y pairs per corner, and each corner pairs cornerRadius with _radius, alternating
    // which axis gets the larger value. For a 667 frame, _radius is max(66, 12) = 66.
    int _radius = Math.max(width / 10, radius * 2);
    float[] outerRoundRectCorners =
        new float[] {
          radius,
          _radius,
          _radius,
          radius,
          radius,
          _radius,
          _radius,
          radius,
        };
    RoundRectShape frameOuterShape = new RoundRectShape(outerRoundRectCorners, null, null);
    ShapeDrawable frameOuterDrawable = new ShapeDrawable(frameOuterShape);
    Paint frameOuterPaint = frameOuterDrawable.getPaint();
    frameOuterPaint.setColor(this.accentColor);
    return frameOuterDrawable;
  }

  private Animation getScanLineAnimation() {
    // Created on first use because the duration needs frameHeight from a measure; later size
    // changes keep the first duration.
    if (this.scanLineAnimation == null) {
      // Relative-to-parent values move the line within the frame, from 2% to 97% of the frame
      // height down, with no horizontal movement.
      TranslateAnimation translateAnimation =
          new TranslateAnimation(
              Animation.RELATIVE_TO_PARENT, 0, // from x
              Animation.RELATIVE_TO_PARENT, 0, // to x
              Animation.RELATIVE_TO_PARENT, 0.02f,
              Animation.RELATIVE_TO_PARENT, 0.97f);
      translateAnimation.setDuration(
          Math.max(1000, this.frameHeight * 1000 / this.scanSpeed)); // ms
      translateAnimation.setRepeatCount(Animation.INFINITE);
      // RESTART jumps back to the top on each pass instead of reversing.
      translateAnimation.setRepeatMode(Animation.RESTART);
      this.scanLineAnimation = translateAnimation;
    }

    return this.scanLineAnimation;
  }

  private Drawable createTorchDrawable(int size) {

    Drawable resultDrawable;

    // All sizes derive from one stroke width, size / 18. For size 67 the stroke is 3.72 and each
    // ray is 13.03 long. Rays start at radius 16.75 when unchecked and 20.47 when checked, and the
    // center circle has radius 13.03.
    float whiteShadowStrokeWidth = 1f * size / 18;
    whiteShadowStrokeWidth = this.clampMinValue(whiteShadowStrokeWidth);
    float lineLength = 3.5f * whiteShadowStrokeWidth;
    float centerCircleRadius = whiteShadowStrokeWidth + lineLength;
    float greyCircleRadius = 2f * whiteShadowStrokeWidth + lineLength;

    float[] lineUnitLength = new float[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    float[] linePts1 =
        new float[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    float[] linePts2 =
        new float[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    float cX = size / 2f;
    float cY = size / 2f;
    // Eight ray start points, clockwise from straight up, on a circle of centerCircleRadius; 0.7
    // approximates the 45-degree diagonals.
    linePts1[0] = cX;
    linePts1[1] = cY - centerCircleRadius; //
    linePts1[2] = cX + centerCircleRadius * 0.7f;
    linePts1[3] = cY - centerCircleRadius * 0.7f; //
    linePts1[4] = cX + centerCircleRadius;
    linePts1[5] = cY; //
    linePts1[6] = cX + centerCircleRadius * 0.7f;
    linePts1[7] = cY + centerCircleRadius * 0.7f; //
    linePts1[8] = cX;
    linePts1[9] = cY + centerCircleRadius; //
    linePts1[10] = cX - centerCircleRadius * 0.7f;
    linePts1[11] = cY + centerCircleRadius * 0.7f; //
    linePts1[12] = cX - centerCircleRadius;
    linePts1[13] = cY; //
    linePts1[14] = cX - centerCircleRadius * 0.7f;
    linePts1[15] = cY - centerCircleRadius * 0.7f;

    // The same eight directions on the larger greyCircleRadius, so checked rays sit one stroke
    // width farther out.
    linePts2[0] = cX;
    linePts2[1] = cY - greyCircleRadius; //
    linePts2[2] = cX + greyCircleRadius * 0.7f;
    linePts2[3] = cY - greyCircleRadius * 0.7f; //
    linePts2[4] = cX + greyCircleRadius;
    linePts2[5] = cY; //
    linePts2[6] = cX + greyCircleRadius * 0.7f;
    linePts2[7] = cY + greyCircleRadius * 0.7f; //
    linePts2[8] = cX;
    linePts2[9] = cY + greyCircleRadius; //
    linePts2[10] = cX - greyCircleRadius * 0.7f;
    linePts2[11] = cY + greyCircleRadius * 0.7f; //
    linePts2[12] = cX - greyCircleRadius;
    linePts2[13] = cY; //
    linePts2[14] = cX - greyCircleRadius * 0.7f;
    linePts2[15] = cY - greyCircleRadius * 0.7f;

    // Per-direction offsets of length lineLength, in the same order as the start points; rLineTo
    // adds them so each ray points outward.
    lineUnitLength[0] = 0;
    lineUnitLength[1] = -lineLength;
    lineUnitLength[2] = lineLength * 0.7f;
    lineUnitLength[3] = -lineLength * 0.7f;
    lineUnitLength[4] = lineLength;
    lineUnitLength[5] = 0;
    lineUnitLength[6] = lineLength * 0.7f;
    lineUnitLength[7] = lineLength * 0.7f;
    lineUnitLength[8] = 0;
    lineUnitLength[9] = lineLength;
    lineUnitLength[10] = -lineLength * 0.7f;
    lineUnitLength[11] = lineLength * 0.7f;
    lineUnitLength[12] = -lineLength;
    lineUnitLength[13] = 0;
    lineUnitLength[14] = -lineLength * 0.7f;
    lineUnitLength[15] = -lineLength * 0.7f;

    Path unCheckedPath = new Path();
    unCheckedPath.addCircle(cX, cY, lineLength, Path.Direction.CW);
    // lineUnitLength.length / 2 gives the 8 rays, each a separate contour that starts at its own
    // moveTo.
    for (int index = 0; index < lineUnitLength.length / 2; index += 1) {
      unCheckedPath.moveTo(linePts1[index * 2], linePts1[index * 2 + 1]);
      unCheckedPath.rLineTo(lineUnitLength[index * 2], lineUnitLength[index * 2 + 1]);
    }

    PathShape unCheckedPathShape = new PathShape(unCheckedPath, size, size);
    ShapeDrawable unCheckedShapeDrawable = new ShapeDrawable(unCheckedPathShape);
    Paint unCheckedShapePaint = unCheckedShapeDrawable.getPaint();
    unCheckedShapePaint.setColor(Color.WHITE);
    unCheckedShapePaint.setStrokeWidth(whiteShadowStrokeWidth);
    unCheckedShapePaint.setStyle(Paint.Style.STROKE); // fill, stroke, fill&stroke

    Path checkedPath = new Path();
    checkedPath.addCircle(cX, cY, lineLength, Path.Direction.CW);
    for (int index = 0; index < lineUnitLength.length / 2; index += 1) {
      checkedPath.moveTo(linePts2[index * 2], linePts2[index * 2 + 1]);
      checkedPath.rLineTo(lineUnitLength[index * 2], lineUnitLength[index * 2 + 1]);
    }
    PathShape checkedPathShape = new PathShape(checkedPath, size, size);
    ShapeDrawable checkedShapeDrawable = new ShapeDrawable(checkedPathShape);
    Paint checkedShapePaint = checkedShapeDrawable.getPaint();
    checkedShapePaint.setColor(0xffffff00);
    checkedShapePaint.setStrokeWidth(whiteShadowStrokeWidth);
    // FILL_AND_STROKE fills the center circle in yellow for the checked state, while the unchecked
    // version draws only its outline.
    checkedShapePaint.setStyle(Paint.Style.FILL_AND_STROKE); // fill, stroke, fill&stroke

    StateListDrawable stateListDrawable = new StateListDrawable();
    // The checked entry is added first because a StateListDrawable uses the first entry whose
    // states match.
    stateListDrawable.addState(new int[] {android.R.attr.state_checked}, checkedShapeDrawable);
    stateListDrawable.addState(new int[] {-android.R.attr.state_checked}, unCheckedShapeDrawable);
    resultDrawable = stateListDrawable;

    return resultDrawable;
  }

  private Drawable createCameraSwitchDrawable(int size) {

    Drawable resultDrawable;

    float whiteShadowStrokeWidth = 1f * size / 18;
    whiteShadowStrokeWidth = this.clampMinValue(whiteShadowStrokeWidth);

    Path unCheckedPath = new Path();
    // Arcs are inset by twice the stroke width on each side; for size 67 the circle has a radius
    // of about 26.06 around the center.
    RectF bounds =
        new RectF(
            2 * whiteShadowStrokeWidth,
            2 * whiteShadowStrokeWidth,
            size - 2 * whiteShadowStrokeWidth,
            size - 2 * whiteShadowStrokeWidth);
    // Tail length is half the size minus three stroke widths: 33.5 - 11.17 = 22.33 for size 67, so
    // each tail stops short of the center.
    float graphLineLength = (size / 2f) - 2 * whiteShadowStrokeWidth - whiteShadowStrokeWidth;
    // Each addArc starts its own contour. The first runs from 15 degrees through the bottom to the
    // left point at 180, then a tail runs right. The second runs from 195 degrees through the top
    // to the right point at 360, then a tail runs left.
    unCheckedPath.addArc(bounds, 15f, 165f);
    unCheckedPath.rLineTo(graphLineLength, 0f);
    unCheckedPath.addArc(bounds, 195f, 165f);
    unCheckedPath.rLineTo(-graphLineLength, 0f);

    PathShape unCheckedPathShape = new PathShape(unCheckedPath, size, size);
    ShapeDrawable unCheckedShapeDrawable = new ShapeDrawable(unCheckedPathShape);
    Paint unCheckedShapePaint = unCheckedShapeDrawable.getPaint();
    unCheckedShapePaint.setColor(Color.WHITE);
    unCheckedShapePaint.setStrokeWidth(whiteShadowStrokeWidth);
    unCheckedShapePaint.setStyle(Paint.Style.STROKE); // fill, stroke, fill&stroke

    // Reuses the same PathShape; only the paint differs, yellow instead of white.
    ShapeDrawable checkedShapeDrawable = new ShapeDrawable(unCheckedPathShape);
    Paint checkedShapePaint = checkedShapeDrawable.getPaint();
    checkedShapePaint.setColor(0xffffff00);
    checkedShapePaint.setStrokeWidth(whiteShadowStrokeWidth);
    checkedShapePaint.setStyle(Paint.Style.STROKE);

    StateListDrawable stateListDrawable = new StateListDrawable();
    stateListDrawable.addState(new int[] {android.R.attr.state_checked}, checkedShapeDrawable);
    stateListDrawable.addState(new int[] {-android.R.attr.state_checked}, unCheckedShapeDrawable);
    resultDrawable = stateListDrawable;

    return resultDrawable;
  }

  /**
   * Any value of 1 or less, including 0 and negatives, becomes 2, so 1.0 yields 2 while 1.01 stays
   * 1.01.
   */
  private float clampMinValue(float lineHeight) {
    if (lineHeight > 1) {
      return lineHeight;
    } else {
      return 2; // at least 2
    }
  }
}

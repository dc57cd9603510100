/*
 * Full-screen colour picker for debugging. Three seek bars set the red, green and blue channels of
 * a centred TextView's background, and the TextView also prints the channel values and the
 * resulting ARGB hex. The screen is kept on while the window is shown, and a top-right button
 * kills the app's process. Every bar change calls refreshColor, which recomputes the colour from
 * the shared red, green and blue fields and picks a contrasting text colour.
 */
package zenratro.view.debug;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.uiutils.DimenUtils;
import zenratro.uiutils.QuickParams;
import zenratro.utils.SystemUtils;
import zenratro.view.OnLazyClickListener;

/** 1.func:diplay debug info for a long time~~~ **/

public class StayView extends RelativeLayout {
	private TextView textView;

	/**
	 * Alpha stays 255 because no control changes it, so the background is always opaque.
	 */
	private int alpha = 255;
	private int red = 255;
	private int green = 255;
	private int blue = 255;
	/**
	 * Cached result of refreshColor; the initializer matches the starting white.
	 */
	private int color = Color.argb(255, 255, 255, 255);
	private int textColor = Color.rgb(0, 0, 0);
	private Button exitButton;

	/**
	 * The four-argument RelativeLayout constructor exists from API 21, which is why both of these
	 * constructors carry the TargetApi mark.
	 */
	@TargetApi(21)
	public StayView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context, attrs, defStyleAttr, defStyleRes);
	}

	@TargetApi(21)
	public StayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr, 0);
		initView(context, attrs, defStyleAttr, 0);
	}

	public StayView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initView(context, attrs, 0, 0);
	}

	public StayView(Context context) {
		super(context, null);
		initView(context, null, 0, 0);
	}

	private void initView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		// The context must be an Activity, since setupViews adds a window flag; any other Context
		// throws ClassCastException here.
		final Activity activity = (Activity) context;
		setupViews(activity);
	}

	private void setupViews(final Activity activity) {
		activity.getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		textView = new TextView(activity);
		textView.setGravity(Gravity.CENTER);
		// Runs after textView exists because refreshColor writes to it, and it fills in the
		// initial white state.
		refreshColor();
		RelativeLayout.LayoutParams lp1 = new QuickParams.RL().fill();
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(textView, lp1);

		SeekBar redSeekBar = new SeekBar(activity);
		// Ids 1 to 3 let the ABOVE rules below stack the bars: blue at the bottom, green above it
		// (id 3), and red above green (id 2).
		redSeekBar.setId(1);
		redSeekBar.setMax(255);
		// Progress is set before any listener is attached, so setup triggers no refreshColor
		// calls.
		redSeekBar.setProgress(red);
		SeekBar greenSeekBar = new SeekBar(activity);
		greenSeekBar.setId(2);
		greenSeekBar.setMax(255);
		greenSeekBar.setProgress(green);
		SeekBar blueSeekBar = new SeekBar(activity);
		blueSeekBar.setId(3);
		blueSeekBar.setMax(255);
		blueSeekBar.setProgress(blue);
		RelativeLayout.LayoutParams lprb = new QuickParams.RL().fill_wrap();
		lprb.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int p = DimenUtils.applyDP(activity, 3);
		lprb.bottomMargin = p;
		lprb.rightMargin = p;
		lprb.leftMargin = p;
		addView(blueSeekBar, lprb);
		RelativeLayout.LayoutParams lpgb = new QuickParams.RL().fill_wrap();
		lpgb.addRule(RelativeLayout.ABOVE, 3);
		p = DimenUtils.applyDP(activity, 3);
		lpgb.bottomMargin = p;
		lpgb.rightMargin = p;
		lpgb.leftMargin = p;
		addView(greenSeekBar, lpgb);
		RelativeLayout.LayoutParams lprrb = new QuickParams.RL().fill_wrap();
		lprrb.addRule(RelativeLayout.ABOVE, 2);
		p = DimenUtils.applyDP(activity, 3);
		lprrb.bottomMargin = p;
		lprrb.rightMargin = p;
		lprrb.leftMargin = p;
		addView(redSeekBar, lprrb);

		exitButton = new Button(activity);
		exitButton.setText("退出进程");
		RelativeLayout.LayoutParams lpb = new QuickParams.RL().wrap();
		lpb.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpb.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p = DimenUtils.applyDP(activity, 3);
		lpb.rightMargin = p;
		lpb.topMargin = p;
		addView(exitButton, lpb);
		// OnLazyClickListener drops taps within 500 ms of the last accepted one.
		exitButton.setOnClickListener(new OnLazyClickListener() {
			@Override
			public void onLazyClick(View v) {
				exitProcess();
			}
		});

		redSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Every change, whether from the user or not, updates the channel and redraws.
				red = progress;
				refreshColor();
			}
		});
		greenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				green = progress;
				refreshColor();
			}
		});
		blueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				blue = progress;
				refreshColor();
			}
		});
	}

	private void refreshColor() {
		color = Color.argb(alpha, this.red, this.green, this.blue);
		int ir = this.red;
		int ig = this.green;
		int ib = this.blue;
		// toHexString of the packed ARGB int, e.g. red 255, green 0 and blue 128 give ffff0080.
		String hex = Integer.toHexString(this.color);
		String text = "red: " + ir + "\r\n" + 
				"green: " + ig + "\r\n" + 
				"blue: " + ib + "\r\n" + 
				"\r\n" + 
				"color: #" + hex + "\r\n" + 
				"";
		textView.setText(text);
		textView.setBackgroundColor(this.color);

		// Each text channel is 0 when its background channel is above 128, else 255; e.g. (255, 0,
		// 128) gives text (0, 255, 255).
		textColor = Color
				.rgb(this.red > 128 ? 0 : 255, this.green > 128 ? 0 : 255,
						this.blue > 128 ? 0 : 255);
		textView.setTextColor(textColor);
	}


	private void exitProcess() {
		if (LibDebug.isLogOn)
			LogUtils.log("StayView", "exitProcess()", "");
		SystemUtils.killThisProcess();
	}
}

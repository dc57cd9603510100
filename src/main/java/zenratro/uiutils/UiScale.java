/*
 * Scales view sizes, padding, margins and text sizes drawn in design pixels by the ratio of the
 * real screen width to a design width. getInstance keeps one instance per screen width and sets
 * the design size, then scaleView walks a view tree depth-first and rewrites each view's layout
 * params and properties in place. Every step multiplies the current value, so a view must be
 * scaled only once, or its sizes grow again. The height-based and percentage helpers are for
 * callers; the tree walk uses width only.
 */
package zenratro.uiutils;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.NavigationView;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.utils.VersionUtils;

/**
 * 作用：适应所有分辨率，设置View的长宽
 */
public class UiScale {
	public int designWidth;   //设计图宽度
	public int designHeight;  //设计图高度

	public int screenWidth;  //手机的分辨率宽度
	public int screenHeight; //手机的分辨率高度
	/**
	 * Screen height minus the status bar height, used by scaleAccord2Height when
	 * usingAvailableHeight is true.
	 */
	public int availableHeight;

	//按屏幕宽度缓存的实例
	private static SparseArray<UiScale> instancesByWidth = new SparseArray<>();


	/** Log开启时不写入设计尺寸，避免影响到log显示！
	 * 其他地方切记：不要缓存本实例，本来就有缓存 */
	public static UiScale getInstance(Context context) {
		UiScale ret;

		int width = context.getResources().getDisplayMetrics().widthPixels;
		ret = instancesByWidth.get(width);
		
		// While LibDebug.isLogOn is set the design size stays 0, so scaleAccord2Width returns
		// every value unchanged and no view is resized. Otherwise, on a 1080-pixel-wide screen, a
		// width of 100 design pixels becomes 100*1080/750 = 144.
		if(ret==null){
			ret = new UiScale(context);
			instancesByWidth.put(width, ret);

			if(!LibDebug.isLogOn){
				ret.setDesignDimen(750, 1334);    //在这里写死，目的是log下不影响到值
			}
		}
		
		return ret;
	}
	
	private UiScale(Context context){
		updateScreenDimen(context);
	}
	
	public void updateScreenDimen(Context context){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// If the status bar height cannot be read it counts as 0, and availableHeight then equals
		// screenHeight.
		availableHeight= screenHeight-getStatusBarHeight(context);
	}

	/**
	 * 必须设置，不然无法自适应各个宽度分辨率的屏幕
	 */
	public void setDesignDimen(int designWidth,int designHeight){
		this.designWidth = designWidth;
		this.designHeight = designHeight;
	}
	
	/** 给整个activity的界面进行缩放 */
	public void scaleView(Activity activity){
		if(activity==null){
			return;
		}
		
		View rootView = activity.getWindow().getDecorView();
		scaleView(rootView,true);
	}
	
	public void scaleView(View view){
		scaleView(view,true);
	}
	
	public void scaleView(View view,boolean isSkipNavigationView){
		if(view == null) {
			return;
		}


		// A NavigationView subtree keeps its original size; children are always visited with this
		// check on, because scaleChildren calls scaleView(View).
		if(isSkipNavigationView&&view instanceof NavigationView) {
			if(LibDebug.isLogOn){
				LogUtils.log("UiScale","scaleView()","skip NavigationView");
			}
			return ;
		}
		
		scaleViewWidthHeight(view);

		// Only a String tag equal to scaleMore turns on the extra minimum and maximum scaling;
		// other tags are ignored.
		boolean zoomLessOnly = false;
		Object tag = view.getTag();
		if(tag instanceof String){
			String tagStr = (String) tag;
			if("scaleMore".equals(tagStr)) {  //若tag值为scaleMore：额外处理最小、最大尺寸
				zoomLessOnly = true;
			}
		}
		
		if(zoomLessOnly){  
			scaleViewWidthHeightMinimum(view);
		}
		scaleViewPadding(view);
		scaleViewMargin(view);
		
		//文本框控件
		if(view instanceof TextView){
			scaleTextSize((TextView) view);
			return;  //因为所有的Textview控件全是TextView的子类
		} else if(zoomLessOnly){
			// A TextView's own maximum sizes are handled in scaleTextSize, so this branch only
			// reaches ImageView and SearchView.
			scaleViewWidthHeightMax(view);
		}
		
		//下面是容器
		if(view instanceof ViewGroup){
			scaleChildren((ViewGroup)view);
			return;
		} 
		
		//普通控件，无处理
	}
	
	private void scaleChildren(ViewGroup parent){
		View child;
		
		for (int i = 0; i< parent.getChildCount(); i++){
			child = parent.getChildAt(i);
			scaleView(child);
		}
	}
	
	/** 处理margin */
	public void scaleViewMargin(View view){
		// Views with plain LayoutParams, or with none, have no margins to scale.
		if (! (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}
		
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

		lp.leftMargin= scale2Int(lp.leftMargin);
		lp.topMargin= scale2Int(lp.topMargin);
		lp.rightMargin= scale2Int(lp.rightMargin);
		lp.bottomMargin= scale2Int(lp.bottomMargin);
	}
	
	/**
	 * 处理padding
	 */
	public void scaleViewPadding(View view){
		int paddingLeft = view.getPaddingLeft();
		int paddingTop = view.getPaddingTop();
		int paddingRight = view.getPaddingRight();
		int paddingBottom = view.getPaddingBottom();
		
		view.setPadding(scale2Int(paddingLeft), scale2Int(paddingTop), scale2Int(paddingRight), scale2Int(paddingBottom));
	}
	
	public void scaleViewWidthHeight(View view){
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if(lp==null){
			return;
		}

		// MATCH_PARENT and WRAP_CONTENT are negative constants and 0 means no fixed size, so only
		// a positive pixel size is scaled.
		if(lp.width >0){  //仅处理单个控件，不用管什么match和wrap
			lp.width= scale2Int(lp.width);
		}

		if(lp.height >0){  //仅处理单个控件，不用管什么match和wrap
			lp.height= scale2Int(lp.height);
		}
	}
	
	public void scaleViewWidthHeightMinimum(View view){
		if(!VersionUtils.hasJellyBean()){
			return;
		}
		// getMinimumWidth and getMinimumHeight need API 16; a minimum of 0 means none and is left
		// as it is.
		int temp = view.getMinimumWidth();
		if(temp>0){
			view.setMinimumWidth(scale2Int(temp));
		}
		
		temp = view.getMinimumHeight();
		if(temp>0){
			view.setMinimumHeight(scale2Int(temp));
		}
	}
	
	/**
	 * 注意：不能在最前面使用这个，必须padding等全部处理完毕才能调用
	 */
	public void scaleViewWidthHeightMax(View view){
		if(view instanceof ImageView){  
			scaleViewWidthHeightMaxImageView((ImageView)view);
		}else if(view instanceof SearchView){  
			scaleViewWidthHeightMaxSearchView((SearchView)view);
		}
	}
	
	/**
	 * @see ImageView#setMaxWidth(int)
	 */
	public void scaleViewWidthHeightMaxImageView(ImageView imageView){
		if(!VersionUtils.hasJellyBean()){
			return;
		}
		int temp = imageView.getMaxWidth();
		if(temp>0){
			imageView.setMaxWidth(scale2Int(temp));
		}
		
		temp = imageView.getMaxHeight();
		if(temp>0){
			imageView.setMaxHeight(scale2Int(temp));
		}
	}
	
	/**
	 * @see SearchView#setMaxWidth(int)
	 */
	public void scaleViewWidthHeightMaxSearchView(SearchView searchView){
		if(!VersionUtils.hasJellyBean()){
			return;
		}

		int temp = searchView.getMaxWidth();
		if(temp>0){
			searchView.setMaxWidth(scale2Int(temp));
		}
	}
	
	/**
	 * @see #scale(float)
	 */
	public void scaleTextSize(TextView textView){
		float textSize = textView.getTextSize();
		textSize=scale(textSize);
		
		// Removing font padding keeps the scaled text from taking extra space above and below the
		// glyphs.
		textView.setIncludeFontPadding(false);
		// getTextSize returns pixels, so the scaled value is applied in PX and is not converted by
		// density a second time; for example, 28px at 1080/750 becomes 40.32px.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);  //PX：修改像素，DIP：修改dip，SP等比
		if(VersionUtils.hasJellyBean()){  //行间距
			textView.setLineSpacing(scale(textView.getLineSpacingExtra()), 1f);
		}

		if(!VersionUtils.hasJellyBean()){
			return;
		}
		
		int temp = textView.getMinWidth();
		if(temp>0){
			textView.setMinWidth(scale2Int(temp));
		}
		temp = textView.getMaxWidth();
		if(temp>0){
			textView.setMaxWidth(scale2Int(temp));
		}
		
		temp = textView.getMinHeight();
		if(temp>0){
			textView.setMinHeight(scale2Int(temp));
		}
		temp = textView.getMaxHeight();
		if(temp>0){
			textView.setMaxHeight(scale2Int(temp));
		}
	}
	
	/** 给整型 */
	public int scale2Int(float number){
		// Rounds the scaled float with safe2int; for example, 7 design pixels at 1080/750 give
		// 10.08, which becomes 10.
		return safe2int(scale(number));
	}
	
	/**
	 * @see #scaleAccord2Width(float)
	 */
	public float scale(float number){
		return scaleAccord2Width(number);
	}
	
	/** 百分比*/
	public float scale2PercentOfWidth(float number){  
		// number is a fraction of the screen; for example, 0.5 on a 1080-pixel width gives 540.
		return  number*screenWidth;
	}
	
	/** 百分比*/
	public float scale2PercentOfHeight(float number){
		return  number*screenHeight;
	}
	
	/** 适应幅面 */
	public float scaleAccord2Width(float number){
		// With no design width set, the value passes through unscaled, which is the case while
		// LibDebug.isLogOn is set.
		if(designWidth<=0){
			return number;
		}
		
		return  (number*screenWidth)/designWidth; 
	}
	
	/** 适应幅面 */
	public float scaleAccord2Height(float number){
		if(designHeight<=0){
			return number;
		}
		
		return  scaleAccord2Height(number,true);
	}
	
	/** 适应幅面 */
	public float scaleAccord2Height(float number,boolean usingAvailableHeight){
		// Expects designHeight above 0; the one-argument overload checks this before calling here.
		if(usingAvailableHeight){
			return  (number*availableHeight)/designHeight; 
		}else{
			return  (number*screenHeight)/designHeight; 
		}
	}

	/** 状态栏高度，获取失败时返回0 */
	private int getStatusBarHeight(Context context) {
		try {
			int height = 0;

			// Looks up the platform dimension resource by name; an id of 0 means it does not
			// exist, and height stays 0.
			int resourceId=context.getResources().getIdentifier("status_bar_height", "dimen", "android"); 

			if (resourceId > 0) {  
				height = context.getResources().getDimensionPixelSize(resourceId);
			}
			return height;

		} catch (Exception e) {
			return 0;
		}  
	} 
	
	public static int safe2int(float number){
		int ret;
		// Rounds half away from zero: 2.5 gives 3, -2.5 gives -3 and -2.4 gives -2, because the
		// sign is removed before adding 0.5 and truncating.
		if(number<=0){
			ret = (int) -(-number+0.5f);
		}else{
			ret = (int) (number+0.5f);
		}
		
		return ret;
	}
}

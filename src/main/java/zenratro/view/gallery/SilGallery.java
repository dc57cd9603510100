/*
 * Shows a horizontal, snapping strip of images loaded from GalleryBean URLs in a RecyclerView that
 * is created on the first setImages call. setImages builds or resizes that pager and installs a
 * new ImageAdapter, or, for a null or empty list, removes the adapter and shows the placeholder as
 * this layout's background. reloadDrawables swaps the list inside the existing adapter,
 * unBindDrawables calls unbindDrawables on the image views the adapter registered and hands back
 * the list, and image taps go to the GalleryEvent if one is set.
 */
package zenratro.view.gallery;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenratro.autolist.core.ImageViewContainer;
import zenratro.imageloader.Art;
import zenratro.uiutils.QuickParams;
import zenratro.uiutils.UiApiAdapter;
import zenratro.view.OnLazyClickListener;

public class SilGallery extends RelativeLayout {

	/**
	 * Item type for the gallery; getImageUrl gives the address the adapter loads for each
	 * position.
	 */
	public interface GalleryBean extends Serializable{
		public String getImageUrl();
	}
	
	public interface GalleryEvent<T extends GalleryBean> {
		public void clickImage(int position, T bean);
	}

	protected GalleryEvent galleryEvent;
	protected RecyclerView pager;
	/**
	 * Read only when the adapter creates an image view, so a change affects views created
	 * afterwards, not ones already built.
	 */
	protected ScaleType scaleType = ScaleType.FIT_XY;

	public SilGallery(Context context) {
		super(context);
		init(context);
	}

	public SilGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SilGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SilGallery(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	public <T extends GalleryBean> void setGalleryEvent(GalleryEvent<T> event) {
		this.galleryEvent = event;
	}

	public ScaleType getScaleType() {
		return scaleType;
	}

	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	/**
	 * Same as setImages with a null list, so the placeholder becomes the background.
	 */
	public void empty(Object placeholder, int width, int height) {
		setImages(placeholder, null, width, height);
	}

	public void setImages(Object placeholder,
			List<? extends GalleryBean> items, int width, int height) {

		// pager
		List<? extends GalleryBean> _items = (items == null ? new ArrayList<GalleryBean>()
				: items);
		// The pager is built once; later calls only overwrite width and height in its existing
		// layout params.
		if (pager == null) {
			pager = new RecyclerView(getContext());

			LayoutParams pagerParams = new QuickParams.RL().w_h(width, height);
			setupPager(pager);

			addView(pager, pagerParams);
		} else {
			LayoutParams params = (LayoutParams) pager.getLayoutParams();
			params.width = width;
			params.height = height;
		}
		// 适配
		if (_items.size() == 0) {
			// With no items the adapter is removed and the placeholder shows as background; a
			// non-empty list always gets a new adapter with its own ImageViewContainer.
			UiApiAdapter.setBackground(this, placeholder);
			pager.setAdapter(null);
		} else {
			UiApiAdapter.setBackground(this, null);
			ImageAdapter adapter = new ImageAdapter(placeholder, _items, width,
					height);
			pager.setAdapter(adapter);
		}
	}

	/**
	 * A horizontal LinearLayoutManager with a LinearSnapHelper, which settles each fling with the
	 * item nearest the center aligned to the middle. The slop value 0 is
	 * RecyclerView.TOUCH_SLOP_DEFAULT.
	 */
	protected void setupPager(RecyclerView pager) {
		LinearLayoutManager linear = new LinearLayoutManager(getContext(),
				LinearLayoutManager.HORIZONTAL, false);
		pager.setLayoutManager(linear);
		LinearSnapHelper helper = new LinearSnapHelper();
		helper.attachToRecyclerView(pager);
		pager.setScrollingTouchSlop(0);
	}

	/**
	 * Keeps the current adapter, so width, height and placeholder stay those from setImages. If
	 * the pager has no ImageAdapter, as after an empty list, non-empty items are not shown. Does
	 * nothing before the first setImages.
	 */
	public void reloadDrawables(List<? extends GalleryBean> items,
			Object placeholder) {

		if (pager == null) {
			return;
		}

		if (items == null || items.size() == 0) {
			UiApiAdapter.setBackground(this, placeholder);
			pager.setAdapter(null);
		} else {
			UiApiAdapter.setBackground(this, null);
			RecyclerView.Adapter adapter = pager.getAdapter();
			if (adapter instanceof ImageAdapter) {
				ImageAdapter imageAdapter = (ImageAdapter) adapter;
				imageAdapter.items = items;
				imageAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns the adapter's list, which a caller can later pass to reloadDrawables; returns null
	 * before the first setImages or when no adapter is set.
	 */
	public List<? extends GalleryBean> unBindDrawables() {
		if (pager == null) {
			return null;
		}
		RecyclerView.Adapter adapter = pager.getAdapter();
		if (adapter instanceof ImageAdapter) {
			ImageAdapter imageAdapter = (ImageAdapter) adapter;
			imageAdapter.releaseDrawables();
			return imageAdapter.items;
		} else {
			return null;
		}
	}

	private class ImageHolder extends RecyclerView.ViewHolder {
		ImageView image;

		public ImageHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView;
		}

	}

	/**
	 * Holds the settings of one setImages call; every image view it creates is registered with
	 * container so releaseDrawables reaches them all.
	 */
	private class ImageAdapter extends RecyclerView.Adapter {

		Object placeholder;
		List<? extends GalleryBean> items;
		int width, height;
		ImageViewContainer container = new ImageViewContainer();

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((ImageHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		ImageAdapter(Object placeholder, List<? extends GalleryBean> items,
				int width, int height) {
			this.placeholder = placeholder;
			this.items = items;
			this.width = width;
			this.height = height;
		}

		public ImageHolder createItemHolder(ViewGroup parent, int viewType) {
			ImageView image = new ImageView(getContext());
			image.setLayoutParams(new RecyclerView.LayoutParams(width, height));
			image.setScaleType(scaleType);
			container.RegisterItem(image);
			return new ImageHolder(image);
		}

		public void releaseDrawables() {
			container.unbindDrawables();
		}

		/**
		 * position is captured at bind time; when a recycled view is rebound, its click listener
		 * is replaced with one for the new position.
		 */
		public void bindItem(ImageHolder viewHolder, final int position) {

			Art.from(items.get(position).getImageUrl()).pre(placeholder)
					.size(width, height).into(viewHolder.image);

			viewHolder.image.setOnClickListener(new OnLazyClickListener() {

				@Override
				public void onLazyClick(View v) {
					if (galleryEvent != null) {
						galleryEvent.clickImage(position, items.get(position));
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
	}

	private void init(Context context) {

	}

}

/*
 * Hosts a ViewPager with one cropped ImageView page per URL. After startImageCycle it turns to the
 * next page every 3 seconds, wrapping from the last page to the first. setImageResources installs
 * the adapter, whose pages call back into the listener to load pictures and report taps. The
 * cycling runnable posts itself again each time; startImageCycle clears any pending post before
 * scheduling, and detaching from the window cancels it.
 */
package com.obvovan.yckx.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 轮播图: one page per picture, turning to the next every few seconds once started. The caller
 * loads each page's picture (displayImage) and hears taps (onImageClick).
 */
public class ImageCycleView extends FrameLayout {
	/**
	 * Delay between page turns, in milliseconds.
	 */
	private static final long CYCLE = 3000;

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);

		void displayImage(String imageURL, ImageView imageView);
	}

	private final ViewPager pager;
	private ArrayList<String> urls = new ArrayList<String>();
	private ImageCycleViewListener listener;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// With zero or one picture the runnable stops without posting itself again, and only
			// startImageCycle starts it anew.
			if (urls.size() > 1) {
				// The modulo wraps: with 4 pictures, page 3 turns to page 0.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size());
				postDelayed(this, CYCLE);
			}
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/** The descriptions go with the pictures; this banner shows the pictures only. */
	public void setImageResources(ArrayList<String> descs, ArrayList<String> imageUrls, ImageCycleViewListener cycleListener) {
		// The adapter reads this field on each call, so the list given here is the one the pager
		// counts and pages.
		urls = imageUrls;
		listener = cycleListener;
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				final ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Needs the non-null listener given to setImageResources. The position is
						// the page index.
						listener.onImageClick(position, image);
					}
				});
				// Each created page asks the listener to load its picture, so a page that was
				// dropped and made again loads its picture again.
				listener.displayImage(urls.get(position), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public void startImageCycle() {
		// Removing the pending post first keeps repeated calls from running two cycles at once.
		removeCallbacks(next);
		postDelayed(next, CYCLE);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}

/*
 * Runs an image carousel on a ViewPager: init builds one page per ad, which shows a default image
 * until KJBitmap loads the ad's picture, and one dot per ad. It then sets an adapter over those
 * pages and a listener that updates the title and dots and tells the handler. With two or more
 * ads, a scheduled thread asks the handler every four seconds for the next page; the class never
 * moves the pager itself.
 */
package com.example.theessenceof.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.theessenceof.bitmap.KJBitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 广告轮播: 每条广告一页图片, 下方显示标题和小圆点;
 * 翻页时向 handler 发 1000(arg1 为页码), 每 4 秒发 1001(obj 为 ViewPager, arg1 为下一页)
 */
public class HuaDong {

	private final Activity activity;
	private final List<Map<String, String>> ads;
	private final String imageKey;
	private final String titleKey;
	private final TextView title;
	private final ViewPager pager;
	private final ViewGroup dots;
	private final Handler handler;
	private final int defaultImage;
	private final int dotFocused;
	private final int dotNormal;

	/**
	 * Only appended to in init, never cleared, so a second init call would add more pages and dots
	 * while the old dot views are already gone from the container.
	 */
	private final List<ImageView> pages = new ArrayList<ImageView>();
	private final List<ImageView> dotViews = new ArrayList<ImageView>();
	/**
	 * The timer thread reads this while select on the main thread writes it, hence volatile.
	 */
	private volatile int current = 0;
	private ScheduledExecutorService timer;

	public HuaDong(Activity activity, List<Map<String, String>> ads, String imageKey, String titleKey,
			TextView title, ViewPager pager, ViewGroup dots, Handler handler, int defaultImage,
			int dotFocused, int dotNormal) {
		this.activity = activity;
		this.ads = ads;
		this.imageKey = imageKey;
		this.titleKey = titleKey;
		this.title = title;
		this.pager = pager;
		this.dots = dots;
		this.handler = handler;
		this.defaultImage = defaultImage;
		this.dotFocused = dotFocused;
		this.dotNormal = dotNormal;
	}

	public void init() {
		dots.removeAllViews();
		// With no ads there is one default page, no dots, an empty title and no timer.
		if (ads == null || ads.isEmpty()) {
			// 没有广告: 只显示默认图片
			pages.add(newPage());
			title.setText("");
		} else {
			for (int i = 0; i < ads.size(); i++) {
				ImageView page = newPage();
				KJBitmap.create().display(page, ads.get(i).get(imageKey), 0, 0);
				pages.add(page);
				ImageView dot = new ImageView(activity);
				dot.setPadding(4, 0, 4, 0);
				dots.addView(dot);
				dotViews.add(dot);
			}
			// Sets the first title and focused dot directly, because the page listener is only
			// attached below.
			select(0);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Reuses the pre-built view; destroyItem detaches it, so it can be added again
				// when the user scrolls back.
				ImageView page = pages.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
				handler.obtainMessage(1000, position, 0).sendToTarget();
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// A single ad has nothing to cycle to, so only two or more ads start the timer.
		if (ads != null && ads.size() > 1) {
			startTimer();
		}
	}

	private ImageView newPage() {
		ImageView page = new ImageView(activity);
		page.setScaleType(ImageView.ScaleType.FIT_XY);
		page.setImageResource(defaultImage);
		return page;
	}

	// 当前页: 标题和小圆点
	private void select(int position) {
		current = position;
		// Covers the no-ads page: position 0 is past an empty list, so the title and dots are left
		// alone.
		if (ads == null || position >= ads.size()) {
			return;
		}
		title.setText(ads.get(position).get(titleKey));
		for (int i = 0; i < dotViews.size(); i++) {
			dotViews.get(i).setImageResource(i == position ? dotFocused : dotNormal);
		}
	}

	// 每 4 秒通知 handler 翻到下一页, Activity 销毁时停止
	private void startTimer() {
		timer = Executors.newSingleThreadScheduledExecutor();
		// The first run comes 4 seconds after start, then one every 4 seconds.
		timer.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				// Wraps around: with 3 pages and current 2 the target is (2+1)%3 = 0, and the
				// message carries the pager as obj.
				handler.obtainMessage(1001, (current + 1) % pages.size(), 0, pager).sendToTarget();
			}
		}, 4, 4, TimeUnit.SECONDS);
		final Application app = activity.getApplication();
		// Listens on the application because this class gets no call of its own when the activity
		// ends; the callback ignores every other activity.
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityDestroyed(Activity destroyed) {
				if (destroyed == activity) {
					timer.shutdownNow();
					app.unregisterActivityLifecycleCallbacks(this);
				}
			}

			@Override
			public void onActivityCreated(Activity a, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity a) {
			}

			@Override
			public void onActivityResumed(Activity a) {
			}

			@Override
			public void onActivityPaused(Activity a) {
			}

			@Override
			public void onActivityStopped(Activity a) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity a, Bundle outState) {
			}
		});
	}
}

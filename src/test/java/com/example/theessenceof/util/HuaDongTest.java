/*
 * Robolectric tests build a HuaDong carousel over a bare activity, with three ads and a handler
 * that records every message it is sent. One test checks the page-change message and the title and
 * indicator updates that come with it. The other checks the timer message and that the timer stops
 * once the activity is destroyed. Each test gets a fresh activity and carousel from the setup
 * method.
 */
package com.example.theessenceof.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.fastpay.p2p.R;
import com.belvatia.fastpayment.GatewayTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The carousel's messages: 1000 on a page change, 1001 from its timer. */
public class HuaDongTest extends GatewayTestBase {

	/**
	 * Copies are stored because the looper recycles each message once handleMessage returns.
	 */
	private final List<Message> got = new ArrayList<>();
	private ActivityController<Activity> controller;
	private ViewPager pager;
	private TextView title;
	private LinearLayout dots;

	@Before
	public void carousel() {
		controller = Robolectric.buildActivity(Activity.class).setup();
		Activity activity = controller.get();
		pager = new ViewPager(activity);
		title = new TextView(activity);
		dots = new LinearLayout(activity);
		List<Map<String, String>> ads = new ArrayList<>();
		for (String t : new String[] { "A", "B", "C" }) {
			Map<String, String> ad = new HashMap<>();
			ad.put("img", "http://shop.example/data/files/" + t + ".png");
			ad.put("t", t);
			ads.add(ad);
		}
		Handler recorder = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
		// Arguments: the ads with their image and title keys, the title view, pager, indicator
		// container, the recording handler and three drawables. The tests expect help_pass on the
		// current dot and enabled_button on the others.
		new HuaDong(activity, ads, "img", "t", title, pager, dots, recorder, R.drawable.cp_white_roundrect_bg,
				R.drawable.help_pass, R.drawable.enabled_button).init();
	}

	private int dot(int i) {
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pageChangeSendsItsNumberAndShowsItsTitleAndDot() {
		assertEquals("A", title.getText().toString());
		// Jumps to page 2 without scrolling; the first message must be 1000, with the page in
		// arg1.
		pager.setCurrentItem(2, false);
		waitFor(() -> !got.isEmpty());
		assertEquals(1000, got.get(0).what);
		assertEquals(2, got.get(0).arg1);
		assertEquals("C", title.getText().toString());
		assertEquals(R.drawable.help_pass, dot(2));
		assertEquals(R.drawable.enabled_button, dot(0));
	}

	@Test
	public void timerSendsThePagerAndNextPageUntilTheActivityIsDestroyed() throws Exception {
		waitFor(() -> !got.isEmpty());
		assertEquals(1001, got.get(0).what);
		assertSame(pager, got.get(0).obj);
		// The timer puts the pager in obj and the next page in arg1: 1, coming from page 0.
		assertEquals(1, got.get(0).arg1);
		controller.pause().stop().destroy();
		got.clear();
		// Idling the main looper every 50 ms for five seconds gives the timer time to fire;
		// nothing may arrive once the activity is destroyed.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, got.size());
	}
}

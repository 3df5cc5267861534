/*
 * Robolectric tests run the demo screens that load or send data against the local GatewayServer
 * and wait for background work before checking results. They cover the loading dialog on the image
 * screen, the four tabs and their fragments, the update dialog's confirm and cancel paths, and its
 * absence when the versions match. They also cover member login answers, HTML text with inline
 * pictures, and the ad carousel both with and without an answer from the shop host. Some tests
 * change the server's answers by editing the live object returned by GatewayServer.data().
 */
package com.example.theessenceof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.belvatia.fastpay.p2p.R;
import com.belvatia.fastpayment.GatewayTestBase;
import com.example.theessenceof.util.StringUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stub.GatewayServer;

/** The demo screens that load or send something: main, IndexActivity, UpdateActivity, DialogActivity, HtmlActivity, ImageActivity. */
public class ScreensTest extends GatewayTestBase {

	/**
	 * Resource id the drawable was created from, as recorded by its Robolectric shadow, so checks
	 * compare ids rather than drawable objects.
	 */
	private static int resId(android.graphics.drawable.Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void mainBindsTheImageAndRequestsItAfterItsWait() {
		main screen = Robolectric.buildActivity(main.class).setup().get();
		// img must be the tv view, with the activity as its click listener; setup also shows a
		// loading dialog, and once that closes the screen must still be open with no picture on
		// img.
		assertSame(screen.findViewById(R.id.tv), screen.img);
		assertSame(screen, shadowOf(screen.img).getOnClickListener());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitFor(() -> !loading.isShowing());
		assertFalse(screen.isFinishing());
		assertNull(screen.img.getDrawable());
	}

	@Test
	public void indexShowsFourTabsAndTheFragmentOfTheCurrentOne() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		TabHost tabs = index.findViewById(android.R.id.tabhost);
		String[] labels = { "首页", "最新动态", "物业服务", "联系我们" };
		int[] icons = { R.drawable.btnok_press, R.drawable.button_ok, R.drawable.cp_checkbox_sel, R.drawable.cp_ckecked };
		// Robolectric's TabHost keeps the tabs itself, not in its TabWidget
		for (int i = 0; i < 4; i++) {
			// Each tab is looked up by its label as tag; its indicator view must show that label,
			// the matching icon and the tab_bg background.
			View tab = shadowOf(shadowOf(tabs).getSpecByTag(labels[i])).getIndicatorAsView();
			assertEquals(labels[i], ((TextView) tab.findViewById(R.id.tv_p_id)).getText().toString());
			assertEquals(icons[i], resId(((ImageView) tab.findViewById(R.id.edit_username)).getDrawable()));
			assertEquals(R.drawable.tab_bg, resId(tab.getBackground()));
		}
		assertEquals(0, tabs.getCurrentTab());
		for (int i : new int[] { 0, 2, 3 }) {
			tabs.setCurrentTab(i);
			// Switching tabs only queues the fragment transaction, so it is run here; without
			// this, linear_order could still hold the previous fragment. Each checked tab must
			// show a RealtyServiceFragment tagged with its label.
			index.getSupportFragmentManager().executePendingTransactions();
			Fragment shown = index.getSupportFragmentManager().findFragmentById(R.id.linear_order);
			assertEquals(labels[i], tabs.getCurrentTabTag());
			assertTrue(shown instanceof RealtyServiceFragment);
			assertEquals(labels[i], shown.getTag());
		}
	}

	/**
	 * Builds an update screen and returns the dialog it pops up during setup, checking that the
	 * dialog is showing and holds edit_card_num, the same id the direct showUpdateDialog call
	 * below passes.
	 */
	private static Dialog updateDialog() {
		Robolectric.buildActivity(UpdateActivity.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.edit_card_num));
		return dialog;
	}

	@Test
	public void updateConfirmDownloadsThePackageAndStartsTheInstaller() throws Exception {
		Dialog dialog = updateDialog();
		// The install intent must point to this file as a file URI: uns/update.apk under external
		// storage.
		File apk = new File(Environment.getExternalStorageDirectory(), "uns/update.apk");
		dialog.findViewById(R.id.qued).performClick();
		// Peeking leaves the started intent queued, so the next line can still take it; the wait
		// ends once the download is done and the installer has been started.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// A non-empty file shows that the download wrote bytes; the dialog must have closed after
		// confirming.
		assertTrue(apk.length() > 0);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void updateCancelClosesTheDialog() {
		Dialog dialog = updateDialog();
		// Cancel must only dismiss the dialog: no activity is started, so getNextStartedActivity
		// gives null.
		dialog.findViewById(R.id.cance).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void updateDialogStaysAwayWhenTheVersionIsTheApps() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The test app's own version name is 1.0, so offering version 1.0 must show no dialog at
		// all.
		assertEquals("1.0", StringUtil.Version(screen).versionName);
		StringUtil.showUpdateDialog(screen, StringUtil.Version(screen), "1.0", R.layout.update_dialog, R.id.edit_card_num,
				R.style.red_btn_text, "http://172.22.201.245:8080/uns/102848.apk", "/uns", "update.apk");
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void dialogScreenLogsInOnTapAndLoginAnswersCodeAndSession() throws Exception {
		DialogActivity screen = Robolectric.buildActivity(DialogActivity.class).setup().get();
		screen.findViewById(R.id.tv).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitFor(() -> !loading.isShowing());
		// A good login answers 0000# followed by a 32-character lowercase hex session; a bad one
		// answers 0001# with nothing after it.
		assertTrue(DialogActivity.login("11", "22").matches("0000#[0-9a-f]{32}"));
		assertEquals("0001#", DialogActivity.login("11", "wrong"));
		// A member whose name has a space and whose password has & and + is added to the live
		// data. The server splits its form on & and decodes + as a space, so these logins match
		// only if login sends both fields URL-encoded.
		GatewayServer.data().getJSONObject("shop").getJSONArray("members").put(new JSONObject().put("user_name", "buyer 2").put("password", "a&b+c"));
		assertTrue(DialogActivity.login("buyer 2", "a&b+c").startsWith("0000#"));
		assertEquals("0001#", DialogActivity.login("buyer 2", "a"));
	}

	@Test
	public void htmlScreenShowsTheTextWithBothPicturesAt10By10() {
		HtmlActivity screen = Robolectric.buildActivity(HtmlActivity.class).setup().get();
		assertNotNull(screen.findViewById(R.id.btn_reg_sign));
		TextView text = screen.findViewById(R.id.fullscreen_loading_style);
		// The text is filled in later, so the test waits for a Spanned that starts with the
		// expected words; it must then hold two image spans, each 10 by 10.
		waitFor(() -> text.getText() instanceof Spanned && text.getText().toString().startsWith("测试图片信息"));
		ImageSpan[] pictures = ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class);
		assertEquals(2, pictures.length);
		for (ImageSpan picture : pictures) {
			assertEquals(10, picture.getDrawable().getBounds().width());
			assertEquals(10, picture.getDrawable().getBounds().height());
		}
	}

	@Test
	public void imageScreenShowsFiveAdsAndTurnsByItself() {
		ActivityController<ImageActivity> controller;
		// GatewayServer routes every page while holding this same class lock, so holding it here
		// keeps the ad request waiting; the screen must still come up, without an adapter.
		synchronized (GatewayServer.class) {
			// the shop host holds its answer: the screen still comes up, with the ads to follow
			controller = Robolectric.buildActivity(ImageActivity.class).setup();
			assertNull(controller.get().<ViewPager>findViewById(R.id.tishi_input).getAdapter());
		}
		ImageActivity screen = controller.get();
		ViewPager pager = screen.findViewById(R.id.tishi_input);
		TextView title = screen.findViewById(R.id.mention_btn);
		// Once the lock is released the ads arrive: five pages, five indicator views in
		// tv_order_id and the first ad's title; the carousel then moves to page 1 by itself and
		// the title follows.
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals("新品上市", title.getText().toString());
		assertEquals(5, ((ViewGroup) screen.findViewById(R.id.tv_order_id)).getChildCount());
		waitFor(() -> pager.getCurrentItem() == 1);
		assertEquals("限时特惠", title.getText().toString());
		// Destroying the activity stops the carousel's timer, as HuaDongTest checks.
		controller.pause().stop().destroy();
	}

	@Test
	public void imageScreenWithoutAnAnswerShowsTheDefaultImage() throws Exception {
		// Without a shop entry, the server's shop page throws and answers 500, so the screen must
		// fall back to one page showing cp_white_roundrect_bg, with no indicators.
		GatewayServer.data().remove("shop");
		ImageActivity screen = Robolectric.buildActivity(ImageActivity.class).setup().get();
		ViewPager pager = screen.findViewById(R.id.tishi_input);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(0, ((ViewGroup) screen.findViewById(R.id.tv_order_id)).getChildCount());
		assertEquals(1, pager.getChildCount());
		assertEquals(R.drawable.cp_white_roundrect_bg, resId(((ImageView) pager.getChildAt(0)).getDrawable()));
	}
}

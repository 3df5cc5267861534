package com.belvatia.fastpayment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.GatewayServer;

/** Runs each test against a fresh gateway stand-in, and joins activities as the app does. */
@RunWith(RobolectricTestRunner.class)
public abstract class GatewayTestBase {

	public static final String BOUND_USER = "merchantId=M0001&orderId=%s&time=20261216120000&amount=10.00"
			+ "&identify=110101198003150017&merchantName=%E6%B5%8B%E8%AF%95%E5%95%86%E6%88%B7&commodity=book&userId=U10001";

	@Before
	public void startGateway() {
		GatewayServer.start();
		GatewayServer.reset();
		ShadowToast.reset();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("condition not reached");
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static String waitForToast() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the activity starts another one for result, then starts that one. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		ShadowActivity shadow = shadowOf(from);
		waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
		Intent intent = shadow.getNextStartedActivityForResult().intent;
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the finished child's result to its parent, as the system does. */
	public static void relay(Activity parent, Activity child) {
		waitFor(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	public static String para(Activity activity) {
		waitFor(activity::isFinishing);
		return shadowOf(activity).getResultIntent().getStringExtra("para");
	}
}

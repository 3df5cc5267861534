package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvatia.fastpayment.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the merchant's app: starts the gateway stand-in, starts SplashActivity for a
 * result with the request given as -Drequest (a default one when none), follows the screens the
 * plug-in opens until the flow waits for the user or returns, and prints that screen's visible
 * texts, or the "para" result. Run it with: mvn -q test -Dtest=MerchantApp -Drequest='...'
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantApp {

	private static final String DEFAULT_REQUEST = "merchantId=M0001&orderId=DEMO1&time=20261216120000&amount=10.00"
			+ "&identify=110101198003150017&userId=U10001&merchantName=%E6%B5%8B%E8%AF%95%E5%95%86%E6%88%B7&commodity=book";

	@Test
	public void run() throws Exception {
		GatewayServer.start();
		String request = System.getProperty("request", DEFAULT_REQUEST);
		System.out.println("[merchant] starting SplashActivity with param=" + request);
		Deque<Activity> screens = new ArrayDeque<Activity>();
		screens.push(Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("param", request)).setup().get());
		while (true) {
			settle();
			Activity top = screens.peek();
			if (top.isFinishing()) {
				screens.pop();
				Intent result = shadowOf(top).getResultIntent();
				if (screens.isEmpty()) {
					System.out.println("[merchant] result para=" + (result == null ? null : result.getStringExtra("para")));
					break;
				}
				shadowOf(screens.peek()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), result);
				continue;
			}
			org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
			if (next == null) {
				System.out.println("[merchant] waiting for the user on " + top.getClass().getSimpleName() + ":");
				print(top.getWindow().getDecorView());
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != null && dialog.isShowing()) {
					System.out.println("[merchant] dialog:");
					print(dialog.getWindow().getDecorView());
				}
				if (ShadowToast.getLatestToast() != null) {
					System.out.println("[merchant] toast: " + ShadowToast.getTextOfLatestToast());
				}
				break;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
			screens.push(Robolectric.buildActivity(screen, next.intent).setup().get());
		}
		GatewayServer.stop();
	}

	/** Runs the main looper until two seconds pass with nothing left to do. */
	private static void settle() throws InterruptedException {
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 2000) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).idle();
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(20);
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

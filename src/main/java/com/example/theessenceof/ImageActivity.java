/*
 * Builds an ad carousel: onCreate sets StrictMode policies and finds the pager, title and
 * indicator views, then a worker thread fetches ads and hands them to HuaDong on the UI thread.
 * getImageGuanG requests ads for a position and count, JSONTokener trims the reply to start at the
 * first '{', and guangao_parser turns each item of the "result" array into a map holding file_path
 * and title. The handler, passed to HuaDong, moves the ViewPager in msg.obj to page arg1 on
 * message 1001 and only logs arg1 on 1000.
 */
package com.example.theessenceof;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.theessenceof.http.HttpConnection;
import com.example.theessenceof.util.HuaDong;
import com.belvatia.fastpay.p2p.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageActivity extends Activity {

	ViewGroup imageCircleView; // 轮播图下面的小圆圈布局容器

	// 轮播
	ScheduledExecutorService scheduledExecutorService;
	ViewPager viewPager;
	TextView tvTitle;


	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savebankcard);

		// The VM policy ends the process when a leaked SQLite object is detected, while thread
		// violations such as disk or network access are only logged.
		if (Build.VERSION.SDK_INT > 10) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());

		}

		viewPager = (ViewPager) findViewById(R.id.tishi_input);
		tvTitle = (TextView) findViewById(R.id.mention_btn);
		imageCircleView = (ViewGroup) findViewById(R.id.tv_order_id);


		// The ads are fetched off the UI thread; the carousel is built on it once they are in.
		new Thread(new Runnable() {
			public void run() {
				// ads is null when the request or parsing failed and is handed to HuaDong as it
				// is.
				final List<Map<String, String>> ads = getImageGuanG("0", "5");
				runOnUiThread(new Runnable() {
					public void run() {
						// The activity may have been closed while the request ran; in that case no
						// carousel is built for it.
						if (isFinishing()) {
							return;
						}
						// The "file_path" and "title" keys given here must match the keys
						// guangao_parser puts into each map.
						HuaDong info = new HuaDong(ImageActivity.this,
								ads, "file_path", "title", tvTitle,
								viewPager, imageCircleView, handler,
								R.drawable.cp_white_roundrect_bg,
								R.drawable.help_pass, R.drawable.enabled_button);

						info.init();
					}
				});
			}
		}).start();

	}

	/**
	 * For example "xx{\"result\":[]}" becomes "{\"result\":[]}"; with no '{' indexOf gives -1 and
	 * substring throws StringIndexOutOfBoundsException, which getImageGuanG's catch turns into a
	 * null list.
	 */
	public static String JSONTokener(String in) {
		// drop everything before the first '{'
		if (in != null) {
			int k = in.indexOf("{");
			in = in.substring(k);
		}
		return in;
	}

	public List<Map<String, String>> getImageGuanG(String position,
			String count) {
		// Stays null when no data comes back or any step throws; a non-null list comes only from a
		// parsed "result" array.
		List<Map<String, String>> list = null;
		String url = "http://shop.example/index.php?app=appAd&act=getAds&position="
				+ position + "&count=" + count;

		byte[] data = null;
		try {
			data = HttpConnection.getHttpConnection().doHttpRequest(
					0, url, null);
			if (data != null) {
				String str = new String(data, "UTF-8");
				str = JSONTokener(str);
				System.out.println("str=" + str);
				list = guangao_parser(str);
			}
		} catch (Exception e) {
			System.out.println("2.1yichang=====" + e.toString());
			data = null;
			list = null;
		}
		return list;
	}

	public List<Map<String, String>> guangao_parser(String xmlstr) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		if (xmlstr != null && !xmlstr.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(xmlstr);
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				for (int i = 0; i < jsonArray.length(); i++) {
					// A non-object element makes this cast throw ClassCastException, which is not
					// a JSONException, so it escapes this method and getImageGuanG returns null.
					JSONObject tmp = (JSONObject) jsonArray.opt(i);

					// Each getString throws JSONException when its key is missing, so one
					// incomplete item makes the whole list null; only file_path and title are kept
					// in the map.
					String ad_id = tmp.getString("ad_id");
					String url = tmp.getString("url");
					String title = tmp.getString("title");
					String img_url = tmp.getString("file_path");
					String type = tmp.getString("ad_type");
					String item_id = tmp.getString("item_id");

					Map<String, String> map = new HashMap<String, String>();


					map.put("file_path", img_url);
					map.put("title", title);
					
					list.add(map);

				}
			} catch (JSONException e) {
				System.out.println("2.1yichang=====" + e.toString());
				list = null;
			}
		}
		return list;
	}

	
	public final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 carries the page index in both message kinds; only 1001 also needs the
			// ViewPager in msg.obj.
			if (msg.what == 1000) {

				int pageIndex = msg.arg1;
				System.out.println("pageIndex==" + pageIndex);
			} else if (msg.what == 1001) {
				// 改变当前正在显示的广告
				ViewPager mViewPager = (ViewPager) msg.obj;
				int pageIndex = msg.arg1;
				System.out.println("pageIndex2==" + pageIndex);
				mViewPager.setCurrentItem(pageIndex);
			}
		};
	};
}

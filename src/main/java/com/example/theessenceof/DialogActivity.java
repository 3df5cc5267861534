/*
 * Tapping the tv image opens a BelvaTiaWaitingDialog whose listener runs a login with fixed
 * arguments and turns the reply into a result code. login sends the user name and password through
 * HttpConnection, reads returnCode and session_id from the JSON reply and joins them as
 * "code#session". doInBackground splits that string on '#' and maps code "0000" to 0 and any other
 * code to 1. OnComplete ignores the result.
 */
package com.example.theessenceof;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.theessenceof.dialog.BelvaTiaOnProcessListener;
import com.example.theessenceof.dialog.BelvaTiaWaitingDialog;
import com.example.theessenceof.http.HttpConnection;
import com.example.theessenceof.util.NetworkStateReceiver;
import com.belvatia.fastpay.p2p.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DialogActivity extends Activity{
	
	ImageView img;
	List<Map<String, String>> list;
	Map<String, String> map;
	NetworkStateReceiver network; 
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
      
        
		 img = (ImageView) this.findViewById(R.id.tv);
		 img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BelvaTiaWaitingDialog.getDlg(DialogActivity.this, loginOnProcessListener).Show(R.layout.fullscreen_loading_indicator, R.style.help_dialog, false, 0, 0, 0);
			}
		});
		 
	        
	}

	private BelvaTiaOnProcessListener loginOnProcessListener = new BelvaTiaOnProcessListener() {

        @Override
        public int doInBackground() {
            int result;
            System.out.println("1111111111111122222222222222222222222");
            String[] str = login("11", "22").split("#");
            if (str != null) {
            	// A failed request leaves flag empty, so login returns "#11111111111", str[0] is
            	// "" and the result is 1; a reply like "0000#abc" gives 0.
            	if (str[0].equals("0000")) {
            		result = 0;
            	} else {
            		result = 1;
            	}
            } else {
            	result = 2;
            }
            return result;
		}

        @Override
        public void OnComplete(int result) {
        }
    };
    
    
    //两个参数的
	public static String login(String user_name,String password) {
		// These defaults survive when no data comes back or parsing throws, so the returned string
		// always has a '#' separator whatever step failed.
		String flag = "";
		String session_id = "11111111111";
		// The name and password go form-encoded in a POST body, not in the address.
		String url = "http://shop.example/index.php?app=appMember&act=login";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_name", user_name);
		params.put("password", password);

		byte[] data;
		try {
			// doHttpRequest hands back the raw response bytes; on null neither field is read and
			// the defaults are returned.
			data = HttpConnection.getHttpConnection().doHttpRequest(
					1, url, params);
			if (data != null) {
				String str = new String(data, "UTF-8");
				System.out.println("str=" + str.getBytes());
				JSONObject js = new JSONObject(str);
				// getString throws JSONException if a key is missing, and the catch below keeps
				// whatever field was already assigned, so a reply without session_id still returns
				// its returnCode.
				flag = js.getString("returnCode");
				session_id = js.getString("session_id");
				System.out.println("flag=====" + flag);
			}

		} catch (Exception e) {
			System.out.println("yichang=============" + e.toString());
			data = null;
		}
		return flag + "#" + session_id;
	}
	
}

/*
 * Shows a local HTML page from the app's assets in a WebView on a screen without a title bar; the
 * back button only finishes the activity and sets no result.
 */
package com.belvatia.fastpayment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.belvatia.fastpay.p2p.R;

public class FastPayProtocolActivity extends Activity implements View.OnClickListener
{

    private WebView mProtocolWebView;
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the title bar is
        // removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_protocol);
        backButton = (Button) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        mProtocolWebView = (WebView) findViewById(R.id.protocal_webview);
        // UTF-8 is the default text encoding, used when the page does not declare its own.
        mProtocolWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mProtocolWebView.loadUrl("file:///android_asset/payprotocol.html");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.button_back:
            finish();
            break;
        default:
            break;
        }

    }

}

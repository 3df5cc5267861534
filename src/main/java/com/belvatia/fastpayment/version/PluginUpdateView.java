/*
 * Builds the update prompt view by inflating the version_update layout into itself. It turns taps
 * on its continue and cancel buttons into empty handler messages for the owning
 * PluginUpdateActivity, which decides what each choice does. The view holds no update logic of its
 * own, and the activity's mHandler must exist before a button is tapped.
 */
package com.belvatia.fastpayment.version;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.belvatia.fastpay.p2p.R;
import com.belvatia.fastpayment.util.Consts;

/**
 * 更新插件
 * 
 */
public class PluginUpdateView extends RelativeLayout {

    private PluginUpdateActivity mActivity;
    
    private Context              mContext;
    
    private Button               mButtonContinue = null;
    
    private Button               mButtonCancel   = null;

    PluginUpdateView(Context context, PluginUpdateActivity activity) {
        super(context);
        mActivity = activity;
        // Inflation must come before findViews, because findViewById only searches children
        // already attached; otherwise both buttons would be null and setListensers would throw.
        LayoutInflater.from(context).inflate(R.layout.version_update, this, true);
        mContext = context;
        findViews();
        setListensers();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every branch is empty, so only the superclass handling runs on rotation.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            default:
                break;
        }
    }
    
    
    private void findViews() {
        mButtonContinue = (Button) findViewById(R.id.cont_btn);
        mButtonCancel = (Button) findViewById(R.id.cancel_btn);
    }
    
    private void setListensers() {
        mButtonContinue.setOnClickListener(buttonClick);
        mButtonCancel.setOnClickListener(buttonClick);
    }
    
    /**
     * 监听处理
     */
    private OnClickListener buttonClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Buttons are matched by reference; a click from any other view sends nothing.
            if (v == mButtonContinue) {
                mActivity.mHandler.sendEmptyMessage(Consts.MESSAGE_PLUGIN_UPDATE_NEXT);
            } else if (v == mButtonCancel) {
                mActivity.mHandler.sendEmptyMessage(Consts.MESSAGE_PLUGIN_UPDATE_CANCEL);
            }
        }
    };
}

/*
 * Reads the app's package info through StringUtil.Version and passes it to
 * StringUtil.showUpdateDialog with "2.0", the update_dialog layout and style, a download address
 * and the "/uns" folder and "update.apk" file name.
 */
package com.example.theessenceof;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.example.theessenceof.util.StringUtil;
import com.belvatia.fastpay.p2p.R;

public class UpdateActivity extends Activity{
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);
        
        PackageInfo info = StringUtil.Version(this);
		
		StringUtil.showUpdateDialog(UpdateActivity.this, info, "2.0", R.layout.update_dialog,
				R.id.edit_card_num, R.style.red_btn_text,
				"http://172.22.201.245:8080/uns/102848.apk",
				"/uns", "update.apk");
      
	}

}

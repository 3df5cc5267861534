/*
 * A KJFragmentActivity whose setRootView shows the activity_title layout and at once opens a
 * BelvaTiaWaitingDialog. The listener's doInBackground sleeps three seconds and returns 0.
 * OnComplete then opens and decodes the cp_white_roundrect_bg resource stream, closes it, and has
 * KJBitmap load a remote image into img. img is bound through the @BindView annotation on the tv
 * view with click handling, and OnComplete relies on that binding being in place.
 */
package com.example.theessenceof;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.example.theessenceof.activity.KJFragmentActivity;
import com.example.theessenceof.bitmap.KJBitmap;
import com.example.theessenceof.dialog.ProgressWheel;
import com.example.theessenceof.dialog.BelvaTiaOnProcessListener;
import com.example.theessenceof.dialog.BelvaTiaWaitingDialog;
import com.example.theessenceof.fragment.BaseFragment;
import com.example.theessenceof.util.BindView;
import com.belvatia.fastpay.p2p.R;

import java.io.IOException;
import java.io.InputStream;

public class main extends KJFragmentActivity{

	@BindView(id = R.id.tv,click = true)
	public ImageView img;
	
	Bitmap bitmap;
	boolean running;
	int progress=0;
	
	ProgressWheel pw_two;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_title);
		BelvaTiaWaitingDialog.getDlg(this, loginOnProcessListener).Show(R.layout.fullscreen_loading_indicator, R.style.help_dialog, false, 0, 0, 0);
	}

	@Override
	public void changeFragment(BaseFragment targetFragment) {
		
	}
	

    private BelvaTiaOnProcessListener loginOnProcessListener = new BelvaTiaOnProcessListener() {

        @Override
        public int doInBackground() {
            // An interrupt during the sleep is only printed; the method still returns 0, so
            // OnComplete takes its image branch in every case.
            int result = 0;
            
          
            try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

            return result;
		}

        @Override
        public void OnComplete(int result) {
        	if (result == 0) {
        		InputStream is = main.this.getResources().openRawResource(R.drawable.cp_white_roundrect_bg);  
                BitmapFactory.decodeStream(is); 
                try {
                	// Closing sits in its own try so an IOException there is printed and the image
                	// load below still runs.
                	is.close();
                } catch (IOException e) {
                	e.printStackTrace();
                }
                KJBitmap kjbitmap = KJBitmap.create();
                kjbitmap.display(img, "https://raw.githubusercontent.com/kymjs/KJFrameForAndroid/master/KJFrameExample/big_image2.jpg",0,0);
				
        	}
      
        }
    };
	
}

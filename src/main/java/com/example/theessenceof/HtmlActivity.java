/*
 * On creation the activity opens a BelvaTiaWaitingDialog whose listener turns the sText HTML into
 * styled text off the main flow and shows it in the tv view. doInBackground stores the parsed text
 * in the richText field and returns 0 on success, and OnComplete reads that field, so it depends
 * on running after doInBackground. The tagHandler field colours the text inside "mytag" elements
 * green by remembering the output offset between the opening and closing callbacks.
 */
package com.example.theessenceof;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.example.theessenceof.dialog.BelvaTiaOnProcessListener;
import com.example.theessenceof.dialog.BelvaTiaWaitingDialog;
import com.example.theessenceof.util.StringUtil;
import com.belvatia.fastpay.p2p.R;

import org.xml.sax.XMLReader;

public class HtmlActivity extends Activity{
	
	TextView tv;
	
	final String sText2 = "测试图片信息：<img src=\"/mnt/sdcard/temp/1.jpg\" />";
	final String sText1 = "测试图片信息：<img src=\"2130837530\" />";
	/**
	 * Only this string is parsed below; each of its img tags makes Html.fromHtml ask the image
	 * getter for a Drawable.
	 */
	final String sText = "测试图片信息：<br>"
            + "<img src=\"http://pic004.cnblogs.com/news/201211/20121108_091749_1.jpg\" />"
            + "<img src=\"http://pic004.cnblogs.com/news/201211/20121108_091749_1.jpg\" />"
            ;
	final String sText3 = "测试自定义标签：<br><h1><mxgsa>测试自定义标签</mxgsa></h1>";
	final String sText4 = "<strong>Demo技术博客</strong>--<a href='http://blog.example'>http://blog.example</a>";
	
	CharSequence richText;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		 setContentView(R.layout.register_sign);
		tv = (TextView) this.findViewById(R.id.fullscreen_loading_style);
		BelvaTiaWaitingDialog.getDlg(this, oneOnProcessListener).Show(R.layout.fullscreen_loading_indicator, R.style.help_dialog, false, 0, 0, 0);
	}
			
	private BelvaTiaOnProcessListener oneOnProcessListener = new BelvaTiaOnProcessListener() {

        @Override
        public int doInBackground() {
            int result;
    		   
    		   // The image getter is built by StringUtil with the arguments 3, 10 and 10 and is
    		   // called once per img tag, so both remote images are looked up during this
    		   // background call.
    		   richText = Html.fromHtml(sText,
                     StringUtil.imageGetter(3, HtmlActivity.this, 10, 10), null);
    		   
    		   
    		   if(richText!=null){
    			   result = 0;   
    		   }else{
    			   result = 1;
    		   }

            return result;
		}

        @Override
        public void OnComplete(int result) {
        	// On result 1 the message is only printed and the text view keeps its previous
        	// content.
        	if (result == 0) {
				tv.setText(richText);
			} else if (result == 1) {
				System.out.println("异常");
			} 
        }
    };
    
    
 // 处理自定义标签
    Html.TagHandler tagHandler = new Html.TagHandler() {
        // contentIndex holds the output length seen at the opening mytag, so the closing call
        // knows where the tag's text begins; a nested mytag would overwrite it.
        int contentIndex = 0;
        @SuppressWarnings("deprecation")
		@Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if("mytag".equals(tag)){
                if (opening) {
                    contentIndex = output.length();
                    try {
                        String stColor = (String) xmlReader.getProperty("color");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    int len = output.length();
                    String content = output.subSequence(contentIndex , len).toString();
                    SpannableString spanStr = new SpannableString(content); 
                    // The span covers the whole tag content: an opening at length 4 and a closing
                    // at length 9 colour the five characters at offsets 4 to 8.
                    spanStr.setSpan(new ForegroundColorSpan(Color.GREEN), 0, content.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE); 
                    // The replacement text equals the removed text with a span attached, so the
                    // length of output does not change.
                    output.replace(contentIndex, len, spanStr); 
                }
            }
            System.out.println("opening:"+opening+",tag:"+tag+",output:"+output);
        }
    };
	
}

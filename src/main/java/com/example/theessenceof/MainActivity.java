/*
 * Demo form with a card number field, an ID field and a sex spinner. onCreate attaches tw to the
 * card field's inner EditText, limits the card to 23 digits and the ID to 18, and bindSpinner
 * fills the spinner from Ipsum. tw shows the clear button only for non-empty text, rewrites the
 * text with StringUtil.formatCardNum and moves the cursor to follow the change, using the length
 * and cursor position recorded in beforeTextChanged.
 */
package com.example.theessenceof;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Window;

import com.example.theessenceof.style.Input_CleanButtonWithText;
import com.example.theessenceof.style.Input_IDcardWithText;
import com.belvatia.fastpayment.style.Input_SpinnerWithText;
import com.example.theessenceof.util.Ipsum;
import com.example.theessenceof.util.StringUtil;
import com.belvatia.fastpay.p2p.R;

import java.util.List;
import java.util.Map;

//收银台快速支付测试主类
public class MainActivity extends Activity {

	
	Input_CleanButtonWithText card;
	Input_IDcardWithText sid;
	Input_SpinnerWithText spinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_title);
	
		card = (Input_CleanButtonWithText) this.findViewById(R.id.button_back);
		card._editText.addTextChangedListener(tw);

		sid = (Input_IDcardWithText) this.findViewById(R.id.textview_title);
		spinner = (Input_SpinnerWithText) this
				.findViewById(R.id.button_function);

		card.setTextInputTypeNumber();
		card.setTextMaxLength(23);
	
		sid.setTextMaxLength(18);

		bindSpinner();
	}
	
	
	List<Map<String, String>> listData_sex_spiner = null;

	//性别，这里只做演示
	public void bindSpinner() {

		Ipsum ipsum = new Ipsum();
		listData_sex_spiner = ipsum.getSpinerData_sex();
		spinner.bindDataToSpinner(spinner, listData_sex_spiner, "sex");
		// The value under "sex" is read back right after binding and only printed.
		String selected = spinner.getDataToSpinner(spinner, "sex");
		System.out.println("str=" + selected);
	}
	

	   /**
	    * length and location are written in beforeTextChanged and read in afterTextChanged of the
	    * same edit, so they describe the text before that edit.
	    */
	   public TextWatcher tw = new TextWatcher() {
	    int length = 0;
	    int location = 0;

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {

	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        length = s.length(); // 输入之前的长度
	        
			location = card._editText.getSelectionStart();
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	        if (s.length() == 0)
	        {
	        	card.hideBtn();
	        }else{	    
	        	card.showBtn();
	        }
	    	
	    	  System.out.println("AQQQQQQQQQQQQQQQQQQQQ");
	    	String s2 = StringUtil.formatCardNum(s.toString());
			Editable a;
			// Growing text that formatting changed is replaced; a cursor that was at the old end
			// or at 5, 10, 15 or 20 moves one further, so typing at 5 leaves it at 6, any other
			// position is kept.
			if(s.length()>length){								
				if(s.toString().equals(s2)){
					
				}else{
					card.setInputText(s2);
					a = card.getText();				
					if(s.length()==location||location==5||location==10||location==15||location==20){
						Selection.setSelection(a, location+1);
					}else{
						Selection.setSelection(a, location);
					}
				}
			}
			// Shrinking text is replaced by the trimmed formatted text; the cursor steps back one
			// at 5, 10, 15 or 20 or when it lies past the new end, so location 10 becomes 9.
			if(s.length()<length){
				if(s.toString().equals(s2.trim())){
				
				}else{
					
					card.setInputText(s2.trim());	
					a = card.getText();
					if(a.length()>location){
						if(location==5||location==10||location==15||location==20){
							Selection.setSelection(a, location-1);
						}else{
							Selection.setSelection(a, location);
						}
						
					}else{
						Selection.setSelection(a, location-1);
					}
				}
			}
			// A deletion that already leaves the text formatted moves a cursor at 6, 11, 16 or 21
			// back two, so 11 becomes 9.
			if(s.length()<length&&s.toString().equals(s2.trim())){
				if(s.length()>=location){
					Editable  simpleNumberEt = card.getText();
					if(location==6||location==11||location==16||location==21){
						Selection.setSelection(simpleNumberEt, location-2);
					}
			
				}
			}

	    }
	  };    
	
}

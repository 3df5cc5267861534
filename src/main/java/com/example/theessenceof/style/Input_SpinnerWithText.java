/*
 * A labelled spinner whose entries are string maps. bindDataToSpinner builds a SimpleAdapter that
 * shows each map's textKey value, and it keeps the list so selected positions map back to their
 * maps. getSelectedCode and getDataToSpinner read a chosen key from the selected map, and a
 * selection listener keeps selectedValue current. getText returns the selected label filtered by
 * character code. The spinner's left padding is the label's measured width plus 30 px, so a 100 px
 * label gives 130 px, with 15 px at the bottom.
 */
package com.example.theessenceof.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvatia.fastpay.p2p.R;

import java.util.List;
import java.util.Map;

public class Input_SpinnerWithText extends LinearLayout{
	public Spinner _spinner;
	public TextView _textView;
	public Context context;
	public String selectedValue = "";
	
	List<Map<String, String>> spinnerData = null;
	String textKey;
	
	public Input_SpinnerWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.mentio_now, this, true);
        _spinner = (Spinner)findViewById(R.id.include1);
        _textView = (TextView)findViewById(R.id.bank);
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Input_SpinnerWithText);
        CharSequence text = a.getText(R.styleable.Input_SpinnerWithText_android_text);
        if (null != text){
        	this._textView.setText(text);
        }
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        this._textView.measure(w, h);
        int width = _textView.getMeasuredWidth();
        this._spinner.setPadding(width+30,0,0,15);
        a.recycle();
    }
	
	/**
	 * The adapter goes on the passed widget's spinner, but data and textKey are stored on this
	 * instance. getText and getSelectedCode read this instance's fields, so they match the spinner
	 * only when the passed widget is this one.
	 */
	public SimpleAdapter bindDataToSpinner(Input_SpinnerWithText _spinner, List<Map<String, String>> data,String textKey){
		this.spinnerData = data;
		this.textKey = textKey;
		SimpleAdapter sizeAdapter = new SimpleAdapter(this.context, data,
				android.R.layout.simple_spinner_item, new String[] { textKey },
				new int[] { android.R.id.text1 });
		sizeAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// Returning true marks text1 as bound here with 20 sp red text, while any other id
				// returns false and keeps SimpleAdapter's default binding. The drop-down layout
				// also uses text1, so open items get the same style.
				switch (view.getId()) {
				case android.R.id.text1://对应着下拉选项框中的文字
					TextView tv = (TextView) view;
					tv.setTextSize(20);	//单位是 sp
					tv.setTextColor(getResources().getColor(R.color.red));
					tv.setText(textRepresentation);
					return true;
				default:
					return false;
				}
			}
		});

		sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_spinner._spinner.setAdapter(sizeAdapter);
		return sizeAdapter;
	}
	
	/**
	 * Returns the code selected at call time; later selections only update selectedValue through
	 * the listener.
	 */
	public String getDataToSpinner(Input_SpinnerWithText _spinner, final String valuekey){
		_spinner._spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				
				Map<String, String> selectedData = (Map<String, String>)parent.getItemAtPosition(position);
				selectedValue = selectedData.get(valuekey).toString();
				
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		selectedValue = _spinner.getSelectedCode(valuekey);
		return selectedValue;
	}
	
	public void setText(String msg){
		this._textView.setText(msg);
	}
	
	public void setText(CharSequence text){
		this._textView.setText(text);
	}
	
	public String getText(){
		// Expects a selected item, which is a map from the bound list; its textKey value is the
		// label filtered below.
		char[] car = ((Map<?, ?>) _spinner.getSelectedItem()).get(textKey).toString().toCharArray();
		StringBuffer sb = new StringBuffer();
		// keep only characters that do not survive a round trip through byte
		for(int i=0;i<car.length;i++){
            char code = car[i];
            // Only chars from 0 to 127 or from 0xFF80 to 0xFFFF come back equal, so ASCII letters,
            // digits and spaces are dropped: a label of "Bank 1 é" yields "é".
            if((char)(byte)code != code)
            {
            	sb.append(car[i]);
            }
        }
		return sb.toString();
	}
	
	public String getSelectedCode(String valuekey){
		String s_code = "";
		int position = _spinner.getSelectedItemPosition();
		// With no adapter or no selection the position is -1 and an empty string is returned;
		// otherwise the position indexes spinnerData, the same list that backs the adapter.
		if(position > -1){
			Map<String,String> selectedData = spinnerData.get(position);
			s_code = selectedData.get(valuekey).toString();
		}
		return s_code;
	}
	
}

/*
 * Shows a label beside a Spinner, inflated from custom_spinner, with the label taken from
 * android:text and the spinner padded to begin after it. bindDataToSpinner installs a list of
 * String maps and the key whose value is shown, and stores both. getSelectedCode and getText read
 * what it stores, so binding must come first. getDataToSpinner returns the current value under a
 * given key and leaves a listener that updates selectedValue on later choices.
 */
package com.belvatia.fastpayment.style;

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

/**
 * 绑定父类控件
 * 
 */
public class CustomSpinner extends LinearLayout {

	public Spinner mSpinner;
	private TextView mtv;
	private String selectedValue="";
	private Context mContext;
	
	
	
	
	/**
	 * Null until bindDataToSpinner runs; getSelectedCode indexes it by spinner position, so it
	 * must be the list the adapter shows.
	 */
	private List<Map<String, String>> spinnerData = null;
	private String textKey;

	public Spinner getmSpinner() {
		return mSpinner;
	}


	public void setmSpinner(Spinner mSpinner) {
		this.mSpinner = mSpinner;
	}

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate( R.layout.custom_spinner, this, true);
		mSpinner = (Spinner) findViewById(R.id._spinner);
		mtv = (TextView) findViewById(R.id._textView);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Input_SpinnerWithText);
		CharSequence s = a.getText(R.styleable.Input_SpinnerWithText_android_text);
		if (s != null) {
			mtv.setText(s);
		}
		
		
		// UNSPECIFIED specs give the label's natural width before any layout pass.
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mtv.measure(w, h);
		
		// The left padding is the label's width plus 10, e.g. an 80 px label gives 90 px, so the
		// spinner text starts after the label.
		int width = mtv.getMeasuredWidth();
		
		mSpinner.setPadding(width+10, 0, 0, 10);

		a.recycle();
	}

	/**
	 * 绑定数据
	 * 
	 * */

	public SimpleAdapter bindDataToSpinner(CustomSpinner v_spinner,
			List<Map<String, String>> spinnerData_list, String keyvalue) {

		spinnerData = spinnerData_list;
		textKey = keyvalue;
		SimpleAdapter dataAdapter = new SimpleAdapter(mContext,
				spinnerData_list, android.R.layout.simple_spinner_item,
				new String[] { keyvalue }, new int[] { android.R.id.text1 });

		// Styles text1 at size 20 in list_text colour and returns true so the adapter skips its
		// own binding; other views return false and get default binding.
		dataAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {

				switch (view.getId()) {
				case android.R.id.text1:
					TextView tv = (TextView) view;
					tv.setTextSize(20);
					tv.setTextColor(getResources().getColor(R.color.list_text));
					tv.setText(textRepresentation);
					return true;
				default:
					return false;
				}
			}
		});

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// The adapter goes on v_spinner while the list and key are kept on this instance, so the
		// two should be the same control.
		v_spinner.mSpinner.setAdapter(dataAdapter);

		return dataAdapter;
	}

	/**
	 * 获取当前选中value
	 * 
	 * */

	public String getDataToSpinner(CustomSpinner v_spinner,
			final String valuekey) {

		// This returns the value selected now, or "" when nothing is. The listener set here keeps
		// selectedValue up to date on later selections.
		v_spinner.mSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) parent
								.getItemAtPosition(position);

						// Throws if the row has no value under valuekey.
						selectedValue = map.get(valuekey).toString();

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// Uses v_spinner's stored list, so v_spinner must already be bound; a later call replaces
		// this listener, as a Spinner holds only one.
		selectedValue = v_spinner.getSelectedCode(valuekey);
		return selectedValue;
	}

	/**
	 * 设定显示值
	 * 
	 * */
	public void setText(String msg) {
		mtv.setText(msg);
	}

	public void setSelection(int value, boolean flag) {
		mSpinner.setSelection(value, flag);
	}

	public void setText(CharSequence msg) {
		mtv.setText(msg);
	}

	public String getText() {
		// 只保留非ASCII字符 (of the shown text, the row's value under the key bound to the spinner)
		char[] car = ((Map<?, ?>) mSpinner.getSelectedItem()).get(textKey).toString().toCharArray();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < car.length; i++) {
			// A char comes through the byte round trip unchanged only at 0–127 or U+FF80–U+FFFF,
			// so those are dropped and the rest kept. For example, "银行A1" gives "银行".
			if ((char) (byte) car[i] != car[i]) {
				sb.append(car[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * 得到对应显示
	 * */

	public String getSelectedCode(String codeStr) {
		String s_code = "";
		int position = mSpinner.getSelectedItemPosition();
		// -1 is AdapterView.INVALID_POSITION, so with nothing selected this returns "".
		if (position > -1) {
			Map<String, String> map = spinnerData.get(position);
			s_code = map.get(codeStr).toString();
		}
		return s_code;
	}

}

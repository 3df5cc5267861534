/*
 * Pairs a label with a Spinner in a LinearLayout inflated from custom_spinner; the label takes
 * android:text and the spinner is left-padded past it. Its fields are public or package-visible,
 * so other code can reach the spinner, the label and selectedValue directly. bindDataToSpinner
 * must run before getSelectedCode or getText, since it stores the list and display key they read.
 * getDataToSpinner reads the current value and leaves a listener that refreshes selectedValue.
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
public class Input_SpinnerWithText extends LinearLayout {

	public Spinner _spinner;
	public TextView _textView;
	/**
	 * Holds the last value from getDataToSpinner or its listener, and "" before either has run.
	 */
	public String selectedValue="";
	
	public Context context;
	/**
	 * Null until bindDataToSpinner stores the adapter's list; getSelectedCode reads rows from it
	 * by position.
	 */
	List<Map<String, String>> spinnerData = null;
	String textKey;
	

	public Input_SpinnerWithText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.custom_spinner, this,
				true);
		_spinner = (Spinner) findViewById(R.id._spinner);
		_textView = (TextView) findViewById(R.id._textView);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Input_SpinnerWithText);
		CharSequence s = a.getText(R.styleable.Input_SpinnerWithText_android_text);
		if (s != null) {
			_textView.setText(s);
		}
		
		
		// Measuring with UNSPECIFIED specs gives the label's natural width before layout.
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		_textView.measure(w, h);
		
		// The left padding becomes the label's width plus 10, e.g. 60 px gives 70 px, so the
		// selection is not drawn under the label.
		int width = _textView.getMeasuredWidth();
		
		_spinner.setPadding(width+10, 0, 0, 10);

		a.recycle();
	}

	/**
	 * 绑定数据
	 * 
	 * */

	public SimpleAdapter bindDataToSpinner(Input_SpinnerWithText v_spinner,
			List<Map<String, String>> spinnerData_list, String KeyValue) {

		spinnerData = spinnerData_list;
		textKey = KeyValue;
		SimpleAdapter dataAdapter = new SimpleAdapter(context,
				spinnerData_list, android.R.layout.simple_spinner_item,
				new String[] { KeyValue }, new int[] { android.R.id.text1 });

		// For text1 the binder sets size 20 and list_text colour and returns true; any other view
		// id returns false, so the adapter binds it as usual.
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

		// The list and key stay on this instance while the adapter goes on v_spinner, so passing
		// another control splits them.
		v_spinner._spinner.setAdapter(dataAdapter);

		return dataAdapter;
	}

	/**
	 * 获取当前选中value
	 * 
	 * */

	public String getDataToSpinner(Input_SpinnerWithText v_spinner,
			final String valuekey) {

		// The returned value is the one selected now, or "" if none is. This listener keeps
		// selectedValue up to date on later selections.
		v_spinner._spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) parent
								.getItemAtPosition(position);

						// Updates this instance's selectedValue, even if v_spinner is another
						// control.
						selectedValue = map.get(valuekey).toString();

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// Reads v_spinner's bound list; calling again replaces the listener, since a Spinner keeps
		// only one.
		selectedValue = v_spinner.getSelectedCode(valuekey);
		return selectedValue;
	}

	/**
	 * 设定显示值
	 * 
	 * */
	public void setText(String msg) {
		_textView.setText(msg);
	}

	public void setSelection(int value, boolean flag) {
		_spinner.setSelection(value, flag);
	}

	public void setText(CharSequence msg) {
		_textView.setText(msg);
	}

	public String getText() {
		// 只保留非ASCII字符 (of the shown text, the row's value under the key bound to the spinner)
		char[] car = ((Map<?, ?>) _spinner.getSelectedItem()).get(textKey).toString().toCharArray();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < car.length; i++) {
			// Keeps a char only if the byte round trip changes it, which drops 0–127 and
			// U+FF80–U+FFFF. For example, "卡号12" gives "卡号".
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
		int position = _spinner.getSelectedItemPosition();
		// With no selection the position is -1 and "" is returned; otherwise the row must hold a
		// value under codeStr.
		if (position > -1) {
			Map<String, String> map = spinnerData.get(position);
			s_code = map.get(codeStr).toString();
		}
		return s_code;
	}

}

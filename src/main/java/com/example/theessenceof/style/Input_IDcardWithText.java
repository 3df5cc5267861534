/*
 * A labelled ID-card field with the same layout, padding and clear-button wiring as the text-input
 * widget, plus a check when the field loses focus. On blur, non-empty text goes to
 * IdCardUtil.isValidIdcard. A failed check swaps the clear button's background to the error
 * drawable and sets an error message on the field, while success or regaining focus restores the
 * normal drawable. Blur never hides the button, so after a failed check it stays visible as an
 * error marker until the text is emptied or cleared.
 */
package com.example.theessenceof.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.theessenceof.util.IdCardUtil;
import com.belvatia.fastpay.p2p.R;

public class Input_IDcardWithText extends LinearLayout implements
		EdtInterface, View.OnFocusChangeListener {
	TextView titleView;
	ImageButton clearButton;
	EditText editText;
	private boolean isO = true;
	/**
	 * Holds the text last checked on blur and is overwritten each time the field loses focus.
	 */
	String cardN = "";

	public Input_IDcardWithText(Context context) {
		super(context);
	}

	public Input_IDcardWithText(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(
				R.layout.input_with_clean, this, true);
		clearButton = (ImageButton) findViewById(R.id.current_action);
		editText = (EditText) findViewById(R.id._textView);

		titleView = (TextView) findViewById(R.id.fullscreen_loading_style);
		// The fixed hint and title are set before the styled attributes are read, so an
		// android:text in XML replaces this title.
		editText.setHint("最多输入18个字符");
		titleView.setText("证件号码：");

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Input_CleanButtonWithText);
		CharSequence text = a.getText(R.styleable.Input_CleanButtonWithText_android_text);
		if (null != text) {
			this.titleView.setText(text);
		}
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		this.titleView.measure(w, h);
		int width = titleView.getMeasuredWidth();
		// The EditText's left padding equals the title's measured width, so a 120 px title gives
		// 120 px.
		editText.setPadding(width, 0, 0, 0);
		clearButton.setPadding(0, 0, 0, 0);
		a.recycle();
		init();
	}

	private void init() {

		editText.addTextChangedListener(textWatcher);

		clearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideBtn();
				editText.setText("");
				// Key events clear an error, but setText does not, so the error left by a failed
				// check is removed explicitly.
				editText.setError(null);

			}
		});
		editText.setOnFocusChangeListener(this);

	}

	public void setInputText(String msg) {
		this.editText.setText(msg);
	}

	public void setTextMaxLength(int maxlength) {
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxlength);
		this.editText.setFilters(FilterArray);
	}

	public void setTextInputTypeNumber() {
		this.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	public void setInputText(StringBuilder value) {
		this.editText.setText(value);
	}

	public String getInputText() {
		return this.editText.getText().toString();
	}

	public void setErrorMessage(String message) {
		this.editText.setError(message, null);
	}

	public void hideBtn() {
		if (clearButton.isShown()) {
			clearButton.setVisibility(View.GONE);
		}
	}

	public void showBtn() {
		if (!clearButton.isShown()) {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	TextWatcher textWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			if (s.length() == 0)
				hideBtn();
			else
				showBtn();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Regaining focus restores the normal drawable, but the error message set on blur stays
		// until edited or cleared.
		if (hasFocus) {
			clearButton.setBackgroundResource(R.drawable.cp_unckeck);

		} else {
			cardN = getInputText();
			// Empty text skips validation and leaves the button's background unchanged.
			if (!cardN.equals("")) {
				boolean isV = IdCardUtil.isValidIdcard(cardN);
				if (isV) {
					clearButton.setBackgroundResource(R.drawable.cp_unckeck);
					Log.i("cardN", "true");
				} else {
					Log.i("cardN", "false");
					clearButton.setBackgroundResource(R.drawable.idcard_error);
					setErrorMessage("身份证号码输入格式错误！");
					System.out.println("#######################");
				}
			}

		}

	}
}

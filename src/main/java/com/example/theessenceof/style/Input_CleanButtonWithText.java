/*
 * A labelled text field that inflates a layout with a title, an EditText and a clear button, and
 * pads the EditText's left edge by the title's measured width so typed text starts after the
 * label. A TextWatcher and a focus listener both control the clear button. It shows when the text
 * becomes non-empty, or when the field gains focus while holding text. It hides when the text
 * empties, the field loses focus or the button is tapped.
 */
package com.example.theessenceof.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.fastpay.p2p.R;

public class Input_CleanButtonWithText extends LinearLayout implements
		EdtInterface, View.OnFocusChangeListener {
	TextView titleView;
	ImageButton clearButton;
	public EditText _editText;

	public Input_CleanButtonWithText(Context context) {
		super(context);
	}

	public Input_CleanButtonWithText(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflating with attachToRoot true makes the layout's views children of this widget, which
		// the findViewById calls below rely on.
		LayoutInflater.from(context).inflate(R.layout.input_with_clean, this, true);
		clearButton = (ImageButton) findViewById(R.id.current_action);
		_editText = (EditText) findViewById(R.id._textView);
		titleView = (TextView) findViewById(R.id.fullscreen_loading_style);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Input_CleanButtonWithText);
		CharSequence text = a.getText(R.styleable.Input_CleanButtonWithText_android_text);
		if (null != text) {
			this.titleView.setText(text);
		}
		// Measuring with UNSPECIFIED specs gives the title's natural width before layout, and it
		// must follow setText to include the styled title; a 120 px title gives the EditText 120
		// px of left padding.
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		this.titleView.measure(w, h);
		int width = titleView.getMeasuredWidth();
		titleView.setPadding(10, 12, 0, 0);
		_editText.setPadding(width, 0, 0, 0);
		clearButton.setPadding(0, 0, 0, 0);
		a.recycle();
		init();
	}

	public void init() {
		_editText.addTextChangedListener(textWatcher);
		// Hiding first and then clearing means afterTextChanged sees empty text and calls hideBtn
		// again, which changes nothing.
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideBtn();
				_editText.setText("");
			}
		});

		_editText.setOnFocusChangeListener(this);
	}
	
	public void setText(String msg) {
		this.titleView.setText(msg);
	}
	
	public void setText(CharSequence text) {
		this.titleView.setText(text);
	}

	public Editable getText() {
		return _editText.getText();
	}

	public String getInputText() {
		return _editText.getText().toString();
	}

	/**
	 * Replaces every filter already on the field with this single length cap.
	 */
	public void setTextMaxLength(int maxlength) {
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxlength);
		this._editText.setFilters(FilterArray);
	}

	public void setTextInputTypeNumber() {
		this._editText.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	public void setTextInputTypeClass() {
		this._editText.setInputType(InputType.TYPE_NULL);
	}

	/**
	 * A null icon shows the message without an icon; a null message clears the error.
	 */
	public void setErrorMessage(String message) {
		this._editText.setError(message, null);
	}

	public void setTextPassWord() {
		this._editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	public void setTextFocusable() {
		this._editText.setFocusable(false);
	}

	/**
	 * setText fires the TextWatcher, so non-empty text shows the clear button even when the field
	 * has no focus.
	 */
	public void setInputText(String msg) {
		this._editText.setText(msg);
	}

	public void setSelection(int index) {
		this._editText.setSelection(index);
	}
	
	public void setInputHint(CharSequence hint) {
		this._editText.setHint(hint);
	}

	/**
	 * isShown is true only while the button and all its ancestors are visible and attached, so
	 * inside a hidden parent the visibility is left unchanged.
	 */
	public void hideBtn() {
		if (clearButton.isShown()) {
			clearButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The background is reset only when the button is not already showing, but VISIBLE is set on
	 * every call.
	 */
	public void showBtn() {
		if (!clearButton.isShown()) {
			clearButton.setBackgroundResource(R.drawable.cp_unckeck);
		}
		clearButton.setVisibility(View.VISIBLE);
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

	/**
	 * Only _editText registers this listener, so its hasFocus() matches focused; gaining focus
	 * with empty text leaves the button as it was.
	 */
	@Override
	public void onFocusChange(View view, boolean focused) {
		if (_editText.hasFocus()) {
			if (!"".equals(this._editText.getText().toString())) {
				showBtn();
			}
		} else {
			hideBtn();
		}
	}

}

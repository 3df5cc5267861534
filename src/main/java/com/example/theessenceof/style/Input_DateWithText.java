/*
 * A labelled date field that inflates a title, a DateWidget and a clear button, and pads the
 * DateWidget past the title's measured width. The clear button is driven only by focus. It appears
 * when the DateWidget gains focus while holding text, and hides on blur or tap. No text watcher is
 * attached, so setting text through setInputText never shows the button by itself.
 */
package com.example.theessenceof.style;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.fastpay.p2p.R;

public class Input_DateWithText extends LinearLayout implements EdtInterface {
	TextView titleView;
	ImageButton clearButton;
	DateWidget dateWidget;

	public Input_DateWithText(Context context) {
		super(context);
	}

	public Input_DateWithText(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.custom_spinner, this,
				true);
		clearButton = (ImageButton) findViewById(R.id.current_action);
		dateWidget = (DateWidget) findViewById(R.id._textView);
		titleView = (TextView) findViewById(R.id.fullscreen_loading_style);

		// The Input_CleanButtonWithText styleable is read here, so XML for this widget sets its
		// title through that attribute set's android:text.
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
		// A 120 px title gives the DateWidget 140 px of left padding; the button keeps 20 px on
		// its right.
		dateWidget.setPadding(width + 20, 0, 0, 0);
		clearButton.setPadding(0, 0, 20, 0);
		a.recycle();
		init();
	}

	private void init() {

		clearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideBtn();
				dateWidget.setText("");
			}
		});

		dateWidget.setOnFocusChangeListener(new OnFocusChangeListener() {
			@SuppressLint({ "ResourceAsColor", "ResourceAsColor" })
			@Override
			public void onFocusChange(View v,

			boolean hasFocus) {

				// The background switches to the black color resource on focus and to grey on
				// blur, marking the two states.
				if (dateWidget.hasFocus()) {
					dateWidget.setBackgroundColor(getResources().getColor(
							R.color.black));
					if (!"".equals(dateWidget.getText().toString())) {
						showBtn();
					}
				} else {
					dateWidget.setBackgroundColor(getResources().getColor(
							R.color.grey));
					hideBtn();
				}
			}
		});
	}

	public void setText(String msg) {
		this.titleView.setText(msg);
	}

	public void setText(CharSequence text) {
		this.titleView.setText(text);
	}

	public void setInputText(String msg) {
		this.dateWidget.setText(msg);
	}

	public void setInputText(StringBuilder value) {
		this.dateWidget.setText(value);
	}

	public String getInputText() {
		return this.dateWidget.getText().toString();
	}

	public void setErrorMessage(String message) {
		this.dateWidget.setError(message, null);
	}

	@Override
	public void hideBtn() {
		if (clearButton.isShown()) {
			clearButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void showBtn() {
		// Unlike the text-input widget, the background is not reset here, so the button keeps
		// whatever drawable the layout gave it.
		if (!clearButton.isShown()) {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

}

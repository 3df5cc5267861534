/*
 * Robolectric tests run two demo screens through real activity lifecycles and check what a user
 * would see in the card-number, ID-number and sex inputs. They cover which digits are accepted,
 * the length cap, groups of four with the caret kept after the typed digit, the error mark once
 * focus leaves the ID field, and the spinner's rows. Each test builds its own activity, so no
 * state carries over from one test to the next. The type helper feeds text one character at a
 * time, so the fields' text watchers react to every keystroke.
 */
package com.example.theessenceof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.belvatia.fastpay.p2p.R;
import com.belvatia.fastpayment.style.Input_SpinnerWithText;
import com.example.theessenceof.style.Input_CleanButtonWithText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The demo screens with input controls: CeShiActivity and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class InputScreensTest {

	/**
	 * Inserts at the current selection end, read again before each character, so each digit lands
	 * wherever the field's reformatting left the caret after the previous one; a single insert of
	 * the whole string would be one change instead of one per key.
	 */
	private static void type(EditText field, String digits) {
		for (char c : digits.toCharArray()) {
			Editable e = field.getText();
			e.insert(field.getSelectionEnd(), String.valueOf(c));
		}
	}

	@Test
	public void ceShiCardFieldTakesAtMost23DigitsAndItsClearButtonEmptiesIt() {
		Input_CleanButtonWithText card = Robolectric.buildActivity(CeShiActivity.class).setup().get().findViewById(R.id.button_back);
		EditText field = card._editText;
		View clear = card.findViewById(R.id.current_action);
		assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
		assertEquals(View.GONE, clear.getVisibility());
		field.requestFocus();
		// The letter key goes in first to check that the number-only field rejects it; only the 7
		// may appear.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
		assertEquals("7", field.getText().toString());
		// The typed digit plus these 26 makes 27 characters, but the field keeps 23, so only the
		// first 22 are compared and the length check covers the last one.
		field.getText().append("12345678901234567890123456");
		assertEquals("7123456789012345678901", field.getText().toString().substring(0, 22));
		assertEquals(23, field.length());
		// The clear button follows the text: hidden while the field is empty, shown once there is
		// text, and hidden again after its click empties the field.
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", field.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
	}

	@Test
	public void mainCardFieldGroupsDigitsAsTypedWithTheCaretAfterTheDigit() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		EditText field = ((Input_CleanButtonWithText) main.findViewById(R.id.button_back))._editText;
		String digits = "6222020200112233445";
		// After each digit the expected text is the digits so far, with a space after every
		// complete group of four that has a digit after it; so n = 4 gives 6222 with no trailing
		// space and n = 5 gives 6222 0. The caret must sit at the end each time.
		for (int n = 1; n <= digits.length(); n++) {
			type(field, digits.substring(n - 1, n));
			String grouped = digits.substring(0, n).replaceAll("(\\d{4})(?=\\d)", "$1 ");
			assertEquals(grouped, field.getText().toString());
			assertEquals(grouped.length(), field.getSelectionEnd());
		}
		assertEquals("6222 0202 0011 2233 445", field.getText().toString());
		// a digit typed in the middle, just before a space: the groups move on, the caret follows the digit
		field.setText("");
		type(field, "12345678");
		// Caret 4 sits after 1234, just before the space of 1234 5678; typing 0 regroups the
		// digits 123405678 as 1234 0567 8, and the caret lands at 6, right after the 0 that moved
		// past the space.
		field.setSelection(4);
		type(field, "0");
		assertEquals("1234 0567 8", field.getText().toString());
		assertEquals(6, field.getSelectionEnd());
		// Caret 2 in 1234 0567 8; typing 9 gives the digits 1293405678, regrouped as 1293 4056 78
		// with the caret at 3, after the 9.
		field.setSelection(2);
		type(field, "9");
		assertEquals("1293 4056 78", field.getText().toString());
		assertEquals(3, field.getSelectionEnd());
		View clear = main.findViewById(R.id.button_back).findViewById(R.id.current_action);
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", field.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
	}

	@Test
	public void mainIdFieldChecksTheNumberWhenItLosesFocus() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View id = main.findViewById(R.id.textview_title);
		EditText field = id.findViewById(R.id._textView);
		View mark = id.findViewById(R.id.current_action);
		EditText other = ((Input_CleanButtonWithText) main.findViewById(R.id.button_back))._editText;
		// Moving focus to the card field is what makes the ID field lose focus and run its check;
		// the first number is valid, and the second differs only in its last, check character.
		field.requestFocus();
		field.setText("110101198003150017");
		other.requestFocus();
		assertNull(field.getError());
		assertEquals(R.drawable.cp_unckeck, shadowOf(mark.getBackground()).getCreatedFromResId());
		field.requestFocus();
		field.setText("110101198003150018");
		other.requestFocus();
		assertEquals("身份证号码输入格式错误！", String.valueOf(field.getError()));
		assertEquals(R.drawable.idcard_error, shadowOf(mark.getBackground()).getCreatedFromResId());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void mainSexSpinnerListsIpsumRows() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Spinner spinner = ((Input_SpinnerWithText) main.findViewById(R.id.button_function))._spinner;
		// Both rows are maps that keep their text under the key sex; after full setup the spinner
		// shows the first row.
		assertEquals(2, spinner.getAdapter().getCount());
		assertEquals("男", ((Map<String, String>) spinner.getAdapter().getItem(0)).get("sex"));
		assertEquals("女", ((Map<String, String>) spinner.getAdapter().getItem(1)).get("sex"));
		assertEquals("男", ((android.widget.TextView) spinner.getSelectedView()).getText().toString());
		// what bindSpinner reads right after binding, before any layout has told the listener
		Input_SpinnerWithText sex = Robolectric.buildActivity(MainActivity.class).create().get().findViewById(R.id.button_function);
		assertEquals("男", sex.getDataToSpinner(sex, "sex"));
	}
}

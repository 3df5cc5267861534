/*
 * Unit tests of isValidIdcard covering 15-digit numbers, 18-digit numbers with their check
 * character, impossible birth dates and other lengths.
 */
package com.example.theessenceof.util;

import static com.example.theessenceof.util.IdCardUtil.isValidIdcard;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdCardUtilTest {

	@Test
	public void fifteenDigitsNeedAValidTwoDigitYearBirthDate() {
		assertTrue(isValidIdcard("110101800315001"));
		// The same number with 30 February as its birth date, then with a letter in the last
		// place, which only the 18-digit form allows.
		assertFalse(isValidIdcard("110101800230001"));
		assertFalse(isValidIdcard("11010180031500A"));
	}

	@Test
	public void eighteenDigitsEndWithTheMod112CheckCharacter() {
		assertTrue(isValidIdcard("110101198003150017"));
		// An X check character counts as valid; changing the last character of either number makes
		// it fail.
		assertTrue(isValidIdcard("32010219790630003X"));
		assertFalse(isValidIdcard("110101198003150018"));
		assertFalse(isValidIdcard("320102197906300031"));
	}

	@Test
	public void eighteenDigitsWithAnImpossibleBirthDateAreRefused() {
		// check characters are right, the dates are not: 30 February, 29 February 2001
		assertFalse(isValidIdcard("11010119800230001X"));
		assertFalse(isValidIdcard("110101200102290015"));
	}

	@Test
	public void otherLengthsAreRefused() {
		// Seventeen digits and the empty string.
		assertFalse(isValidIdcard("11010119800315001"));
		assertFalse(isValidIdcard(""));
	}
}

/*
 * Checks the date and time rules of the forms: day-in-month checks through a form built by
 * Robolectric, CommonUtil's time check, a one-day shift and the signed order of two parsed dates.
 */
package com.sytanex.oa.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sytanex.oa.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The date and time checks that the forms run before they accept a time.
 */
@RunWith(RobolectricTestRunner.class)
public class DateRulesTest {

	@Test
	public void daysAreCheckedAgainstTheirMonth() {
		BaseActivity form = Robolectric.buildActivity(BuildWorkActivity.class).get();
		// 2024 is a leap year, so February 29 passes; February 2023 ends at 28, April at 30, and
		// month 13 fails.
		assertTrue(form.isDayFormated(2024, 2, 29));
		assertFalse(form.isDayFormated(2023, 2, 29));
		assertFalse(form.isDayFormated(2025, 4, 31));
		assertTrue(form.isDayFormated(2025, 12, 31));
		assertFalse(form.isDayFormated(2025, 13, 1));
	}

	@Test
	public void hourTwentyFourIsOnlyMidnight() {
		assertTrue(CommonUtil.isRightTime("24", "00"));
		assertFalse(CommonUtil.isRightTime("24", "01"));
		assertTrue(CommonUtil.isRightTime("23", "59"));
	}

	@Test
	public void aDateMovesOnWhateverTheLocale() {
		// The expected date is one day later in the next year, so the shift must carry over both
		// the month and the year.
		assertEquals(CommonUtil.strToDateLong("2027-1-1 10:00"),
				CommonUtil.getTime(CommonUtil.strToDateLong("2026-12-31 10:00"), 1, 1));
	}

	@Test
	public void anEndBeforeTheStartIsNegative() {
		// The result is signed: an end one minute before the start gives a negative number, and an
		// end one day later gives a positive one.
		long back = CommonUtil.isRightDate(CommonUtil.strToDateLong("2026-5-6 10:00"),
				CommonUtil.strToDateLong("2026-5-6 09:59"));
		assertTrue(back < 0);
		assertTrue(CommonUtil.isRightDate(CommonUtil.strToDateLong("2026-5-6 10:00"),
				CommonUtil.strToDateLong("2026-5-7 10:00")) > 0);
	}
}

package com.nornenix.MobileManager;

import static org.junit.Assert.assertEquals;

import com.nornenix.MobileManager.utility.ParamUtil;

import java.util.GregorianCalendar;

import org.junit.Test;

public class ParamUtilTest {
	@Test
	public void longTextKeepsItsQuotesAndBracketsAsText() {
		// Quotes and angle brackets become numeric entities, both in the title attribute and in
		// the shown text.
		assertEquals("<div title=\"a&#34;&#62;&#60;b\">a&#34;</div>", ParamUtil.leftAlertStr("a\"><b", 1));
	}

	@Test
	public void daysCountCalendarDaysWhateverTheHourAndTheForm() {
		// Calendar months are 0-based, so 11 is December. 25 hours across a midnight still count
		// as 1 day.
		assertEquals(1, ParamUtil.getDays(new GregorianCalendar(2026, 11, 1, 9, 0), new GregorianCalendar(2026, 11, 2, 10, 0)));
		assertEquals(10, ParamUtil.getDays("2026-12-01", "2026-12-11"));
		assertEquals("2026-12-02 10:00:00", ParamUtil.getAddDays("2026-12-01 10:00:00", 1));
	}

	@Test
	public void trimCharKeepsAOneCharacterStringOfAnotherChar() {
		assertEquals("a", ParamUtil.trimChar("a", ','));
	}
}

/*
 * Checks that compareCharsAlphabetically puts each character of a fixed chain strictly before the
 * next one, letters interleaved by case.
 */
package com.privavik.eclipse.sqlexplorer.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CharUtilityTest {

	@Test
	public void casesInterleaveToTheEndOfTheAlphabetWithSymbolsAfter() {
		String order = "@AaBbXxYyZz[_`{"; //$NON-NLS-1$
		for (int i = 1; i < order.length(); i++)
			assertTrue(order.substring(i - 1, i + 1), CharUtility.compareCharsAlphabetically(order.charAt(i - 1), order.charAt(i)) < 0);
	}
}

package com.privavik.eclipse.erdesigner.wizard;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The wildcard filter of the ER diagram's table picker.
 */
public class PatternConstructorTest {

	@Test
	public void testWildcards() {
		assertTrue(PatternConstructor.createPattern("ord*", false).matcher("ORDER_LINES").matches());
		assertTrue(PatternConstructor.createPattern("t?b", true).matcher("tab").matches());
		assertFalse(PatternConstructor.createPattern("t?b", true).matcher("taab").matches());
		assertFalse(PatternConstructor.createPattern("ord*", true).matcher("ORDER").matches());
	}

	@Test
	public void testRegexCharactersAreLiteral() {
		assertTrue(PatternConstructor.createPattern("a.b(c)\\E*", true).matcher("a.b(c)\\Exyz").matches());
		assertFalse(PatternConstructor.createPattern("a.b", true).matcher("axb").matches());
	}
}

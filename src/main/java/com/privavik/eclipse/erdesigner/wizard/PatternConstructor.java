/*
 * Turns wildcard text, where * matches any run and ? one character, into a regular expression
 * Pattern that matches every other character literally.
 */
package com.privavik.eclipse.erdesigner.wizard;

import java.util.regex.Pattern;

public class PatternConstructor {
	private static final Pattern PATTERN_BACK_SLASH = Pattern
			.compile("\\\\");//$NON-NLS-1$
	private static final Pattern PATTERN_QUESTION = Pattern.compile("\\?");//$NON-NLS-1$
	private static final Pattern PATTERN_STAR = Pattern.compile("\\*");//$NON-NLS-1$
	
	/**
	 * Quotes everything with \Q...\E and leaves the quote at each wildcard, so a*b becomes
	 * \Qa\E.*\Qb\E; backslashes are replaced first, since later replacements add their own.
	 */
	private static String asRegEx(String pattern) {
		String tmp = PATTERN_BACK_SLASH.matcher(pattern).replaceAll(
				"\\\\E\\\\\\\\\\\\Q");//$NON-NLS-1$
		
		tmp = PATTERN_STAR.matcher(tmp).replaceAll(
		    				   "\\\\E.*\\\\Q");//$NON-NLS-1$
	
		tmp = PATTERN_QUESTION.matcher(tmp).replaceAll(
				   "\\\\E.\\\\Q");//$NON-NLS-1$
		
		return "\\Q" + tmp + "\\E";//$NON-NLS-1$ //$NON-NLS-2$
	}

	public static Pattern createPattern(String pattern, boolean caseSensitive) {
		if (caseSensitive) {
			return Pattern.compile(asRegEx(pattern));
		} else {
			return Pattern.compile(asRegEx(pattern), Pattern.CASE_INSENSITIVE
					| Pattern.UNICODE_CASE);
		}
	}

	private PatternConstructor() {
	}

}

package com.privavik.eclipse.core;

/**
 * The licence checks. No licence can be had for this build, so both refuse every time. They show
 * nothing and throw nothing: each caller goes on or stops on the answer as it chooses.
 */
public class vU {

	public static boolean A__111164asdfae2342fa(boolean prompt) {
		return false;
	}

	public static boolean AP__111164asdfae2342fa(boolean prompt) {
		return false;
	}
}

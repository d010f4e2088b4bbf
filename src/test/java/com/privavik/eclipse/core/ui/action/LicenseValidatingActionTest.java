package com.privavik.eclipse.core.ui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.privavik.eclipse.core.vU;

import org.junit.Test;

/**
 * No licence can be had: every check refuses, and run() still goes on to the action's work.
 */
public class LicenseValidatingActionTest {

	private int runs;

	@Test
	public void checksRefuseAndRunGoesOn() {
		assertFalse(vU.A__111164asdfae2342fa(true));
		assertFalse(vU.AP__111164asdfae2342fa(true));

		LicenseValidatingAction action = new LicenseValidatingAction("a", null) {
			public void basicRun() {
				runs++;
			}
		};
		assertFalse(action.preRunValidate());
		action.run();
		assertEquals(1, runs);
	}
}

package com.privavik.eclipse.sqlexplorer.preferences;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Overlay store of the General and Performance pages: edits are held here until propagate()
 * writes them to the parent store. The work is done by the platform's overlay store; this class
 * only gives it the name the pages use.
 */
public class OverlayPreferenceStore extends org.eclipse.jdt.internal.ui.preferences.OverlayPreferenceStore {

	public static class OverlayKey extends org.eclipse.jdt.internal.ui.preferences.OverlayPreferenceStore.OverlayKey {
		public OverlayKey(TypeDescriptor descriptor, String key) {
			super(descriptor, key);
		}
	}

	public OverlayPreferenceStore(IPreferenceStore parent, OverlayKey[] overlayKeys) {
		super(parent, overlayKeys);
	}
}

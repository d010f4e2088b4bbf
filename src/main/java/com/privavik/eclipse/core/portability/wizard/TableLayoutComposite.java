package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.widgets.Composite;

/**
 * Holds one table and sizes its columns from the column data added.
 */
public class TableLayoutComposite extends org.eclipse.jdt.internal.ui.util.TableLayoutComposite {

	public TableLayoutComposite(Composite parent, int style) {
		super(parent, style);
	}
}

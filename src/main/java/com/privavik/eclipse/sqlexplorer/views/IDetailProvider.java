package com.privavik.eclipse.sqlexplorer.views;

import org.eclipse.swt.widgets.Composite;

/**
 * A tree element the detail panel can show. getComposite may return a composite of its own, made
 * on the DetailManager's control; null lets the panel show its standard details.
 */
public interface IDetailProvider {

	Composite getComposite(DetailManager dm);

	void refreshDetails();
}

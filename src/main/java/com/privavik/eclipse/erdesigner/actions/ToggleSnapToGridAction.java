package com.privavik.eclipse.erdesigner.actions;

import com.privavik.eclipse.sqlexplorer.Messages;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.Action;

/**
 * Switches snapping of tables and bendpoints to the grid. The state is the Boolean viewer
 * property SNAPTOGRID, which the diagram part reads.
 */
public class ToggleSnapToGridAction extends Action {

	public static final String ID = "com.privavik.eclipse.erdesigner.snap_to_grid"; //$NON-NLS-1$

	public static String SNAPTOGRID = Messages.ToggleSnapToGridAction_text;

	private GraphicalViewer viewer;

	public ToggleSnapToGridAction(GraphicalViewer viewer) {
		super(SNAPTOGRID, AS_CHECK_BOX);
		this.viewer = viewer;
		setId(ID);
		setChecked(isChecked());
	}

	public boolean isChecked() {
		return Boolean.TRUE.equals(viewer.getProperty(SNAPTOGRID));
	}

	public void run() {
		viewer.setProperty(SNAPTOGRID, Boolean.valueOf(!isChecked()));
	}
}

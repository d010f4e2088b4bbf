package com.privavik.eclipse.erdesigner.model;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.geometry.Point;

/**
 * A bendpoint of a relationship, kept at an absolute location in the diagram.
 */
public class ERDBendpoint extends AbsoluteBendpoint {

	public ERDBendpoint(Point p) {
		super(p);
	}
}

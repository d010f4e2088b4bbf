package com.privavik.eclipse.modeling.parts;

import java.util.HashMap;

/**
 * The root edit part of a diagram: it lays its nodes out in a grid or with an automatic layouter
 * and hands the results on to the node parts.
 */
public interface DiagramEditPart {

	int getLayoutMode();

	void setLayoutMode(int mode);

	void applyGridLayouterResults(HashMap results);

	void applyRouterResults();

	void applyGraphLayouterResults();
}

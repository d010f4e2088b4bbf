/*
 * Outline-style view that shows, for the active workbench part, the page that part supplies
 * through the IContentOverviewPage adapter, placed in the view's page book.
 */
package com.privavik.eclipse.erdesigner;

import com.privavik.eclipse.erdesigner.ERDesignerEditor.IContentOverviewPage;

import org.eclipse.draw2d.parts.Thumbnail;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.views.contentoutline.ContentOutline;

public class OverviewView extends ContentOutline {
	private TreeViewer viewer;
	private Canvas overview;
	private Thumbnail thumbnail;
	
	public OverviewView() {
		super();
	}

	@Override
	protected PageRec doCreatePage(IWorkbenchPart part) {
		// A part that gives no IContentOverviewPage gets null back, so the base view falls back to
		// its default page.
		Object obj = part.getAdapter(IContentOverviewPage.class);
		
		if (obj instanceof IContentOverviewPage) {

			IContentOverviewPage page = (IContentOverviewPage) obj;
			// Only page-book pages are given a site by initPage; the control is then built inside
			// the page book and recorded against the part.
			if (page instanceof IPageBookViewPage)
				initPage((IPageBookViewPage) page);
			page.createControl(getPageBook());
			return new PageRec(part, page);
		}
		return null;
	}
}

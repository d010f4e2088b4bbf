/*
 * Lets the user pick one table of the open diagram by name, then scrolls to it and selects it. The
 * dialog is filled with the diagram's children, and the chosen model object is mapped back to its
 * edit part through the viewer's registry.
 */
package com.privavik.eclipse.erdesigner.actions;

import com.privavik.eclipse.erdesigner.ERDesignerEditor;
import com.privavik.eclipse.erdesigner.model.ERDiagram;
import com.privavik.eclipse.erdesigner.model.ERTableNode;
import com.privavik.eclipse.erdesigner.part.ERDiagramEditPart;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class ShowTablesAction extends Action {
	public static final String SELECT_TABLES = Messages.ShowTablesAction_title;
	private ERDesignerEditor editor;
	
	public ShowTablesAction(ERDesignerEditor editor){
	    this.editor = editor;
	    setId(SELECT_TABLES);
		setText(SELECT_TABLES);
		setImageDescriptor(ImageDescriptor.createFromURL(SQLExplorerImages.getShowTablesIcon()));
	}
	
	public void run(){
	    // Every element is cast to ERTableNode, so each child of the diagram must be a table node
	    // or rendering the list throws ClassCastException.
	    ElementListSelectionDialog dialog = new ElementListSelectionDialog(null, new LabelProvider(){
            public String getText(Object element) {
                ERTableNode tab = (ERTableNode)element;
                return tab.getName();
            }
	    });
	    dialog.setTitle(Messages.ShowTablesAction_dialog_select_table_title);
	    dialog.setMessage(Messages.ShowTablesAction_dialog_select_table_message);
	    GraphicalViewer gv = editor.getGraphicalViewer();
	    // The viewer's root contents must be the diagram edit part, whose model is the ERDiagram.
	    ERDiagramEditPart ep = (ERDiagramEditPart) gv.getContents();
	    ERDiagram diag = (ERDiagram)ep.getModel();
	    dialog.setElements(diag.getChildren().toArray());
	    dialog.open();
	    // The result is null when the dialog is cancelled; only the first selected element is
	    // used.
	    Object[] selection = dialog.getResult();
	    if(selection == null) {
	        return;
	    }
	    EditPart part = (EditPart) gv.getEditPartRegistry().get(selection[0]);
	    gv.reveal(part);
	    gv.select(part);
	}
}

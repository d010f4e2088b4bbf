/*
 * Forwards JFace cell-editing callbacks to an EditorDialog with the same element and property
 * arguments, so the dialog alone decides what is editable, what value is shown and how an edit is
 * applied.
 */
package com.privavik.eclipse.sqlexplorer.actions.directedit;

import org.eclipse.jface.viewers.ICellModifier;

public class TableCellModifier implements ICellModifier {

    EditorDialog editDialog;

    public TableCellModifier(EditorDialog dialog) {
        editDialog = dialog;
    }

    @Override
    public boolean canModify(Object element, String property) {
        return editDialog.canModify(element, property);
    }

    @Override
    public Object getValue(Object element, String property) {
        return editDialog.getValue(element, property);
    }

    @Override
    public void modify(Object element, String property, Object value) {
        editDialog.modify(element, property, value);
    }
}

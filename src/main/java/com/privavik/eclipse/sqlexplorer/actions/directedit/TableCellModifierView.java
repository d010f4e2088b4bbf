/*
 * Passes JFace cell-editing callbacks through to an EditDataView: canModify, getValue and modify
 * go to the view unchanged with the same element, property and value. Editing rules and data
 * therefore live only in the view.
 */
package com.privavik.eclipse.sqlexplorer.actions.directedit;

import com.privavik.eclipse.sqlexplorer.views.EditDataView;

import org.eclipse.jface.viewers.ICellModifier;

public class TableCellModifierView implements ICellModifier {

    EditDataView editView;

    public TableCellModifierView(EditDataView view) {
        editView = view;
    }

    @Override
    public boolean canModify(Object element, String property) {
        return editView.canModify(element, property);
    }

    @Override
    public Object getValue(Object element, String property) {
        return editView.getValue(element, property);
    }

    @Override
    public void modify(Object element, String property, Object value) {
        editView.modify(element, property, value);
    }
}

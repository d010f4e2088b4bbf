/*
 * Renders Map.Entry rows in a JFace table: column 0 shows the key, any other column shows the
 * value, and no column has an image.
 */
package com.privavik.eclipse.sqlexplorer.utils;

import java.util.Map;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class DefaultLabelProvider extends LabelProvider implements ITableLabelProvider {

    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    public String getColumnText(Object element, int columnIndex) {
        Map.Entry entry = (Map.Entry) element;
        String result = "";
        if (columnIndex == 0)
            result = entry.getKey().toString();
        else {
            // A null value gives an empty cell, while a null key in column 0 or an element that is
            // not a Map.Entry throws.
            Object value = entry.getValue();
            if (value != null)
                result = value.toString();
        }
        return result;
    }
}

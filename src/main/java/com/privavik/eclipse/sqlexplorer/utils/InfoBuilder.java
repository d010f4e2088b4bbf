/*
 * Builds a two-column property/value table viewer, installs it as the control of the given tab
 * item, and returns it to the caller; no content provider or input is set here.
 */
package com.privavik.eclipse.sqlexplorer.utils;

import com.privavik.eclipse.sqlexplorer.Messages;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class InfoBuilder {
	
	public static TableViewer createInfoViewer(TabFolder infoFolder, TabItem infoTab)
	{
		TableViewer tableViewer = new TableViewer(infoFolder, SWT.NONE); 
		infoTab.setControl(tableViewer.getControl());
        
        Table table = tableViewer.getTable();
        
        TableColumn column = new TableColumn(table, SWT.NONE);
        column.setText(Messages.InfoBuilder_column_property);
        
        column = new TableColumn(table, SWT.NONE);
        column.setText(Messages.InfoBuilder_column_value);
        
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

        TableLayout layout = new TableLayout();
        // Adds one ColumnWeightData per column, two in all. Equal weight 1 splits the width
        // evenly, and each column keeps at least 50 pixels and stays resizable.
        for (int i = 0; i < 2; i++) 
        {
            layout.addColumnData(new ColumnWeightData(1, 50, true));
		}
        table.setLayout(layout);
        
        DefaultLabelProvider labelProvider = new DefaultLabelProvider();
        tableViewer.setLabelProvider(labelProvider);
        
        return tableViewer;
	}	
}

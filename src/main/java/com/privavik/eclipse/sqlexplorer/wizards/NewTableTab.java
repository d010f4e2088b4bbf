/*
 * Builds the "table info" tab of the new-table wizard. The tab holds a primary-key name field, a
 * table-type combo and a multiline description field; the combo appears only when the connection's
 * dialect reports MySQL. Each control has a ModifyListener that writes its text into the shared
 * METable on every change, so the table object stays current while the user types and nothing is
 * read back from the widgets later. The constructor builds the tab at once, and the dialect check
 * reads the session's JDBC connection during that build.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.core.ui.util.MultilineTextDialogField;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.edittable.METable;
import com.privavik.eclipse.sqlexplorer.edittable.MySQLTableType;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class NewTableTab {
	
	/**
	 * Folder that receives the new TabItem; the tab's composite is also created as a direct child
	 * of it.
	 */
	private TabFolder tabFolder;
	private SessionTreeNode sessionNode;
	private Object node;
	/**
	 * Table model shared with the wizard page and the column tab; this class only writes to it.
	 */
	private METable table;
	
	public NewTableTab(TabFolder tabFolder,SessionTreeNode sessionNode,Object node,METable table) {
		this.tabFolder = tabFolder;
		this.sessionNode = sessionNode;
		this.node = node;
		this.table = table;
		// Building the tab inside the constructor means creating an instance is enough to add the
		// tab, which is how the page uses it.
		createTab();
	}
	
	private void createTab() {
		TabItem tbi = new TabItem(tabFolder,SWT.NONE);
		tbi.setText(Messages.NewTableTab_tab_table_info);
		tbi.setControl(createComposite());
	}
	
	private Composite createComposite() {
		// Three-column grid, and each dialog field below is laid out across colSpan columns so
		// every field takes a full row.
		final int colSpan = 3;
		GridLayout layout = new GridLayout(colSpan, false);
		Composite composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(layout);
		
		//Primary Key
        final StringDialogField pkField = new StringDialogField();
        pkField.setLabelText(Messages.NewTableTab_label_primary_key_name);
        pkField.doFillIntoGrid(composite, colSpan);
        
        LayoutUtil.setHorizontalGrabbing(pkField.getTextControl(composite));
        // Every keystroke replaces the primary-key name on the table with the full current text of
        // the field.
        pkField.getTextControl(composite).addModifyListener(new ModifyListener(){
            public void modifyText(ModifyEvent e) {
                table.setPkName(pkField.getText());
            }
        });
        
        //Check for MySQL - add Type field
        if(TableEditUtil.getDialect(sessionNode.getConnection().getConnection()).isMySQL()){
	        final ComboDialogField typeField = new ComboDialogField(SWT.DROP_DOWN | SWT.READ_ONLY);
	        typeField.setLabelText(Messages.NewTableTab_label_table_type);
	        typeField.doFillIntoGrid(composite, colSpan);
	        
	        LayoutUtil.setHorizontalGrabbing(typeField.getComboControl(composite));
	        final Combo combo = typeField.getComboControl(composite);
			String[] types = MySQLTableType.mySQLTableTypes;
			for(int i=0;i<types.length;i++) {
				combo.add(types[i]);
			}
			// The first entry of mySQLTableTypes is shown as the initial choice. The listener is
			// added afterwards, so only later selections are written to the table.
			combo.select(0);
			combo.addModifyListener(new ModifyListener(){
	            public void modifyText(ModifyEvent e) {
	                // The combo is READ_ONLY, so its text is always one of the listed table types.
	                table.setType(combo.getText());
	            }
	        });
        }
        
        //Comments
        final MultilineTextDialogField remarksField = new MultilineTextDialogField();
        remarksField.setLabelText(Messages.NewTableTab_label_description);
        remarksField.doFillIntoGrid(composite, colSpan+1);
        
        Text text = remarksField.getTextControl(composite);
        LayoutUtil.setHorizontalGrabbing(text);
        ((GridData)text.getLayoutData()).grabExcessVerticalSpace = true;
        text.addModifyListener(new ModifyListener(){
            public void modifyText(ModifyEvent e) {
                // The remarks on the table always mirror the whole multiline text, line breaks
                // included.
                table.setRemarks(remarksField.getText());
            }
            
        });
		return composite;
	}

}

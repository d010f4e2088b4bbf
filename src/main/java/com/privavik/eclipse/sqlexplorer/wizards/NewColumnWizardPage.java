/*
 * Builds one wizard page that edits a single table column, either a new one created for the given
 * table or an existing one passed in. createControl seeds every widget from that column, and each
 * change writes the value straight back into the same column object, so the column always mirrors
 * the form and getColumn returns it. After every change validate runs. A duplicate name in new
 * mode or a failed column check gives an error, while size and precision that don't fit the
 * connection's SQL dialect give only warnings. The dialect is looked up once, in the constructor,
 * from the session's connection.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.util.MultilineTextDialogField;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.MEColumn;
import com.privavik.eclipse.sqlexplorer.edittable.METable;
import com.privavik.eclipse.sqlexplorer.edittable.METypeInfo;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.sqldialect.MESQLDialect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class NewColumnWizardPage extends NewCoreWizardPage {

	public static final String PAGE_NAME = "ColumnWizardPage";
	
    public static final String PAGE_TITLE_NEW = Messages.NewColumnWizardPage_page_new_title;

    public static final String PAGE_TITLE_EDIT = Messages.NewColumnWizardPage_page_edit_title;

    public static final String PAGE_DESC_NEW = Messages.NewColumnWizardPage_page_new_desc;

    public static final String PAGE_DESC_EDIT = Messages.NewColumnWizardPage_page_edit_desc;

	public static final ImageDescriptor WIZ_BAN = ImageDescriptor.createFromURL(SQLExplorerImages.getEditTableIcon());
	
	private METable table;
	private MEColumn column;
	/**
	 * Holds NEW_MODE when the constructor got a null column and EDIT_MODE otherwise; it locks the
	 * name field in edit mode and limits the duplicate-name check to new mode.
	 */
	private int mode;
	private SessionTreeNode sessionNode;
	/**
	 * Keyed by type name: its values fill the type combo, and validate looks up column.getType()
	 * in it to get the METypeInfo passed to the dialect checks.
	 */
	private Map typesMap;
	
	private MESQLDialect meDialect;
	    
    private static final int NEW_MODE  = 0;
    private static final int EDIT_MODE = 1;
	
	/**
	 * A null column switches to new mode with a fresh MEColumn bound to the table. sessionNode
	 * must not be null, because the dialect is read from its connection at the end of this
	 * constructor.
	 */
	public NewColumnWizardPage(SessionTreeNode sessionNode, METable table, MEColumn column, Map typesMap) {
		super(PAGE_NAME);
		if (column == null) {
			setTitle(PAGE_TITLE_NEW);
			setDescription(PAGE_DESC_NEW);
			
		} else {
			setTitle(PAGE_TITLE_EDIT);
			setDescription(PAGE_DESC_EDIT);
		}
						
		setImageDescriptor(WIZ_BAN);
		
		this.table = table;
		this.typesMap = typesMap;
		this.sessionNode = sessionNode;
		
		if (column == null) {
			this.column = new MEColumn(table);
			mode = NEW_MODE;
		} else { 
			this.column = column;
			mode = EDIT_MODE;			
		}
		
		// The dialect is fetched once here and then reused by every validate call.
		meDialect = TableEditUtil.getDialect(
				this.sessionNode.getConnection().getConnection());
	}
	
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		
		Composite composite= new Composite(parent, SWT.NONE);
		// Five grid columns; each row below adds up to five cells, e.g. a blank Label plus a
		// checkbox spanning 4, or a blank Label plus size and precision spanning 2 each.
		composite.setLayout(new GridLayout(5, false));
		
		final StringDialogField nameField = 
			new StringDialogField();
		nameField.setLabelText(Messages.NewColumnWizardPage_label_name);
		nameField.doFillIntoGrid(composite, 5);
		if (mode == EDIT_MODE) {
			// In edit mode the name stays fixed; validate skips the duplicate-name check in that
			// mode.
			nameField.setEnabled(false);
		}
		setTextField(nameField.getTextControl(composite), column.getName());
		LayoutUtil.setHorizontalGrabbing(nameField.getTextControl(composite));		
		nameField.getTextControl(composite).addModifyListener(
				new ModifyListener() {
					public void modifyText(
							ModifyEvent e) {
						// Each keystroke renames the shared column object at once, so validate's
						// duplicate check sees the name as typed.
						column.setName(nameField.getText());
						
						updateStatus(validate());
					}
				});
		
		final ComboDialogField typeField = 
			new ComboDialogField(SWT.DROP_DOWN);
		typeField.setLabelText(Messages.NewColumnWizardPage_label_type);
		typeField.doFillIntoGrid(composite, 5);
		LayoutUtil.setHorizontalGrabbing(typeField.getComboControl(composite));
		
		// The comparator sorts METypeInfo values by name, so the combo lists the types
		// alphabetically; any pair that isn't two METypeInfo objects compares as equal.
		List l = new ArrayList(typesMap.values());
		Collections.sort(l, new Comparator() {
            public int compare(Object lho, Object rho) {
                if (lho instanceof METypeInfo && rho instanceof METypeInfo) {
                    if (lho == null && rho == null)
                        return 0;
                    METypeInfo l = (METypeInfo)lho;
                    METypeInfo r = (METypeInfo)rho;
                    
                    if (l != null)
                        return l.getName().compareTo(r.getName());
                    
                    return r.getName().compareTo(l.getName());
                } else
                    return 0;
            }   
        });
		
		Iterator it = l.iterator();
		while (it.hasNext()) {
			METypeInfo type = (METypeInfo)it.next();
			typeField.getComboControl(composite).add(type.getName());
		}
		// Shows the column's current type; setComboField turns a null type into an empty string.
		setComboField(typeField.getComboControl(composite), column.getType());
        
        // select the first type if the column has no type yet
		if (l.size() > 0 && typeField.getText().equals("")) //$NON-NLS-1$
			typeField.getComboControl(composite).select(0);
        
		// Copies the combo text back into the column. Without it, a new column whose type came
		// only from the select(0) above would keep its old empty type until the user touched the
		// combo.
		column.setType(typeField.getText());
		
		typeField.getComboControl(composite).addModifyListener(
				new ModifyListener() {
					public void modifyText(
							ModifyEvent e) {
						column.setType(typeField.getText());
						
						updateStatus(validate());
					}
				});
		
		new Label(composite, SWT.NONE);
		
		final StringDialogField sizeField = 
			new StringDialogField();
		sizeField.setLabelText(Messages.NewColumnWizardPage_label_size);
		sizeField.doFillIntoGrid(composite, 2);
		LayoutUtil.setHorizontalGrabbing(sizeField.getTextControl(composite));
		if (column.getSize() != null) {
			setTextField(sizeField.getTextControl(composite), column.getSize().toString());
		}
		// The Verify listener refuses any inserted text that has a non-digit in it, so signs,
		// spaces and decimal points never reach the field.
		sizeField.getTextControl(composite).addListener(SWT.Verify, new WholeNumberListener());
		sizeField.getTextControl(composite).addModifyListener(
				new ModifyListener() {
					public void modifyText(
							ModifyEvent e) {
						
						String  text = sizeField.getText();
						if (text == null || text.length() == 0) {
							column.setSize(null);
						} else {
							try {
								// Digit-only text can still overflow an int, e.g. "99999999999";
								// the catch then clears the size and empties the field.
								column.setSize(new Integer(Integer.parseInt(text)));
							} catch (NumberFormatException ex) {
								column.setSize(null);
								// Emptying the text fires this listener again with empty text,
								// which sets size to null a second time and revalidates.
								sizeField.setText(""); //$NON-NLS-1$
							}
						}
						
						updateStatus(validate());
					}
				});
		
		final StringDialogField precisionField = 
			new StringDialogField();
		precisionField.setLabelText(Messages.NewColumnWizardPage_label_precision);
		precisionField.doFillIntoGrid(composite, 2);
		LayoutUtil.setHorizontalGrabbing(precisionField.getTextControl(composite));		
		if (column.getPrecision() != null) {
			setTextField(precisionField.getTextControl(composite), column.getPrecision().toString());
		}
		precisionField.getTextControl(composite).addListener(SWT.Verify, new WholeNumberListener());
		precisionField.getTextControl(composite).addModifyListener(
				new ModifyListener() {
					public void modifyText(
							ModifyEvent e) {
						
						String  text = precisionField.getText();
						if (text == null || text.length() == 0) {
							column.setPrecision(null);
						} else {
							try {
								column.setPrecision(new Integer(Integer.parseInt(text)));							
							} catch (NumberFormatException ex) {
								column.setPrecision(null);
								precisionField.setText(""); //$NON-NLS-1$
							}
						}
						
						updateStatus(validate());
					}
				});		
		
		final StringDialogField defaultField = 
			new StringDialogField();
		defaultField.setLabelText(Messages.NewColumnWizardPage_label_default_value);
		defaultField.doFillIntoGrid(composite, 5);
		setTextField(defaultField.getTextControl(composite), column.getDefaultValue());
		LayoutUtil.setHorizontalGrabbing(defaultField.getTextControl(composite));
		defaultField.getTextControl(composite).addModifyListener(
				new ModifyListener() {
					public void modifyText(
							ModifyEvent e) {
						// The text is copied into the default value as typed, with no parsing or
						// quoting.
						column.setDefaultValue(defaultField.getText());
						updateStatus(validate());
					}
				});
		
		new Label(composite, SWT.NONE);

		final SelectionButtonDialogField nullableField = 
			new SelectionButtonDialogField(SWT.CHECK);
		nullableField.setLabelText(Messages.NewColumnWizardPage_label_nullable);
		nullableField.doFillIntoGrid(composite, 4);
		nullableField.setSelection(column.isNullable());
		// A primary key column starts with nullable locked; the primary key listener unlocks it
		// when that box is unticked.
		if (column.isPrimary()) {
			nullableField.setEnabled(false);
		}
		nullableField.getSelectionButton(composite)
		.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				column.setNullable(nullableField.isSelected());
				
				updateStatus(validate());
			}
		});

		new Label(composite, SWT.NONE);
		
		final SelectionButtonDialogField ukField = 
			new SelectionButtonDialogField(SWT.CHECK);
		ukField.setLabelText(Messages.NewColumnWizardPage_label_unique);
		ukField.doFillIntoGrid(composite, 4);
		ukField.setSelection(column.isUnique());
		// Locked on a primary key column as well, as the primary key checkbox does when ticked.
		if (column.isPrimary()) {
			ukField.setEnabled(false);
		}
		ukField.getSelectionButton(composite)
		.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				column.setUnique(ukField.isSelected());
				
				updateStatus(validate());
			}
		});
		
		new Label(composite, SWT.NONE);
		
		final SelectionButtonDialogField pkField = 
			new SelectionButtonDialogField(SWT.CHECK);
		pkField.setLabelText(Messages.NewColumnWizardPage_label_primary_key);
		pkField.doFillIntoGrid(composite, 4);
		pkField.setSelection(column.isPrimary());
		pkField.getSelectionButton(composite)
		.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				boolean state = pkField.isSelected();
				
				// Ticking primary key clears and locks both nullable and unique, in the widgets
				// and in the column. Unticking only re-enables them and leaves them unticked.
				column.setPrimary(pkField.isSelected());
				
				if (state) {
					nullableField.setSelection(false);
					column.setNullable(false);
					nullableField.setEnabled(false);

					ukField.setSelection(false);
					column.setUnique(false);
					ukField.setEnabled(false);
				} else {
					nullableField.setEnabled(true);
					ukField.setEnabled(true);
				}
				updateStatus(validate());
			}
		});
		
		new Label(composite, SWT.NONE);
		
		final SelectionButtonDialogField autoField = 
			new SelectionButtonDialogField(SWT.CHECK);
		autoField.setLabelText(Messages.NewColumnWizardPage_label_auto_increment);
		autoField.doFillIntoGrid(composite, 4);
		autoField.setSelection(column.isAutoIncrement());
		autoField.getSelectionButton(composite)
		.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				column.setAutoIncrement(autoField.isSelected());
				
				updateStatus(validate());
			}
		});
		
		final MultilineTextDialogField remarksField = new MultilineTextDialogField();
		remarksField.setLabelText(Messages.NewColumnWizardPage_label_description);
		remarksField.doFillIntoGrid(composite, 6);
		Text remarksTextControl = remarksField.getTextControl(composite);
		setTextField(remarksTextControl, column.getRemarks());
		LayoutUtil.setHorizontalGrabbing(remarksTextControl);
		((GridData) remarksTextControl.getLayoutData()).grabExcessVerticalSpace = true;
		LayoutUtil.setHeightHint(remarksTextControl, 100);
		remarksTextControl.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				column.setRemarks(remarksField.getText());
				updateStatus(validate());
			}
		});
		
		// The warning label fills a whole row by spanning all five grid columns.
		Composite warningLabel = SQLExplorerPlugin.getWarningLabel(composite, sessionNode);
		GridData gdata = new GridData(GridData.FILL_HORIZONTAL);
		gdata.horizontalSpan = 5;
		gdata.grabExcessHorizontalSpace = true;
		warningLabel.setLayoutData(gdata);
		
		setControl(composite);
		// Sets the starting completion state from a first validate run: a warning still lets the
		// page complete, and only an ERROR status, such as a new column whose name is already in
		// the table, blocks it.
		setPageComplete(validate().getSeverity() != IStatus.ERROR);
	}
	
    /**
     * Sets the value of the text input field.
     * @param control
     * @param text
     */
    private void setTextField(Text control, String text) {
        // A null text is shown as an empty string, because SWT's Text.setText rejects null with an
        // IllegalArgumentException.
        if (text == null)
            text = ""; //$NON-NLS-1$
        control.setText(text);
    }
    
    /**
     * Sets the value of the combo input field.
     * @param combo
     * @param text
     */
    private void setComboField(Combo combo, String text) {
        // Same null guard for the combo, so a column without a type shows an empty entry.
        if (text == null)
            text = ""; //$NON-NLS-1$
        combo.setText(text);
    }	
	
    /**
     * Listener, denying non number characters to be entered.
     */
    private class WholeNumberListener implements Listener {
        public void handleEvent(Event e) {
            // e.text is the text about to be inserted. For a deletion it is empty, the loop does
            // nothing and the edit goes through; pasting "12a" stops at 'a' and cancels the whole
            // paste.
            String text = e.text;
            char[] chars = new char[text.length()];
            text.getChars(0, chars.length, chars, 0);
            for (int i = 0; i < chars.length; i++) {
                if (!('0' <= chars[i] && chars[i] <= '9')) {
                    e.doit = false;
                    return;
                }
            }
        }
    }	
	
	protected void dialogFieldChanged(DialogField field) {
	}
	
	/**
	 * Hard errors are checked first, then dialect warnings in a fixed order: size, precision, size
	 * by type name. The first warning found is returned, so only one shows at a time. For example,
	 * a type whose size is REQUIRED, with no size entered, returns the size warning and precision
	 * is never checked.
	 */
	private IStatus validate() {
		IStatus status = OK_STATUS;
		String message = null;
		
		// local validation
		if (mode == NEW_MODE) {
			// The duplicate-name check runs only in new mode, against the table the column is
			// being added to.
			if (table.containsColumn(column)) {
				message = Messages.NewColumnWizardPage_error_column_exists;
			}
		}
		// The column's own message is assigned after the duplicate message, so it wins when both
		// checks fail.
		if (!column.validate()) {
			message = column.getMessage();
		}
		if (message != null) {
			return new StatusInfo(IStatus.ERROR, message);
		}
		
		// validation against dialect capabilities
		METypeInfo type = (METypeInfo) typesMap.get(column.getType());
		
		// The dialect returns DENIED or REQUIRED for the type; a warning appears only when the
		// size the user entered conflicts with that flag.
		int flagged = meDialect.checkSize(type);
		if (flagged == MESQLDialect.DENIED
				&& column.getSize() != null) {
			return new StatusInfo(IStatus.WARNING,
					Messages.NewColumnWizardPage_warning_size_is_denied);
		} else if (flagged == MESQLDialect.REQUIRED
				&& column.getSize() == null) {
			return new StatusInfo(IStatus.WARNING,
					Messages.NewColumnWizardPage_warning_size_is_required);
		}

		flagged = meDialect.checkPrecision(type);
		if (flagged == MESQLDialect.DENIED
				&& column.getPrecision() != null) {
			return new StatusInfo(IStatus.WARNING,
					Messages.NewColumnWizardPage_warning_precision_is_denied);
		} else if (flagged == MESQLDialect.REQUIRED
				&& column.getPrecision() == null) {
			return new StatusInfo(IStatus.WARNING,
					Messages.NewColumnWizardPage_warning_precision_is_required);
		}
		
		// This check goes by the raw type name rather than the METypeInfo, and only its REQUIRED
		// case raises a warning.
		flagged = meDialect.checkSizeForName(column.getType());
		if (flagged == MESQLDialect.REQUIRED
				&& column.getSize() == null) {
			return new StatusInfo(IStatus.WARNING,
					Messages.NewColumnWizardPage_warning_size_is_required);			
		}
		
		// Reached only when nothing above was flagged, giving OK_STATUS.
		return status;
	}

	protected void dialogFieldControlPressed(DialogField field) {
	}

	protected void dialogFieldCustomButtonPressed(DialogField field, int buttonIndex) {
	}

	protected void dialogFieldDoubleClicked(DialogField field) {
	}

	protected void dialogFieldListSelectionChanged(DialogField field) {
	}

	/**
	 * Returns the same object the widgets edited live; in new mode it is the column created in the
	 * constructor.
	 */
	public MEColumn getColumn() {
		return column;
	}
}

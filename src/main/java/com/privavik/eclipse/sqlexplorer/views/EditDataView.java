/*
 * Shows a table's rows in an editable grid and writes edited cells back to the database. The view
 * is a thin shell: it creates a DataEditor, passes the cell-modifier calls to it, and closes it on
 * dispose. DataEditor runs select * on the table's qualified name, with any typed where condition
 * appended, through a scrollable, updatable statement it keeps open. Rows are copied into Object
 * arrays. An edit moves the result set to the same row, converts the text to the column's JDBC
 * type, and calls updateRow.
 */
package com.privavik.eclipse.sqlexplorer.views;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.actions.directedit.TableCellModifierView;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.sql.ITableInfo;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the rows of a table, optionally filtered by a where condition, and writes a changed cell
 * back through an updatable result set.
 */
public class EditDataView extends ViewPart {

	public static final String ID = "com.privavik.eclipse.sqlexplorer.views.EditDataView";

	/**
	 * DataEditor reads these messages by position, so their order is fixed: for example, index 4
	 * is used when the result set is not updatable and 6 when the text is unchanged.
	 */
	private DataEditor _editor = new DataEditor(new String[] { Messages.EditDataView_cell_updated_successfully,
			Messages.EditDataView_error_cant_edit, Messages.EditDataView_error_in_where_condition,
			Messages.EditDataView_error_not_valid_sql_statement, Messages.EditDataView_error_result_set_not_updatable,
			Messages.EditDataView_error_updating, Messages.EditDataView_no_change });

	public void createPartControl(Composite parent) {
		// The modifier is built with this view; setColumns installs it on the viewer each time the
		// columns are rebuilt.
		_editor.createControl(parent, Messages.SQLCompositeView_label_where_condition,
				Messages.SQLCompositeView_label_apply, new TableCellModifierView(this));
	}

	public void setTable(SessionTreeNode session, TableNode node) {
		setPartName(Messages.EditTableView_title + " " + node.toString());
		_editor.setTable(session, node);
	}

	public boolean canModify(Object element, String property) {
		return _editor.canModify(element, property);
	}

	public Object getValue(Object element, String property) {
		return _editor.getValue(element, property);
	}

	public void modify(Object element, String property, Object value) {
		_editor.modify(element, property, value);
	}

	public void setFocus() {
		_editor.setFocus();
	}

	public void dispose() {
		_editor.close();
		super.dispose();
	}

	/**
	 * The table editing shared by this view and the EditorDialog. Rows are read through a
	 * scrollable, updatable result set that stays open until the next load or close; column
	 * properties are the column indexes. The messages are, in order: cell updated, cannot edit,
	 * error in where condition, not a valid statement, result set not updatable, error updating,
	 * no change.
	 */
	public static class DataEditor {

		private String[] _messages;
		private SessionTreeNode _session;
		private TableNode _node;
		private Text _where;
		private Label _status;
		private TableViewer _viewer;
		private ICellModifier _modifier;
		/**
		 * The statement and result set stay open from one load to the next load or close, because
		 * modify writes through _rs.
		 */
		private Statement _stmt;
		private ResultSet _rs;
		private boolean _updatable;
		/**
		 * Holds one Object array per fetched row, in result-set order, so a row's index plus one
		 * is its position in _rs.
		 */
		private List _rows = new ArrayList();

		public DataEditor(String[] messages) {
			_messages = messages;
		}

		public Control createControl(Composite parent, String whereLabel, String applyLabel, ICellModifier modifier) {
			_modifier = modifier;
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(3, false));
			new Label(composite, SWT.NONE).setText(whereLabel);
			_where = new Text(composite, SWT.BORDER);
			_where.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			Button apply = new Button(composite, SWT.PUSH);
			apply.setText(applyLabel);
			apply.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					load();
				}
			});
			_viewer = new TableViewer(composite, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
			GridData data = new GridData(GridData.FILL_BOTH);
			data.horizontalSpan = 3;
			_viewer.getTable().setLayoutData(data);
			_viewer.getTable().setHeaderVisible(true);
			_viewer.getTable().setLinesVisible(true);
			_viewer.setContentProvider(ArrayContentProvider.getInstance());
			_viewer.setLabelProvider(new SQLResultsView.RowLabelProvider());
			_status = new Label(composite, SWT.NONE);
			data = new GridData(GridData.FILL_HORIZONTAL);
			data.horizontalSpan = 3;
			_status.setLayoutData(data);
			return composite;
		}

		public void setTable(SessionTreeNode session, TableNode node) {
			_session = session;
			_node = node;
			_where.setText("");
			load();
		}

		private void load() {
			// The previous statement is closed first, so the editor holds at most one result set
			// at a time.
			close();
			_rows.clear();
			_status.setText("");
			String where = _where.getText().trim();
			try {
				Connection conn = _session.getConnection().getConnection();
				ITableInfo ti = _node.getTableInfo();
				String sql = "select * from " + TableEditUtil.getQualifiedName(conn, ti.getCatalogName(),
						ti.getSchemaName(), ti.getSimpleName(), SQLExplorerPlugin.getQuoted());
				// The condition text is appended exactly as typed, after the word where.
				if (where.length() > 0)
					sql = sql + " where " + where;
				_stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
				_rs = _stmt.executeQuery(sql);
				// A driver may return a result set with lower concurrency than requested, so the
				// actual concurrency decides whether editing is allowed.
				_updatable = _rs.getConcurrency() == ResultSet.CONCUR_UPDATABLE;
				if (!_updatable)
					_status.setText(_messages[4]);
				ResultSetMetaData metaData = _rs.getMetaData();
				setColumns(metaData);
				IPreferenceStore store = SQLExplorerPlugin.getDefault().getPreferenceStore();
				// When disableRowLimit is set there is no cap; otherwise at most maxSQLRows rows
				// are fetched, so a limit of 100 on a 5000-row table reads the first 100.
				int limit = store.getBoolean("disableRowLimit") ? Integer.MAX_VALUE : store.getInt("maxSQLRows");
				while (_rows.size() < limit && _rs.next()) {
					Object[] row = new Object[metaData.getColumnCount()];
					for (int i = 0; i < row.length; i++)
						row[i] = _rs.getObject(i + 1);
					_rows.add(row);
				}
			} catch (SQLException e) {
				// The message blames the where condition only when one was given. The viewer is
				// still updated below and shows whatever rows were read before the error.
				_status.setText((where.length() > 0 ? _messages[2] : _messages[3]) + " " + e.getMessage());
				close();
			}
			_viewer.setInput(_rows.toArray());
			_status.getParent().layout();
		}

		private void setColumns(ResultSetMetaData metaData) throws SQLException {
			Table table = _viewer.getTable();
			TableColumn[] old = table.getColumns();
			// The old columns are removed because each load may be for a different table.
			for (int i = 0; i < old.length; i++)
				old[i].dispose();
			int count = metaData.getColumnCount();
			String[] properties = new String[count];
			CellEditor[] editors = new CellEditor[count];
			for (int i = 0; i < count; i++) {
				TableColumn column = new TableColumn(table, SWT.LEFT);
				column.setText(metaData.getColumnLabel(i + 1));
				column.setWidth(120);
				// Each column's property is its 0-based index as a string; getValue and modify
				// parse it back.
				properties[i] = String.valueOf(i);
				editors[i] = new TextCellEditor(table);
			}
			_viewer.setColumnProperties(properties);
			_viewer.setCellEditors(editors);
			_viewer.setCellModifier(_modifier);
		}

		public boolean canModify(Object element, String property) {
			// A refusal also tells the user why in the status line.
			if (!_updatable)
				_status.setText(_messages[1]);
			return _updatable;
		}

		public Object getValue(Object element, String property) {
			Object value = ((Object[]) element)[Integer.parseInt(property)];
			// Null is shown as empty text, the string form the text cell editor works with.
			return value == null ? "" : value.toString();
		}

		/**
		 * Writes the new text into the row's column; an unchanged text writes nothing.
		 */
		public void modify(Object element, String property, Object value) {
			// The viewer may pass the TableItem instead of the row; the item's data is the row
			// array.
			if (element instanceof Item)
				element = ((Item) element).getData();
			Object[] row = (Object[]) element;
			int column = Integer.parseInt(property);
			String text = (String) value;
			// The text is compared with the cell's string form, so retyping the shown value writes
			// nothing.
			if (text == null || text.equals(row[column] == null ? "" : row[column].toString())) {
				_status.setText(_messages[6]);
				return;
			}
			try {
				// indexOf on arrays matches the same array object; the third row, at index 2,
				// moves the cursor to absolute position 3.
				_rs.absolute(_rows.indexOf(row) + 1);
				_rs.updateObject(column + 1, toValue(text, _rs.getMetaData().getColumnType(column + 1)));
				_rs.updateRow();
				// The cached cell now holds the typed text, not the converted value.
				row[column] = text;
				// The row as one element: update(Object[], ...) would take each cell for an element.
				_viewer.update((Object) row, null);
				_status.setText(_messages[0]);
			} catch (Exception e) {
				try {
					// Cancelling drops the pending column update so a later update on the row does
					// not carry it; a failure here is ignored.
					_rs.cancelRowUpdates();
				} catch (SQLException e1) {
					// the row is left as the database has it
				}
				_status.setText(_messages[5] + " " + e.getMessage());
			}
		}

		/**
		 * The text as a value of the column's JDBC type, as every database takes it (PostgreSQL
		 * refuses a string for a number, a date or a boolean); an empty cell of such a type is
		 * NULL, and other types keep the text.
		 */
		private static Object toValue(String text, int type) {
			// Typed columns use the trimmed text, while the default case returns the text as
			// typed, spaces included.
			String value = text.trim();
			if (value.length() == 0 && (SQLTableSorter.isNumeric(type) || type == Types.DATE || type == Types.TIME
					|| type == Types.TIMESTAMP || type == Types.BIT || type == Types.BOOLEAN))
				return null;
			// For example, "12.50" becomes BigDecimal 12.50; text that is not a number throws
			// NumberFormatException, which modify reports as an update error.
			if (SQLTableSorter.isNumeric(type))
				return new BigDecimal(value);
			switch (type) {
			case Types.DATE:
				// Dates and times take the ISO forms that LocalDate and LocalTime parse, such as
				// yyyy-mm-dd; a timestamp takes JDBC's yyyy-mm-dd hh:mm:ss form with optional
				// fractions.
				return Date.valueOf(LocalDate.parse(value));
			case Types.TIME:
				return Time.valueOf(LocalTime.parse(value));
			case Types.TIMESTAMP:
				return Timestamp.valueOf(value);
			case Types.BIT:
			case Types.BOOLEAN:
				// as the view shows it, as users type it, and as PostgreSQL writes it
				if (value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("t"))
					return Boolean.TRUE;
				if (value.equalsIgnoreCase("false") || value.equals("0") || value.equalsIgnoreCase("f"))
					return Boolean.FALSE;
				// Any other text, such as "yes", is rejected and reported by modify as an update
				// error.
				throw new IllegalArgumentException(value);
			default:
				return text;
			}
		}

		public void setFocus() {
			_viewer.getTable().setFocus();
		}

		public void close() {
			try {
				if (_stmt != null)
					_stmt.close();
			} catch (SQLException e) {
				SQLExplorerPlugin.error(Messages.SqlExecProgress_could_not_close_statement, e);
			}
			// The fields are reset even when closing fails; under JDBC, closing the statement also
			// closes its current result set.
			_stmt = null;
			_rs = null;
			// After close, canModify refuses edits until a later load gets an updatable result
			// set.
			_updatable = false;
		}
	}
}

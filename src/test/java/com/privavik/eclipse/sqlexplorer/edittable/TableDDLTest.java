/*
 * Builds tables, a foreign key and an index on an in-memory Derby database with the same
 * generators and dialect calls the wizards and drop actions use, runs each statement and reads the
 * result back through JDBC metadata or TableEditUtil. A new database is created before each test
 * and dropped after it, so tests share no tables. Every statement passes through run, which
 * formats it with Hibernate's DDLFormatter before executing it, so the formatted text must also be
 * valid for Derby. The second test checks METable validation, duplicate column names, property
 * change events and the type text of a column.
 */
package com.privavik.eclipse.sqlexplorer.edittable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privavik.sqldialect.MESQLDialect;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.pretty.DDLFormatter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Table, foreign key and index work on Derby through the statements the new-table, FK and index
 * wizards and the drop actions build.
 */
public class TableDDLTest {

	private Connection con;
	private MESQLDialect dialect;

	@Before
	public void open() throws Exception {
		con = DriverManager.getConnection("jdbc:derby:memory:edittable;create=true");
		// The dialect comes from the open connection and builds the foreign key and index
		// statements below.
		dialect = TableEditUtil.getDialect(con);
	}

	@After
	public void close() throws Exception {
		con.close();
		try {
			// Derby signals a successful drop of an in-memory database by throwing an
			// SQLException, so the exception is expected and ignored.
			DriverManager.getConnection("jdbc:derby:memory:edittable;drop=true");
		} catch (SQLException dropped) {
		}
	}

	@Test
	public void tableForeignKeyAndIndex() throws Exception {
		METable parent = new METable(null, "APP", "PARENT");
		// The column helper makes a primary column non-nullable, so ID becomes the key named
		// PK_PARENT.
		parent.addColumn(column(parent, "ID", "INTEGER", null, true));
		parent.addColumn(column(parent, "NAME", "VARCHAR", new Integer(40), false));
		parent.setPkName("PK_PARENT");
		run(new DDLGenerator(parent, con, false).generateCreateTable());
		METable child = new METable(null, "APP", "CHILD");
		child.addColumn(column(child, "ID", "INTEGER", null, true));
		child.addColumn(column(child, "PARENT_ID", "INTEGER", null, false));
		child.addColumn(column(child, "NOTE", "VARCHAR", new Integer(20), false));
		run(new DDLGenerator(child, con, false).generateCreateTable());
		ResultSet rs = con.getMetaData().getPrimaryKeys(null, "APP", "PARENT");
		// MEPrimaryKey reads its columns from the getPrimaryKeys result set; the first one must be
		// ID.
		assertEquals("ID", new MEPrimaryKey(rs).getColumns().get(0));
		rs.close();

		// new foreign key, as FKWizard runs it
		MEImportedKey key = new MEImportedKey();
		key.setFkSchema("APP");
		key.setFkTableName("CHILD");
		key.setFkName("FK_CHILD_PARENT");
		key.setPkSchema("APP");
		key.setPkTableName("PARENT");
		// The referenced column comes first and the referencing one second, as the read-back list
		// of foreign key columns shows.
		key.addColumns("ID", "PARENT_ID");
		key.setDeleteRule((short) DatabaseMetaData.importedKeyNoAction);
		key.setUpdateRule((short) DatabaseMetaData.importedKeyNoAction);
		run(dialect.getAddForeignKeyConstraintString(con, key, false));
		MEImportedKey read = TableEditUtil.getMEImportedKeys(con, null, "APP", "CHILD", "FK_CHILD_PARENT");
		assertEquals(Arrays.asList(new String[] { "PARENT_ID" }), read.getFkColumns());
		// Exported keys on PARENT are what makes a drop of that table be refused.
		assertTrue("drop table must be refused", isReferenced("PARENT"));

		// edit: FKWizard drops the original key, then adds the edited one
		MEImportedKey edited = read.copy();
		edited.setDeleteRule((short) DatabaseMetaData.importedKeyCascade);
		// The drop must come first because the edited key keeps the name FK_CHILD_PARENT, and two
		// constraints cannot share it.
		run(dialect.getDropForeignKeyConstraintString(con, read, false));
		run(dialect.getAddForeignKeyConstraintString(con, edited, false));
		assertEquals(DatabaseMetaData.importedKeyCascade,
				TableEditUtil.getMEImportedKeys(con, null, "APP", "CHILD", "FK_CHILD_PARENT").getDeleteRule());

		// new index with a descending column, as IndexWizard runs it
		MEIndex index = new MEIndex();
		index.setSchema("APP");
		index.setTableName("CHILD");
		index.setName("IX_CHILD_NOTE");
		// "D" marks a descending column; it must come back as "D" from the index metadata.
		index.addColumn(indexColumn("NOTE", "D"));
		run(dialect.getCreateIndexString(con, index, false));
		MEIndex readIndex = TableEditUtil.getMEIndex(con, null, "APP", "CHILD", "IX_CHILD_NOTE", null);
		assertEquals("D", ((MEIndexColumn) readIndex.getIndexColumns().get(0)).getAscDesc());
		assertFalse(readIndex.isUnique());

		// edit: drop the original, create it unique on two columns
		MEIndex editedIndex = readIndex.copy();
		editedIndex.setUnique(true);
		// Appended after NOTE, so the recreated index has two columns, NOTE descending then ID
		// ascending.
		editedIndex.addColumn(indexColumn("ID", "A"));
		run(dialect.getDropIndexString(con, readIndex, false));
		run(dialect.getCreateIndexString(con, editedIndex, false));
		// Looking up the index again with its qualifier finds the recreated one.
		readIndex = TableEditUtil.getMEIndex(con, null, "APP", "CHILD", "IX_CHILD_NOTE", readIndex.getIndexQualifier());
		assertTrue(readIndex.isUnique());
		assertEquals(2, readIndex.getIndexColumns().size());

		// drop index and foreign key from what a detail row gives, as the drop actions do
		MEIndex dropIndex = new MEIndex();
		dropIndex.setSchema("APP");
		dropIndex.setTableName("CHILD");
		dropIndex.setName("IX_CHILD_NOTE");
		dropIndex.setIndexQualifier(readIndex.getIndexQualifier());
		run(dialect.getDropIndexString(con, dropIndex, false));
		assertNull(TableEditUtil.getMEIndex(con, null, "APP", "CHILD", "IX_CHILD_NOTE", null));
		// A key to drop needs only its schema, its name and the table it sits on.
		MEImportedKey dropKey = new MEImportedKey();
		dropKey.setFkSchema("APP");
		dropKey.setFkName("FK_CHILD_PARENT");
		dropKey.setFkTableName("CHILD");
		run(dialect.getDropForeignKeyConstraintString(con, dropKey, false));
		assertFalse(isReferenced("PARENT"));

		// drop table, as DropTableAction builds it
		run(new DDLGenerator(TableEditUtil.makeTable(con, null, "APP", "PARENT"), con, false).generateDropTable());
		rs = con.getMetaData().getTables(null, "APP", "PARENT", null);
		assertFalse(rs.next());
		rs.close();
	}

	@Test
	public void tableModelRules() throws Exception {
		METable table = new METable(null, null);
		final List events = new ArrayList();
		table.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				events.add(evt.getPropertyName());
			}
		});
		// A table with no name fails validation, and so does each step below until it has a name
		// and a column with a type.
		assertFalse(table.validate());
		table.setName("T");
		assertFalse("a table needs a column", table.validate());
		MEColumn id = column(table, "ID", null, null, true);
		table.addColumn(id);
		assertFalse("a column needs a type", table.validate());
		id.setType("INTEGER");
		assertTrue(table.validate());
		// containsColumn matches names without regard to case, so "id" counts as the existing
		// "ID".
		assertTrue("a name used twice is refused", table.containsColumn(column(table, "id", "INTEGER", null, false)));
		table.removeColumn(id);
		// One event for the name and one for each add and remove of a column; setType on the
		// column raised none on the table.
		assertEquals(Arrays.asList(new String[] { "name", "columns", "columns" }), events);
		id.setSize(new Integer(10));
		id.setType("DECIMAL");
		id.setPrecision(new Integer(2));
		// With size 10 and precision 2, a DECIMAL column prints as DECIMAL(10,2), even after it
		// has left the table.
		assertEquals("DECIMAL(10,2)", id.getPrettyType());
	}

	/**
	 * True when any foreign key of another table points at the table in schema APP.
	 */
	private boolean isReferenced(String table) throws SQLException {
		ResultSet rs = con.getMetaData().getExportedKeys(null, "APP", table);
		boolean referenced = rs.next();
		rs.close();
		return referenced;
	}

	private void run(String sql) throws SQLException {
		Statement st = con.createStatement();
		st.execute(new DDLFormatter(sql).format());
		st.close();
	}

	/**
	 * Primary columns are made non-nullable and all others nullable.
	 */
	private static MEColumn column(METable table, String name, String type, Integer size, boolean primary) {
		MEColumn column = new MEColumn(table);
		column.setName(name);
		column.setType(type);
		column.setSize(size);
		column.setPrimary(primary);
		column.setNullable(!primary);
		return column;
	}

	private static MEIndexColumn indexColumn(String name, String ascDesc) {
		MEIndexColumn column = new MEIndexColumn();
		column.setName(name);
		column.setAscDesc(ascDesc);
		return column;
	}
}

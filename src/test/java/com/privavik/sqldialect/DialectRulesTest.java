/*
 * Tests the SQL that DDLGenerator and the dialects chosen by TableEditUtil.getDialect write for
 * several database products, comparing generated strings with fixed expected text. Most cases use
 * a proxy connection that connection() builds from just a product name and a major version, so the
 * dialect choice rests on those two answers. Two cases need a real in-memory Derby database
 * instead. table(), key() and index() build fresh model objects on each call, so a test can change
 * one, as the Oracle case does with the delete rule, without affecting the others.
 */
package com.privavik.sqldialect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.privavik.eclipse.sqlexplorer.edittable.DDLException;
import com.privavik.eclipse.sqlexplorer.edittable.DDLGenerator;
import com.privavik.eclipse.sqlexplorer.edittable.MEColumn;
import com.privavik.eclipse.sqlexplorer.edittable.MEImportedKey;
import com.privavik.eclipse.sqlexplorer.edittable.MEIndex;
import com.privavik.eclipse.sqlexplorer.edittable.MEIndexColumn;
import com.privavik.eclipse.sqlexplorer.edittable.METable;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.hibernate.dialect.MEDerbyDialect;
import org.hibernate.dialect.MEGenericDialect;
import org.junit.Test;

/**
 * Where DDLGenerator and the dialects write different SQL for different databases. The connection
 * only answers the metadata questions they ask: product name and version, "`" as quote, schemas
 * but no catalogs in statements, and an empty type list.
 */
public class DialectRulesTest {

	@Test
	public void createAndDropTableByDatabase() throws Exception {
		// Only this generator is built with true, and only its expected output quotes names, using
		// the "`" that the proxy metadata gives as the quote string.
		DDLGenerator mysql = new DDLGenerator(table(), connection("MySQL", 5), true);
		String ddl = mysql.generateCreateTable();
		assertTrue(ddl, ddl.startsWith("create table `s`.`t`(`id` INTEGER not null auto_increment,"));
		// The remark "it's" comes out with its apostrophe doubled, and the table type InnoDB
		// becomes the engine clause.
		assertTrue(ddl, ddl.endsWith(" comment='it''s' engine= InnoDB"));
		// Both remarks already sit inside the create statement, so no separate comment statements
		// are expected.
		assertEquals(0, mysql.generateComments().size());
		assertTrue(mysql.generateDropTable().startsWith("drop table if exists "));

		DDLGenerator postgres = new DDLGenerator(table(), connection("PostgreSQL", 8), false);
		ddl = postgres.generateCreateTable();
		// The auto-increment INTEGER id becomes serial here, and the default, size and unique flag
		// of name appear inline.
		assertTrue(ddl, ddl.startsWith("create table s.t(id  serial not null,name VARCHAR(20) default 'x' unique,"));
		assertTrue(ddl, ddl.endsWith(" constraint pk_t primary key (id))"));
		// The second statement is the column remark, again with the apostrophe doubled; the table
		// remark is not checked.
		assertEquals("comment on column s.t.name is 'it''s'", postgres.generateComments().get(1));
		assertEquals("drop table s.t", postgres.generateDropTable());

		// a real Derby, so the shared Derby dialect caches Derby's own type list
		Connection embedded = DriverManager.getConnection("jdbc:derby:memory:rules7;create=true");
		// The memory database name is not reused by the other test, and create=true makes the
		// database on first connect.
		DDLGenerator derby = new DDLGenerator(table(), embedded, false);
		ddl = derby.generateCreateTable();
		// The connection is closed before generateComments is called, so this test expects
		// comments to be built without it.
		embedded.close();
		assertTrue(ddl, ddl.startsWith("create table s.t(id INTEGER not null generated always as identity,"));
		assertTrue("nullable unique column", ddl.indexOf("name VARCHAR(20) default 'x' unique,") > 0);
		assertEquals(0, derby.generateComments().size());

		// "SomeDB" matches no vendor dialect, so the id column gets no auto-increment clause and
		// exactly one warning is expected.
		DDLGenerator generic = new DDLGenerator(table(), connection("SomeDB", 1), false);
		ddl = generic.generateCreateTable();
		assertTrue(ddl, ddl.startsWith("create table s.t(id INTEGER not null,"));
		assertEquals(1, generic.getWarnings().size());
	}

	@Test
	public void exportScriptMarksColumnsOfOneColumnUniqueIndexes() throws Exception {
		Connection derby = DriverManager.getConnection("jdbc:derby:memory:rules17;create=true");
		Statement st = derby.createStatement();
		// Derby stores these unquoted names in upper case, which is why the lookup below and the
		// assertions use T17, A, C and D.
		st.execute("create table t17 (a int, b int, c int, d int)");
		// index info lists the three-column index first, by name
		st.execute("create unique index a_three on t17(a, b, d)");
		// c is the only column covered by a one-column unique index.
		st.execute("create unique index b_one on t17(c)");
		st.close();
		// APP is the schema Derby uses when the connection gives no user name.
		String ddl = TableEditUtil.getDialect(derby).getSimpleDDL(derby, new DDLInfo(null, "APP", "T17"));
		derby.close();
		assertTrue(ddl, ddl.indexOf("C INTEGER unique") > 0);
		// Columns of the three-column unique index must not be marked unique one by one, even
		// though that index is listed first.
		assertTrue(ddl, ddl.indexOf("A INTEGER unique") < 0 && ddl.indexOf("D INTEGER unique") < 0);
	}

	@Test
	public void foreignKeyAndIndexByDatabase() throws Exception {
		Connection mysql = connection("MySQL", 5);
		MESQLDialect d = TableEditUtil.getDialect(mysql);
		// MySQL is expected to add an index on tid before the constraint; the update rule NO
		// ACTION adds no clause.
		assertEquals("alter table s.c  add index fk(tid), add constraint fk foreign key (tid) references s.t(id)"
				+ " on delete cascade ", d.getAddForeignKeyConstraintString(mysql, key(), false));
		assertEquals("alter table s.c  drop foreign key fk", d.getDropForeignKeyConstraintString(mysql, key(), false));
		// For MySQL the index is dropped on its table, and these names are unquoted because the
		// last argument is false.
		assertEquals("drop index s.ix on s.t", d.getDropIndexString(mysql, index(), false));

		Connection derby = connection("Apache Derby", 10);
		d = TableEditUtil.getDialect(derby);
		assertEquals("alter table s.c  add constraint fk foreign key (tid) references s.t(id) on delete cascade ",
				d.getAddForeignKeyConstraintString(derby, key(), false));
		assertEquals("alter table s.c  drop constraint fk", d.getDropForeignKeyConstraintString(derby, key(), false));
		// Derby keeps the "D" column's descending order and the "s" qualifier, while the "A"
		// column gets no order keyword.
		assertEquals("create unique index s.ix on s.t(name desc,id)", d.getCreateIndexString(derby, index(), false));
		assertEquals("drop index s.ix", d.getDropIndexString(derby, index(), false));

		Connection postgres = connection("PostgreSQL", 8);
		d = TableEditUtil.getDialect(postgres);
		// PostgreSQL does not qualify the new index name, though the drop statement below does.
		assertEquals("create unique index ix on s.t(name,id)", d.getCreateIndexString(postgres, index(), false));
		assertEquals("drop index s.ix", d.getDropIndexString(postgres, index(), false));

		Connection oracle = connection("Oracle", 10);
		MEImportedKey restrict = key();
		restrict.setDeleteRule((short) DatabaseMetaData.importedKeyRestrict);
		// With RESTRICT, the Oracle statement is expected to end at the referenced columns with no
		// on-delete clause.
		assertTrue(TableEditUtil.getDialect(oracle).getAddForeignKeyConstraintString(oracle, restrict, false)
				.endsWith("references s.t(id)"));
	}

	@Test
	public void dialectChoiceAndVendorRules() throws Exception {
		// A null connection falls back to the generic dialect.
		assertTrue(TableEditUtil.getDialect(null).getHibernateDialect() instanceof MEGenericDialect);
		assertTrue(TableEditUtil.getDialect(connection("Apache Derby", 10)).getHibernateDialect() instanceof MEDerbyDialect);
		assertEquals(MySQLSQLDialect.class, TableEditUtil.getDialect(connection("MySQL", 4)).getClass());
		// The MySQL major version alone picks between two dialect classes.
		assertEquals(MySQL5SQLDialect.class, TableEditUtil.getDialect(connection("MySQL", 5)).getClass());
		MESQLDialect sybase = TableEditUtil.getDialect(connection("Adaptive Server Enterprise", 12));
		// The command separator starts with a newline so that go stands on a line of its own.
		assertEquals("\ngo", sybase.getCommandSeparator());

		MESQLDialect mysql = TableEditUtil.getDialect(connection("MySQL", 5));
		assertEquals(" engine= MyISAM", mysql.getTableTypeString("MyISAM"));
		// Dialects other than MySQL write nothing for a table type.
		assertEquals("", TableEditUtil.getDialect(connection("PostgreSQL", 8)).getTableTypeString("MyISAM"));
		assertEquals(MESQLDialect.OPTIONAL, mysql.checkSizeForName("TEXT"));
		assertEquals(MESQLDialect.DENIED, mysql.checkSizeForName("mediumtext"));
		// The size rule for varchar comes from the generic dialect, which a null connection
		// selects.
		assertEquals(MESQLDialect.REQUIRED, TableEditUtil.getDialect(null).checkSizeForName("varchar"));

		Connection generic = connection("SomeDB", 1);
		assertEquals("delete from s.t", TableEditUtil.getDialect(generic).getDeleteAllRowsDDL(generic, null, "s", "t", false));
		try {
			// An empty table name must throw DDLException instead of producing SQL.
			TableEditUtil.getDialect(generic).getDeleteAllRowsDDL(generic, null, "s", "", false);
			fail();
		} catch (DDLException expected) {
		}
	}

	private static METable table() {
		METable t = new METable(null, "s", "t");
		MEColumn id = new MEColumn(t);
		id.setName("id");
		id.setType("INTEGER");
		id.setPrimary(true);
		id.setNullable(false);
		id.setAutoIncrement(true);
		t.addColumn(id);
		MEColumn name = new MEColumn(t);
		name.setName("name");
		name.setType("VARCHAR");
		// The size is stored as an Integer object; it shows up as VARCHAR(20) in the expected DDL.
		name.setSize(new Integer(20));
		name.setUnique(true);
		// The default value is given as an SQL literal with its own quotes and is written out
		// exactly as given.
		name.setDefaultValue("'x'");
		name.setRemarks("it's");
		t.addColumn(name);
		t.setRemarks("it's");
		t.setType("InnoDB");
		// The primary key constraint name pk_t appears in the PostgreSQL output.
		t.setPkName("pk_t");
		return t;
	}

	private static MEImportedKey key() {
		MEImportedKey k = new MEImportedKey();
		k.setFkName("fk");
		k.setFkSchema("s");
		k.setFkTableName("c");
		k.setPkSchema("s");
		k.setPkTableName("t");
		// The referenced column comes first and the referencing one second, giving "foreign key
		// (tid) references s.t(id)".
		k.addColumns("id", "tid");
		k.setDeleteRule((short) DatabaseMetaData.importedKeyCascade);
		k.setUpdateRule((short) DatabaseMetaData.importedKeyNoAction);
		return k;
	}

	private static MEIndex index() {
		MEIndex index = new MEIndex();
		index.setName("ix");
		index.setSchema("s");
		index.setIndexQualifier("s");
		index.setTableName("t");
		index.setUnique(true);
		MEIndexColumn name = new MEIndexColumn();
		name.setName("name");
		// "D" gives desc in Derby's index statement, while "A" gives no keyword.
		name.setAscDesc("D");
		index.addColumn(name);
		MEIndexColumn id = new MEIndexColumn();
		id.setName("id");
		id.setAscDesc("A");
		index.addColumn(id);
		return index;
	}

	private static Connection connection(final String product, final int major) {
		// Method calls are matched by name only, so every overload of these names gets the same
		// answer.
		final Object md = proxy(DatabaseMetaData.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				String n = m.getName();
				if (n.equals("getDatabaseProductName"))
					return product;
				if (n.equals("getDatabaseMajorVersion"))
					return new Integer(major);
				if (n.equals("getDatabaseProductVersion"))
					return product + " " + major;
				if (n.equals("getIdentifierQuoteString"))
					return "`";
				if (n.equals("getCatalogSeparator"))
					return ".";
				// Any metadata query that returns a ResultSet, such as the type list, gets an
				// empty one.
				if (m.getReturnType() == ResultSet.class)
					return proxy(ResultSet.class, null);
				// Every other call answers a Boolean, true only for
				// supportsSchemasInDataManipulation, so schemas are used in statements but
				// catalogs are not.
				return Boolean.valueOf(n.equals("supportsSchemasInDataManipulation"));
			}
		});
		return (Connection) proxy(Connection.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				// Void calls such as close ignore the FALSE returned here, as
				// java.lang.reflect.Proxy discards results of void methods.
				return m.getName().equals("getMetaData") ? md : Boolean.FALSE;
			}
		});
	}

	/**
	 * A null handler answers false to everything, which makes an empty ResultSet.
	 */
	private static Object proxy(Class type, InvocationHandler handler) {
		if (handler == null)
			handler = new InvocationHandler() {
				public Object invoke(Object p, Method m, Object[] a) {
					return Boolean.FALSE;
				}
			};
		// The proxy implements only the given interface and is defined in the test class's class
		// loader.
		return Proxy.newProxyInstance(DialectRulesTest.class.getClassLoader(), new Class[] { type }, handler);
	}
}

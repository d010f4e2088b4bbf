/*
 * Gives the table editor Oracle behaviour by querying the data dictionary views instead of relying
 * on driver metadata. getIndexInfo and getColumns return result sets whose columns are named like
 * the standard JDBC metadata results, so callers can read them the usual way. getAdvancedDDL
 * drives DBMS_METADATA: it resets the session transform parameters, sets flags from DDLInfo,
 * fetches the object DDL and then the optional comment and index DDL, and resets the defaults
 * afterwards. setColumnAddedInfo adds table and column comments on top of what the superclass
 * collects.
 */
package com.privavik.sqldialect;

import com.privavik.eclipse.sqlexplorer.edittable.DDLException;
import com.privavik.eclipse.sqlexplorer.edittable.MEColumn;
import com.privavik.eclipse.sqlexplorer.edittable.METable;
import com.privavik.eclipse.sqlexplorer.edittable.METypeInfo;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;

import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.dialect.Dialect;

/**
 * @see MESQLDialect
 */

public class Oracle9SQLDialect extends MESQLDialect {
	
	/**
	 * Holds only NO ACTION, in line with supportUpdateRule returning false.
	 */
	private static String[] updateActions = {
		TableEditUtil.KEY_NO_ACTION
	};
	
	/**
	 * The getter hands this same static array to every caller and every instance.
	 */
	private static String[] deleteActions = {		
			TableEditUtil.KEY_NO_ACTION,
			TableEditUtil.KEY_CASCADE,
			TableEditUtil.KEY_SET_NULL,
			TableEditUtil.KEY_RESTRICT 	
		};
	public Oracle9SQLDialect(final Dialect dialect) {
		super(dialect);
	}

	public String[] getDeleteActions() {
		return deleteActions;
	}

	public String[] getUpdateActions() {
		return updateActions;
	}
	
	public boolean supportUpdateRule() {	
		return false;
	}
	
	/**
	 * The first union branch gives one statistics row per table (type 0, num_rows as cardinality,
	 * blocks as pages). The second gives one row per indexed column with type 1, where NON_UNIQUE
	 * is 0 for UNIQUE indexes and 1 otherwise. With the order by clause, the statistics row
	 * (non_unique 0, type 0) comes first, then unique indexes, then the others, each in column
	 * position order.
	 */
	public ResultSet getIndexInfo(Connection connection, String catalog,
			String schemaPattern, String table, boolean unique,
			boolean approximate) throws SQLException {
		
		PreparedStatement st = connection.prepareStatement(
				"select null as table_cat, " +
						"owner as table_schem," +
						"table_name," +
						"0 as NON_UNIQUE," +
						"null as index_qualifier," +
						"null as index_name," +
						"0 as type," +
						"0 as ordinal_position," +
						"null as column_name," +
						"null as asc_or_desc," +
						"num_rows as cardinality," +
						"blocks as pages," +
						"null as filter_condition " +
						"from all_tables " +
						"where table_name = ? and owner = ? " +
						"union " +
						"select null as table_cat," +
						"i.table_owner as table_schem," +
						"i.table_name," +
						"decode (i.uniqueness,'UNIQUE',0,1)," +
						"i.owner as index_qualifier," +
						"i.index_name," +
						"1 as type," +
						"c.column_position as ordinal_position," +
						"c.column_name," +
						"decode(c.descend,'DESC','D',null) as asc_or_desc," +
						"i.distinct_keys as cardinality," +
						"i.leaf_blocks as pages," +
						"null as filter_condition " +
						"from all_indexes i,all_ind_columns c " +
						"where i.table_name = ? and i.table_owner = ? " +
						"and i.index_name = c.index_name " +
						"and i.table_owner = c.table_owner " +
						"and i.table_name = c.table_name " +
						"and i.owner = c.index_owner " +
						"order by non_unique,type,index_name,ordinal_position");
		
		// Table and schema are bound twice because both branches filter on them; the schema is
		// compared with equals, so pattern characters in it are not expanded.
		st.setString(1, table);
		st.setString(2, schemaPattern);
		st.setString(3, table);
		st.setString(4, schemaPattern);
		return st.executeQuery();
	}
	
	/**
	 * DATA_TYPE maps Oracle type names to java.sql.Types codes where a standard one exists
	 * (VARCHAR2 to 12, DATE to 91) and to 1111, Types.OTHER, for unlisted names. COLUMN_SIZE is
	 * the precision when set; without one, NUMBER, FLOAT, DOUBLE and REAL give 0 and other types
	 * give data_length. So VARCHAR2(30) reports 30, NUMBER(10,2) reports 10 and a bare NUMBER
	 * reports 0.
	 */
	public ResultSet getColumns(Connection connection, String catalog,
			String schemapattern, String tablePattern, String columnPattern)
			throws SQLException {

		PreparedStatement st = connection.prepareStatement(
				"SELECT NULL AS table_cat," +
				"t.owner AS table_schem, t.table_name AS table_name, t.column_name AS column_name, " +
				"DECODE (t.data_type," +
				"'CHAR',1," +
				"'VARCHAR2',12," +
				"'NUMBER',3," +
				"'LONG',-1," +
				"'DATE',91," +
				"'RAW',-3, " +
				"'LONG RAW',-4," +
				"'BLOB',2004," +
				"'CLOB',2005," +
				"'BFILE', -13," +
				"'FLOAT',6," +
				"'TIMESTAMP(6)',93, " +
				"'TIMESTAMP(6) WITH TIME ZONE', -101," +			
				"'TIMESTAMP(6) WITH LOCAL TIME ZONE',-102," +
				"'INTERVAL YEAR(2) TO MONTH',-103," +
				"'INTERVAL DAY(2) TO SECOND(6)',-104," +
				"'BINARY_FLOAT',100," +
				"'BINARY_DOUBLE',101," +
				"1111) AS data_type, t.data_type AS type_name, " +
				"DECODE (t.data_precision, null,decode(t.data_type, 'NUMBER',0, 'FLOAT',0, 'DOUBLE',0, 'REAL',0,t.data_length), t.data_precision) AS column_size, " +
				"0 AS buffer_length, " +
				"t.data_scale AS decimal_digits, " +
				"10 AS num_prec_radix, " +
				"DECODE (t.nullable,'N',0,1) AS nullable, " +
				"NULL AS remarks, " +
				"t.data_default AS column_def, " +
				"0 AS sql_data_type, " +
				"0 AS sql_datetime_sub, " +
				"t.data_length AS char_octet_length, " +
				"t.column_id AS ordinal_position, " +
				"DECODE (t.nullable,'N','NO','YES') AS is_nullable  " +
				"FROM all_tab_columns t " +
				"WHERE t.owner LIKE ? ESCAPE '/'   " +
				"AND t.table_name LIKE ? ESCAPE '/'   " +
				"AND t.column_name LIKE ? ESCAPE '/' " +
				"ORDER BY table_schem,table_name,ordinal_position " 
				);
		
		// The patterns use LIKE with '/' as the escape character, so a literal underscore is
		// written /_; a null pattern binds as NULL and, under SQL LIKE rules, matches no rows.
		st.setString(1, schemapattern);
		st.setString(2, tablePattern);
		st.setString(3, columnPattern);		
		return st.executeQuery();
	}

	/**
	 * DBMS_METADATA transform parameters apply to the whole session, so each flag is set before
	 * fetching and reset in the finally block. The result joins the object DDL, the comment DDL
	 * and the index DDL, each only when its DDLInfo flag is set. If the object DDL is requested
	 * but no row comes back, null is returned.
	 */
	public String getAdvancedDDL(Connection connection, DDLInfo ddlInfo)
			throws DDLException, SQLException {
		CallableStatement st = null;
		CallableStatement st1 = null;
		PreparedStatement pt = null;
		ResultSet rs = null;
		StringBuffer sb = new StringBuffer();
		try {
			// DEFAULT resets every session transform first, so flags from an earlier call do not
			// carry over; st1 is executed again at the end for the same reason.
			st1 = connection.prepareCall("{ call  DBMS_METADATA.SET_TRANSFORM_PARAM(DBMS_METADATA.SESSION_TRANSFORM,?) }");
			st1.setString(1, "DEFAULT");
			st1.execute();
			// One two-argument call is reused for every flag; each rebind and execute sets one
			// parameter.
			st = connection.
			prepareCall("{ call  DBMS_METADATA.SET_TRANSFORM_PARAM(DBMS_METADATA.SESSION_TRANSFORM,?, ?) }");
			final String STORAGE = "STORAGE";
			st.setString(1, STORAGE);
			st.setBoolean(2, ddlInfo.isGenerateStorage());
			st.execute();
			final String TABLESPACE = "TABLESPACE";
			st.setString(1, TABLESPACE);
			st.setBoolean(2, ddlInfo.isGenerateTablespace());
			st.execute();
			final String SEGMENT_ATTRIBUTES = "SEGMENT_ATTRIBUTES";
			st.setString(1, SEGMENT_ATTRIBUTES);
			st.setBoolean(2, ddlInfo.isGenerateSegment());
			st.execute();
			final String CONSTRAINTS = "CONSTRAINTS";
			st.setString(1, CONSTRAINTS);
			st.setBoolean(2, ddlInfo.isGenerateImportedKeys());
			st.execute();
			// Always on, so constraints come out as separate ALTER TABLE statements.
			final String CONSTRAINTS_AS_ALTER = "CONSTRAINTS_AS_ALTER";
			st.setString(1, CONSTRAINTS_AS_ALTER);
			st.setBoolean(2, true);
			st.execute();
			String ret = null;
			if (ddlInfo.isGenerateType()) {
		        pt = connection.prepareStatement("SELECT DBMS_METADATA.GET_DDL(?,?,?) FROM DUAL");
		        pt.setString(1, ddlInfo.getType());
		        pt.setString(2, ddlInfo.getName());
		        pt.setString(3, ddlInfo.getSchema());
		        rs = pt.executeQuery();
		        if (rs.next()) {
			        Clob clob = rs.getClob(1);
			        // The CLOB is read whole; getSubString is 1-based and the length is cast to
			        // int.
			        ret = clob.getSubString(1,(int)clob.length());
		        	sb.append(ret);		
		        	rs.close();         
		            pt.close();         
		        } else {
		        	// The finally block still resets the transforms and closes the statements on
		        	// this early return.
		        	return ret;
		        }
			}
				
			if(ddlInfo.isGenerateComment()) {
		        pt = connection.prepareStatement("SELECT DBMS_METADATA.GET_DEPENDENT_DDL(?,?,?) FROM DUAL");
		        pt.setString(1, "COMMENT");
		        pt.setString(2, ddlInfo.getName());
		        pt.setString(3, ddlInfo.getSchema());
				 // An SQLException here, such as when there are no comments, is swallowed, so only
				 // the comment part is lost.
				 try {
				        rs = pt.executeQuery();
				        if (rs.next()) {
					        Clob clob = rs.getClob(1);
				        	sb.append(clob.getSubString(1,(int)clob.length()));	
				        }
				 } catch (SQLException eo) {
					 //just skip comment
				 } finally {
			        if (rs != null) rs.close();         
			        pt.close();         
				 }
			}
			
			if(ddlInfo.isGenerateIndexes()) {
				pt = connection.prepareStatement("SELECT DBMS_METADATA.GET_DEPENDENT_DDL(?,?,?) FROM DUAL");
			    pt.setString(1, "INDEX");
			    pt.setString(2, ddlInfo.getName());
			    pt.setString(3, ddlInfo.getSchema());
				// Likewise, a failure drops only the index part.
				try {
				    rs = pt.executeQuery();
				    if (rs.next()) {
					    Clob clob = rs.getClob(1);
			        	sb.append(clob.getSubString(1,(int)clob.length()));	
				    }
				 } catch (SQLException eo) {
					//skip no index
				 } finally {
			        if (rs != null) rs.close();         
			        pt.close();         
				 }
			}
		} finally {
			// Re-executing st1 with its bound DEFAULT resets the session transforms; each cleanup
			// step has its own try, so one failure does not skip the rest.
			try { if (st1 != null){ st1.execute(); st1.close();} } catch (SQLException e) { }
			try { if (st != null) st.close(); } catch (SQLException e) { }
			// rs and pt may already be closed above; closing a closed JDBC object has no effect.
			try { if (rs != null){ rs.close();}} catch (SQLException e) { }
			try { if (pt != null){ pt.close();} } catch (SQLException e) { }
		}
        return sb.toString();		
	}	
	
	/**
	 * The superclass runs first so the column array is filled. After that, the table comment
	 * (table_type TABLE only) and the column comments are copied. Null or empty comments are
	 * skipped, so remarks stay as they were when the dictionary has none.
	 */
	public void setColumnAddedInfo(Connection connection,METable table, boolean quote)
			throws SQLException {
		super.setColumnAddedInfo(connection,table,quote);
		String sql ="select comments from all_tab_comments" +
					" where owner=? and"+
					" table_name=? and table_type=?";
		String sql1 ="select column_name,comments from all_col_comments" +
					" where owner=? and"+
					" table_name=? ";
		PreparedStatement st = null;
		ResultSet rs = null;
		MEColumn[] columns = table.getColumns();
		try{
			st = connection.prepareStatement(sql);
			st.setString(1, table.getSchema());
			st.setString(2, table.getName());
			st.setString(3, "TABLE");
			rs = st.executeQuery();
			if(rs.next()){
				String remarks = rs.getString("COMMENTS");
				if(remarks!=null && remarks.length()>0)
					table.setRemarks(remarks);
			}
			rs.close();
			st.close();
	
			st = connection.prepareStatement(sql1);
			st.setString(1, table.getSchema());
			st.setString(2, table.getName());
			rs = st.executeQuery();
			while(rs.next()){
				// A null from findColumn means no matching editor column, and that row is skipped.
				MEColumn column = findColumn(columns,rs.getString("COLUMN_NAME"));
				if (column != null){
					String remarks = rs.getString("COMMENTS");
					if(remarks!=null && remarks.length()>0)
						column.setRemarks(remarks);					
				}
			}
			rs.close();
		}
		finally{
			if(rs!=null )
				try {rs.close();} catch (SQLException e) { }
			if(st!=null )
				try {st.close();} catch (SQLException e) { }
		}
	}
	
	/**
	 * OracleSQLDialect inherits this, so both Oracle classes report oracle.
	 */
	public String getName() {		
		return "oracle";
	}
	
	/**
	 * NUMBER gets OPTIONAL here, matching getColumns, which reports a column size of 0 for NUMBER without
	 * a precision.
	 */
	public int checkSize(METypeInfo type){
		// Other types, and a null type, are decided by the superclass.
		if (type != null && type.getName().equalsIgnoreCase("NUMBER"))
			return OPTIONAL;
		else
			return super.checkSize(type);			
	}
}

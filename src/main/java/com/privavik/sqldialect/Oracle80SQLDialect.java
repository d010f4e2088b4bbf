/*
 * Oracle 8.0 variant of the Oracle 9 dialect that changes only how index information is read,
 * taking it straight from the driver's metadata.
 */
package com.privavik.sqldialect;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.dialect.Dialect;

/**
 * Oracle 8.0 dialect that reads index info from the JDBC metadata
 */
public class Oracle80SQLDialect extends Oracle9SQLDialect
{
    public Oracle80SQLDialect(Dialect hd)
    {
        super(hd);
    }
    
    /**
     * Passes every argument unchanged to DatabaseMetaData.getIndexInfo.
     */
    public ResultSet getIndexInfo(Connection con, String catalog, String schema, String table, boolean unique, boolean approximate) 
        throws SQLException
    {
        return con.getMetaData().getIndexInfo(catalog, schema, table, unique, approximate);
    }
    
}

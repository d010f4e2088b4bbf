/*
 * Holds one row of DatabaseMetaData.getTypeInfo, read by column label in the constructor. Reads of
 * PRECISION, NULLABLE and AUTO_INCREMENT fall back to defaults when the driver throws. Equality
 * and hashing use only the type name. DDLGenerator fetches these from its type-info map by type
 * name and reads getSqlCode.
 */
package com.privavik.eclipse.sqlexplorer.edittable;

import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class METypeInfo {
	private String name;
	private	int sqlCode;
	private	int maxPrecision;
	private	String literalPrefix;
	private	String literalSuffix;
	private	String createParams;
	private	short nullable;
	private	boolean caseSensitive;
	private	boolean searchable;
	private	boolean unsigned;
	private	boolean fixedPrecScale;
	private	boolean autoIncrement;
	private	String localeTypeName;
	private	short minimumScale;
	private	short maximumScale;
	private	int numPrecRadix;
	
	/**
	 * Reads the current row only, so the caller must have moved the result set onto a row. Per
	 * JDBC, SQL NULL in numeric or boolean columns reads as 0 or false.
	 */
	public METypeInfo(ResultSet rs) throws SQLException {
		name = rs.getString("TYPE_NAME");
		sqlCode = rs.getInt("DATA_TYPE");
		try {
			// A driver that throws on reading this column leaves the precision at 0.
			maxPrecision = rs.getInt("PRECISION");
		}
		catch (Exception e) {
			maxPrecision = 0;
		}
		literalPrefix = rs.getString("LITERAL_PREFIX");
		literalSuffix = rs.getString("LITERAL_SUFFIX");
		createParams = rs.getString("CREATE_PARAMS");
		// If getShort fails, NULLABLE is read again as BigDecimal. SQL NULL then gives
		// DatabaseMetaData.typeNoNulls.
		try {
			nullable = rs.getShort("NULLABLE");
		}
		catch (Exception e) {
			BigDecimal bd = rs.getBigDecimal("NULLABLE");
			if(bd == null) {
				nullable = DatabaseMetaData.typeNoNulls;
			} else {
				nullable = bd.shortValue();
			}
		}
		caseSensitive = rs.getBoolean("CASE_SENSITIVE");
		// Any non-zero search code counts as searchable; for example typeSearchable (3) gives
		// true, and typePredNone (0) gives false.
		searchable = rs.getShort("SEARCHABLE") != 0;
		unsigned = rs.getBoolean("UNSIGNED_ATTRIBUTE");
		fixedPrecScale = rs.getBoolean("FIXED_PREC_SCALE");
		try {
			// Catching Throwable means any failure on this column, including a missing label,
			// leaves autoIncrement false.
			autoIncrement = rs.getBoolean("AUTO_INCREMENT");
		}
		catch (Throwable e) {
			autoIncrement = false;
		}
		localeTypeName = rs.getString("LOCAL_TYPE_NAME");
		minimumScale = rs.getShort("MINIMUM_SCALE");
		maximumScale = rs.getShort("MAXIMUM_SCALE");
		numPrecRadix = rs.getInt("NUM_PREC_RADIX");
	}
	
	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public String getCreateParams() {
		return createParams;
	}

	public void setCreateParams(String createParams) {
		this.createParams = createParams;
	}

	public boolean isFixedPrecScale() {
		return fixedPrecScale;
	}

	public void setFixedPrecScale(boolean fixedPrecScale) {
		this.fixedPrecScale = fixedPrecScale;
	}

	public String getLiteralPrefix() {
		return literalPrefix;
	}

	public void setLiteralPrefix(String literalPrefix) {
		this.literalPrefix = literalPrefix;
	}

	public String getLiteralSuffix() {
		return literalSuffix;
	}

	public void setLiteralSuffix(String literalSuffix) {
		this.literalSuffix = literalSuffix;
	}

	public String getLocaleTypeName() {
		return localeTypeName;
	}

	public void setLocaleTypeName(String localeTypeName) {
		this.localeTypeName = localeTypeName;
	}

	public short getMaximumScale() {
		return maximumScale;
	}

	public void setMaximumScale(short maximumScale) {
		this.maximumScale = maximumScale;
	}

	public int getMaxPrecision() {
		return maxPrecision;
	}

	public void setMaxPrecision(int maxPrecision) {
		this.maxPrecision = maxPrecision;
	}

	public short getMinimumScale() {
		return minimumScale;
	}

	public void setMinimumScale(short minimumScale) {
		this.minimumScale = minimumScale;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public short getNullable() {
		return nullable;
	}

	public void setNullable(short nullable) {
		this.nullable = nullable;
	}

	public int getNumPrecRadix() {
		return numPrecRadix;
	}

	public void setNumPrecRadix(int numPrecRadix) {
		this.numPrecRadix = numPrecRadix;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	public int getSqlCode() {
		return sqlCode;
	}

	public void setSqlCode(int sqlCode) {
		this.sqlCode = sqlCode;
	}

	public boolean isUnsigned() {
		return unsigned;
	}

	public void setUnsigned(boolean unsigned) {
		this.unsigned = unsigned;
	}
	
	/**
	 * Compares only the type name, ignoring DATA_TYPE and every other field; for example, two rows
	 * named VARCHAR with different type codes are equal.
	 */
	public boolean equals(Object obj) {
		if(!(obj instanceof METypeInfo)) {
			return false;
		}
		if(obj == null) {
			return false;
		}
		METypeInfo info = (METypeInfo) obj;
		return name.equals(info.getName());
	}
	
	/**
	 * Hashes the same single field that equals compares, so equal objects share a hash code.
	 */
	public int hashCode() {
		return name.hashCode();
	}
}

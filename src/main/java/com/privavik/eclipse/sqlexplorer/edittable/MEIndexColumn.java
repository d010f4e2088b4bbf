package com.privavik.eclipse.sqlexplorer.edittable;

/**
 * One column of an MEIndex. ascDesc is "A", "D" or "" (unknown or not supported). Two index
 * columns are equal when their names are.
 */
public class MEIndexColumn {
	private String name;
	private String ascDesc;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAscDesc() {
		return ascDesc;
	}

	public void setAscDesc(String ascDesc) {
		this.ascDesc = ascDesc;
	}

	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof MEIndexColumn))
			return false;
		String other = ((MEIndexColumn) obj).name;
		return name == null ? other == null : name.equals(other);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}

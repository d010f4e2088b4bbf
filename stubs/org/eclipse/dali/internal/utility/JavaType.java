// Stand-in for the Dali JPA tools host class org.eclipse.dali.internal.utility.JavaType
// (not served by any registry): the Java type of a column, built from a Class.
package org.eclipse.dali.internal.utility;

public class JavaType {

	private Class javaClass;

	public JavaType(Class javaClass) {
		this.javaClass = javaClass;
	}

	public String toString() {
		return javaClass.getName();
	}
}

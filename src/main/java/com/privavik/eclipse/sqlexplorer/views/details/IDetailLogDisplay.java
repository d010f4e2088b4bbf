package com.privavik.eclipse.sqlexplorer.views.details;

/**
 * Where a detail tab reports a problem to the user.
 */
public interface IDetailLogDisplay {

	void setMessage(String message);
}

package com.privavik.eclipse.sqlexplorer.utils;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.id.UidIdentifier;

/**
 * Creates identifiers for new drivers and profiles; each is unique across runs.
 */
public class IdentifierFactory {

	private static final IdentifierFactory _instance = new IdentifierFactory();

	public static IdentifierFactory getInstance() {
		return _instance;
	}

	public IIdentifier createIdentifier() {
		return new UidIdentifier();
	}
}

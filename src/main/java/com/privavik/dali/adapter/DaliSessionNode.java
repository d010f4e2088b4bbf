package com.privavik.dali.adapter;

import com.privavik.eclipse.sqlexplorer.model.AbstractSchemaCatalogNode;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.dali.adapter.IDaliSessionNode;

public class DaliSessionNode implements IDaliSessionNode {

	private SessionTreeNode sessionTreeNode;

	public DaliSessionNode(SessionTreeNode sessionTreeNode) {
		super();
		this.sessionTreeNode = sessionTreeNode;
	}

	/**
	 * Catalogs are the top level when both schemas and catalogs are supported. Schemas are used
	 * only when catalogs are not, and catalogs otherwise. Returns an empty list without a session.
	 */
	public List getSchemas() {
		List list = new ArrayList();
		if (sessionTreeNode != null) {
			List schemas = null;
			if(sessionTreeNode.getDatabaseModel().supportsSchemas() && sessionTreeNode.getDatabaseModel().supportsCatalogs()) {
				schemas = sessionTreeNode.getDatabaseModel().getCatalogs();
			}else if(sessionTreeNode.getDatabaseModel().supportsSchemas()) {
				schemas = sessionTreeNode.getDatabaseModel().getSchemas();
			} else {
				schemas = sessionTreeNode.getDatabaseModel().getCatalogs();
			}
			
			Iterator iter = schemas.iterator();
			while (iter.hasNext()) {
				AbstractSchemaCatalogNode node = (AbstractSchemaCatalogNode) iter.next();
				list.add(new DaliSchemaNode(node));
			}
		}
		return list;
	}

	/**
	 * A missing session, or any failure reading the connection state, counts as closed.
	 */
	public boolean isClosed() {
		if (sessionTreeNode == null) {
			return true;
		}
		try {
			return sessionTreeNode.getConnection().getConnection().isClosed();
		} catch (Throwable e) {
			return true;
		}
	}
}

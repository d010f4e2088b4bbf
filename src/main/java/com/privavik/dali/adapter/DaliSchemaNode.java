package com.privavik.dali.adapter;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.AbstractSchemaCatalogNode;
import com.privavik.eclipse.sqlexplorer.model.SchemaNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.model.TableObjectTypeNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.dali.adapter.IDaliSchemaNode;

public class DaliSchemaNode implements IDaliSchemaNode {

	private AbstractSchemaCatalogNode node;

	public DaliSchemaNode(AbstractSchemaCatalogNode node) {
		this.node = node;
	}

	public String getName() {
		return node.getName();
	}

	/**
	 * A schema node holds its table-type folders directly. A catalog node may hold them directly
	 * or inside child schemas, searched one level deep.
	 */
	public List getTables() {
		List list = new ArrayList();
		Object[] children = null;
		if(node instanceof SchemaNode) {
			children = node.getChildren();
			for (int i = 0; i < children.length; i++) {
				if (children[i] instanceof TableObjectTypeNode) {
					addTables(list, (TableObjectTypeNode) children[i]);
				} 
			}
		} else {
			children = node.getChildren();
			for (int i = 0; i < children.length; i++) {
				Object current = children[i];
				if (current instanceof TableObjectTypeNode) {
					addTables(list, (TableObjectTypeNode) children[i]);
				} else if (current instanceof SchemaNode) {
					SchemaNode schemaNode = (SchemaNode) current;
					Object[] schemaChildren = schemaNode.getChildren();
					for (int j = 0; j < schemaChildren.length; j++) {
						if(schemaChildren[j] instanceof TableObjectTypeNode) {
							addTables(list,(TableObjectTypeNode) schemaChildren[j]);
						}
					}
				}
	
			}
		  }
		return list;
	}

	/**
	 * Only the folder whose name equals the localized "TABLE" text contributes, so other object
	 * types are skipped. Every child of that folder is cast to TableNode.
	 */
	private void addTables(List list, TableObjectTypeNode otn) {
		// match against the localized name of the table object type
		if (SQLExplorerPlugin.getBundleMessage("TABLE").equals(otn.getName())) {
			Object[] tables = otn.getChildren();
			for (int j = 0; j < tables.length; j++) {
				TableNode tableNode = (TableNode) tables[j];
				list.add(new DaliTableNode(tableNode));
			}
		}
	}
}

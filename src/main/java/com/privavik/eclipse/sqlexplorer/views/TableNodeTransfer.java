package com.privavik.eclipse.sqlexplorer.views;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Carries table nodes dragged from the DB Browser within the workbench. The nodes stay in this
 * instance; only a marker passes through the native drag and drop.
 */
public class TableNodeTransfer extends ByteArrayTransfer {

	private static final String TYPE_NAME = "com.privavik.eclipse.sqlexplorer.tablenodes"; //$NON-NLS-1$

	private static final int TYPE_ID = registerType(TYPE_NAME);

	private static final TableNodeTransfer INSTANCE = new TableNodeTransfer();

	private Object[] _nodes;

	private TableNodeTransfer() {
	}

	public static TableNodeTransfer getInstance() {
		return INSTANCE;
	}

	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	/**
	 * Keeps the dragged nodes (an Object[] of TableNode) and passes the type name natively.
	 */
	protected void javaToNative(Object object, TransferData transferData) {
		_nodes = (Object[]) object;
		super.javaToNative(TYPE_NAME.getBytes(), transferData);
	}

	protected Object nativeToJava(TransferData transferData) {
		Object bytes = super.nativeToJava(transferData);
		if (bytes instanceof byte[] && TYPE_NAME.equals(new String((byte[]) bytes)))
			return _nodes;
		return null;
	}

	protected boolean validate(Object object) {
		return object instanceof Object[];
	}

}

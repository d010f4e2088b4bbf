package com.privavik.dali.adapter;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.dali.adapter.IDaliConnectionProfileModel;
import org.eclipse.dali.adapter.IDaliDriverModel;

/**
 * Supplies the two Dali model adapters. A missing Dali interface surfaces as NoClassDefFoundError
 * rather than a null adapter.
 */
public class DaliAdapterFactory implements IAdapterFactory {
	
	private DaliConnectionProfileModel connectionProfileModel;

	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (IDaliConnectionProfileModel.class.equals(adapterType)) {
			// One model per factory, as each DaliConnectionProfileModel registers its own profile
			// listener.
			if (connectionProfileModel == null)
				connectionProfileModel = new DaliConnectionProfileModel();
			return connectionProfileModel;
		}

		if (IDaliDriverModel.class.equals(adapterType)) {
			return new DaliDriverModel();
		}
		
		// Null for any other adapter type.
		return null;
	}

	public Class[] getAdapterList() {
		// Same order as the checks in getAdapter: profile model first, driver model second.
		Class[] t = new Class[2];
		t[0] = IDaliConnectionProfileModel.class;
		t[1] = IDaliDriverModel.class;
		return t;
	}

}

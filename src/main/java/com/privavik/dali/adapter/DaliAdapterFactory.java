package com.privavik.dali.adapter;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Supplies the two Dali model adapters. Each interface is loaded by name on first use and cached
 * in a static field shared by getAdapter and getAdapterList.
 */
public class DaliAdapterFactory implements IAdapterFactory {
	
	static Class connectionProfileModelClassCache;
	static Class driverModelClassCache;
	
	private DaliConnectionProfileModel connectionProfileModel;

	public Object getAdapter(Object adaptableObject, Class adapterType) {
		// adapter interfaces are resolved by name on first use and cached
		
		Class clazz;
		
		clazz = connectionProfileModelClassCache;
		if (clazz == null) {
			Class clazzNoCache;
			try {
			    clazzNoCache = (Class.forName( "org.eclipse.dali.adapter.IDaliConnectionProfileModel"));
			} catch (ClassNotFoundException e) {
				// A missing interface surfaces as NoClassDefFoundError rather than a null adapter.
				throw new NoClassDefFoundError(e.getMessage());
			}
			clazz = clazzNoCache;
			//if code gets to here class has been loaded, cache value
			connectionProfileModelClassCache = clazz;
		}
		if (clazz.equals(adapterType)) {
			// One model per factory, as each DaliConnectionProfileModel registers its own profile
			// listener.
			if (connectionProfileModel == null)
				connectionProfileModel = new DaliConnectionProfileModel();
			return connectionProfileModel;
		}

		clazz = driverModelClassCache;
		if (clazz == null) {
			Class clazzNoCache;
			try {
                clazzNoCache = (Class.forName( "org.eclipse.dali.adapter.IDaliDriverModel"));
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			clazz = clazzNoCache;
			driverModelClassCache = clazz;
		}
		if (clazz.equals(adapterType)) {
			return new DaliDriverModel();
		}
		
		// Null for any other adapter type.
		return null;
	}

	public Class[] getAdapterList() {
		Class clazz;
		// Same order as the checks in getAdapter: profile model first, driver model second.
		Class[] t = new Class[2];

		clazz = connectionProfileModelClassCache;
		if (clazz == null) {
			Class clazzNoCache;
			try {
			    clazzNoCache = (Class.forName( "org.eclipse.dali.adapter.IDaliConnectionProfileModel"));
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			clazz = clazzNoCache;
			connectionProfileModelClassCache = clazz;
		}
				
		t[0] = clazz;

		clazz = driverModelClassCache;
		if (clazz == null) {
			Class clazzNoCache;
			try {            
			    clazzNoCache = (Class.forName( "org.eclipse.dali.adapter.IDaliDriverModel"));
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			clazz = clazzNoCache;
			driverModelClassCache = clazz;
		}
				
		t[1] = clazz;

		return t;
	}

}

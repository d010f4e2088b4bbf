/*
 * Keeps identifiable objects in a map from each object's exact runtime class to an
 * insertion-ordered map from identifier to object, so lookups must name that same class. Every
 * method locks the cache.
 */
package net.sourceforge.squirrel_sql.fw.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sourceforge.squirrel_sql.fw.id.IHasIdentifier;
import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.util.DuplicateObjectException;

/**
 * Objects kept per class and, within a class, by identifier, in the order they were added.
 */
public class XMLObjectCache {

	private Map _classes = new LinkedHashMap();

	public synchronized void add(IHasIdentifier obj) throws DuplicateObjectException {
		Map objects = (Map) _classes.get(obj.getClass());
		if (objects == null) {
			objects = new LinkedHashMap();
			_classes.put(obj.getClass(), objects);
		}
		// A second object with an equal identifier in the same class is rejected, and the first
		// one is kept.
		if (objects.containsKey(obj.getIdentifier())) {
			throw new DuplicateObjectException(obj.getClass().getName() + " " + obj.getIdentifier()); //$NON-NLS-1$
		}
		objects.put(obj.getIdentifier(), obj);
	}

	public synchronized IHasIdentifier get(Class cls, IIdentifier id) {
		Map objects = (Map) _classes.get(cls);
		return objects == null ? null : (IHasIdentifier) objects.get(id);
	}

	public synchronized void remove(Class cls, IIdentifier id) {
		Map objects = (Map) _classes.get(cls);
		if (objects != null) {
			// An unknown class or identifier is ignored. The class's inner map stays even when it
			// is emptied, so getAllClasses still lists that class.
			objects.remove(id);
		}
	}

	public synchronized Class[] getAllClasses() {
		return (Class[]) _classes.keySet().toArray(new Class[_classes.size()]);
	}

	/**
	 * Iterates over a snapshot, so the cache may change while the iterator is used.
	 */
	public synchronized Iterator getAllForClass(Class cls) {
		Map objects = (Map) _classes.get(cls);
		return objects == null ? new ArrayList().iterator() : new ArrayList(objects.values()).iterator();
	}
}

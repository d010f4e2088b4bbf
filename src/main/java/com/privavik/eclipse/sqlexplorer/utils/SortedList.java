package com.privavik.eclipse.sqlexplorer.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

/**
 * A list kept in the order of its comparator: add puts an element after those that compare
 * equal to it.
 */
public class SortedList extends ArrayList {

	private static final long serialVersionUID = 1L;

	private Comparator _comparator;

	public SortedList(Comparator comparator) {
		_comparator = comparator;
	}

	public boolean add(Object o) {
		int low = 0, high = size();
		while (low < high) {
			int mid = (low + high) >>> 1;
			if (_comparator.compare(get(mid), o) <= 0)
				low = mid + 1;
			else
				high = mid;
		}
		super.add(low, o);
		return true;
	}

	public boolean addAll(Collection c) {
		for (Iterator it = c.iterator(); it.hasNext();) {
			add(it.next());
		}
		return !c.isEmpty();
	}
}

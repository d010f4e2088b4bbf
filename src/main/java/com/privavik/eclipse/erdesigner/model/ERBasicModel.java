/*
 * The base model for diagram elements, keeping an ordered child list and notifying registered
 * PropertyChangeListeners of changes. Adding and removing a child both fire CHILDREN with a null
 * old value and the child as new value.
 */
package com.privavik.eclipse.erdesigner.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

public class ERBasicModel {
	public static final String CHILDREN="children"; //$NON-NLS-1$
	public static final String INPUTS = "inputs"; //$NON-NLS-1$
	public static final String OUTPUTS = "outputs"; //$NON-NLS-1$
	
	private ArrayList children = new ArrayList(10);
	/**
	 * Marked transient so Java serialization skips the listener list.
	 */
	protected transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	
	public void addPropertyChangeListener(PropertyChangeListener l){
		listeners.addPropertyChangeListener(l);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener l){
		listeners.removePropertyChangeListener(l);
	}
	public void firePropertyChange(String propName,Object old,Object nue){
		listeners.firePropertyChange(propName,old,nue);
	}
	public void fireStructureChange(String propName,Object nue){
		// PropertyChangeSupport drops an event only when old and new are equal and non-null, so a
		// null old value always delivers it.
		listeners.firePropertyChange(propName,null, nue);
	}
	/** Add a child element to this element**/
	public void addChild(ERBasicModel child,int index){
		// A negative index appends; an index above the size makes ArrayList throw
		// IndexOutOfBoundsException.
		if(index >= 0)
			children.add(index,child);
		else
			children.add(child);
		fireStructureChange(CHILDREN,child);
	}
	/** Add a child element to this element**/
	public void addChild(ERBasicModel child){
		addChild(child,-1);
	}		
	/** Remove a child element from this element**/
	public void removeChild(ERBasicModel child){
		// A child not in the list leaves it unchanged but still fires the event.
		children.remove(child);
		fireStructureChange(CHILDREN,child);
	}
	public List getChildren(){
		// Returns the live list, so direct changes through it fire no events.
		return children;
	}
}

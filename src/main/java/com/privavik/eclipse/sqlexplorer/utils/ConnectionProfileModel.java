/*
 * Keeps the connection profiles in a list sorted by name, ignoring case, next to a DataCache that
 * owns storing them. The list is loaded from the cache once in the constructor; addProfile and
 * removeProfile then update both collections and notify the registered listeners, while
 * saveProfiles hands persistence to the cache. Duplicate-name checks scan the sorted list, also
 * ignoring case.
 */
package com.privavik.eclipse.sqlexplorer.utils;

import java.util.Comparator;
import java.util.Iterator;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;
import net.sourceforge.squirrel_sql.fw.util.DuplicateObjectException;

import org.eclipse.core.runtime.ListenerList;

public class ConnectionProfileModel {
    private static class ProfileComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            ISQLAlias p1 = (ISQLAlias) o1;
            ISQLAlias p2 = (ISQLAlias) o2;
            // "Prod" and "prod" compare equal; a null name throws NullPointerException.
            return p1.getName().compareToIgnoreCase(p2.getName());
        }
    }
    
    /**
     * Holds no state, so one instance serves every model.
     */
    private static Comparator _comparator = new ProfileComparator();
    
    private SortedList _sortedProfiles;
    
    private DataCache _cache;
    
    private ListenerList listeners = new ListenerList();
    
    public ConnectionProfileModel(DataCache cache) {
        super();
        _cache = cache;
        _sortedProfiles = new SortedList(_comparator);
        // After this initial load, addProfile and removeProfile keep the list and the cache in
        // step.
        _sortedProfiles.addAll(_cache.profiles());
    }
    
    public Object[] getElements() {
        return _sortedProfiles.toArray();
    }
    
    public void removeProfile(IConnectionProfile profile) {
        // The return values are not checked, so listeners hear of a removal even when the profile
        // was in neither collection.
        _sortedProfiles.remove(profile);
        _cache.removeProfile(profile);
        profileRemoved();
    }
    
    public void addProfile(IConnectionProfile profile) throws DuplicateObjectException {
        // The cache is asked first, so a DuplicateObjectException leaves the sorted list as it
        // was and no listener is notified.
        _cache.addProfile(profile);
        _sortedProfiles.add(profile);
        profileAdded();
    }
    
    public IConnectionProfile createProfile(IIdentifier id) {
        return _cache.createProfile(id);
    }
    
    public boolean containsProfileName(String name,IConnectionProfile exceptThisOne){
        if( getDuplicateProfile(name,exceptThisOne) != null)
            return true;
        return false;
    }
    
    public IConnectionProfile getDuplicateProfile(String name,IConnectionProfile exceptThisOne){
        for( Iterator iter = _sortedProfiles.iterator(); iter.hasNext();){
            IConnectionProfile profile = (IConnectionProfile)iter.next();
            // exceptThisOne is compared by identity, so the profile being edited may keep its own
            // name; passing null excludes nothing, and a null name throws NullPointerException.
            if( name.equalsIgnoreCase(profile.getName()) && profile != exceptThisOne){
                return profile;    
            }
        }
        return null;
    }

    /**
     * Saves all connection profiles
     */
    public void saveProfiles() {
        _cache.saveProfiles();
    }

    public DataCache getCache() {
        return _cache;
    }
    
    public void addListener(IConnectionProfileListener listener) {
        // Adding a listener that is already registered has no effect, since ListenerList ignores
        // duplicates.
        listeners.add(listener);
    }
    
    public void removeListener(IConnectionProfileListener listener) {
        listeners.remove(listener);
    }
    
    public void profileAdded() {
        // getListeners returns a snapshot, so listeners added or removed during the loop do not
        // change this round of notification.
        final Object[] listenerList = listeners.getListeners();
        for (int i=0; i<listenerList.length; i++) {
            //ignore failing listeners so the remaining ones are still notified
            try {
                IConnectionProfileListener listener = (IConnectionProfileListener)listenerList[i];
                listener.profileAdded();
            } catch (Throwable e) {}            
        }
    }
    
    public void profileRemoved() {
        final Object[] listenerList = listeners.getListeners();
        for (int i=0; i<listenerList.length; i++) {
            //ignore failing listeners so the remaining ones are still notified
            try {
                IConnectionProfileListener listener = (IConnectionProfileListener)listenerList[i];
                listener.profileRemoved();
            } catch (Throwable e) {}            
        }
    }
    
}

/*
 * Keeps an editable view of the drivers held in a DataCache and records edits so they can be
 * applied to the cache later. The constructor and update() rebuild sortedList from
 * cache.drivers(), using the case-insensitive name comparator. addDriver and removeDriver change
 * that view at once and queue the driver in addList or removeList. commitChangesToCache then
 * pushes removals, then additions, to the cache and empties both lists. The lookup methods search
 * the view, so they see edits not yet committed, while getDriver and createDriver go straight to
 * the cache.
 */
package com.privavik.eclipse.sqlexplorer.utils;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.sqlexplorer.model.SQLExplorerUtil;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.util.DuplicateObjectException;

import org.eclipse.core.runtime.Path;

public class DriverModel {
    private SortedList sortedList;
    private DataCache cache;
    /**
     * Drivers added since the last commit or clearChangeLists; each is passed to cache.addDriver
     * on commit.
     */
    private ArrayList addList = new ArrayList();
    /**
     * Drivers removed from the view since the last commit or clear; each is passed to
     * cache.removeDriver on commit, before any additions.
     */
    private ArrayList removeList = new ArrayList();
    
    
    public DriverModel(DataCache cache)
    {
        this.cache = cache;
        sortedList = new SortedList(iSQLDriverComparator);
        sortedList.addAll(cache.drivers());
    }
    
    public void update()
    {
        // Rebuilds the view from the cache alone; addList and removeList are left as they are, so
        // queued edits still apply on the next commit.
        sortedList = new SortedList(iSQLDriverComparator);
        sortedList.addAll(cache.drivers());        
    }
    
    public int size()
    {
        return sortedList.size();
    }
    
    public ISQLDriver getElement(int index)
    {
        return (ISQLDriver) sortedList.get(index);
    }
    
    public Object[] getElements()
    {
        return sortedList.toArray();
    }
    
    public void saveDrivers()
    {
        cache.saveDrivers();
    }
    
    public void removeDriver(ISQLDriver driver)
    {
        // The cache is not touched here, so clearChangeLists can still drop this removal.
        removeList.add(driver);
		sortedList.remove(driver);
    }
    
    public ISQLDriver getDriver(IIdentifier identifier)
    {
        return cache.getDriver(identifier);
    }
    
    public ISQLDriver createDriver(IIdentifier identifier)
    {
        return cache.createDriver(identifier);
    }
    
    public void addDriver(ISQLDriver driver) throws MalformedURLException, IllegalAccessException,
	 InstantiationException, ClassNotFoundException
    {
        // Registration happens now and may throw; if it does, the driver is neither queued nor
        // added to the view.
        cache.registerDriver(driver);
        addList.add(driver);
        sortedList.add(driver);
    }
    
	public boolean containsDriverName(String name, ISQLDriver source) 
	{
		if (getDuplicateDriver(name, source) != null)
			return true;
		else
			return false;
	}            

	public ISQLDriver getDuplicateDriver(String name, ISQLDriver source) 
	{
		for(Iterator iterator = sortedList.iterator(); iterator.hasNext();)
		{
			ISQLDriver driver = (ISQLDriver) iterator.next();
		    // A match needs an equal name ignoring case, a different object than source (identity,
		    // not equals), and jar names that Util.isNullOrEmpty does not flag. So a driver being
		    // edited never counts as its own duplicate.
		    if (name.equalsIgnoreCase(driver.getName()) &&
		    		driver != source &&
					!Util.isNullOrEmpty(driver.getJarFileNames()))
				return driver;
		}
		return null;
	}

    public ISQLDriver getDriverForClass(String driverClassName)
    {
        for(Iterator iterator = sortedList.iterator(); iterator.hasNext();)
		{
			ISQLDriver driver = (ISQLDriver) iterator.next();
		    // The class name must match exactly, case included. The first valid match in view
		    // order is returned.
		    if (SQLExplorerUtil.isDriverValid(driver) && driverClassName.equals(driver.getDriverClassName()))
				return driver;
		}
		return null;
    }
    

    public List getDriverClassPaths() {
        List classPaths = new ArrayList();
        for (Iterator iter = sortedList.iterator(); iter.hasNext();) {
			ISQLDriver driver = (ISQLDriver) iter.next();
			// Each jar of each valid driver becomes one Path, in view order, so a jar shared by
			// two drivers appears twice.
			if (SQLExplorerUtil.isDriverValid(driver)) {
				String [] jarFileNames = driver.getJarFileNames();
				for (int i=0; i<jarFileNames.length; i++) {
					classPaths.add(new Path(jarFileNames[i]));
				}
			}
        }
        return classPaths;
    }

    /**
     * @throws IllegalAccessException 
     * @throws ClassNotFoundException 
     * @throws MalformedURLException 
     * @throws DuplicateObjectException 
     * @throws InstantiationException 
     */
    public void commitChangesToCache() throws DuplicateObjectException, MalformedURLException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Removals run before additions. If a cache call throws, the loops stop and
        // clearChangeLists is skipped, so both lists keep all their entries.
        for (Iterator iter = removeList.iterator(); iter.hasNext();) {
			ISQLDriver driver = (ISQLDriver) iter.next();
            cache.removeDriver(driver);
        }
        for (Iterator iter = addList.iterator(); iter.hasNext();) {
			ISQLDriver driver = (ISQLDriver) iter.next();
            cache.addDriver(driver);
        }
        clearChangeLists();
    }

    public void clearChangeLists() {
        addList.clear();
        removeList.clear();
    }
    
    public static ISQLDriverComparator iSQLDriverComparator =
		new ISQLDriverComparator();		
			
	private static class ISQLDriverComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			// Compares names ignoring case, so "oracle" and "Oracle" give 0; a null name throws
			// NullPointerException.
			return ((ISQLDriver) o1).getName().compareToIgnoreCase(
					((ISQLDriver) o2).getName());
		}
			
	}    
}

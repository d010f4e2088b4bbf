package net.sourceforge.squirrel_sql.fw.xml;

import com.privavik.eclipse.sqlexplorer.Messages;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;

import net.sourceforge.squirrel_sql.fw.id.IHasIdentifier;
import net.sourceforge.squirrel_sql.fw.util.DuplicateObjectException;

/**
 * Cache that is filled from and written to XML through NewXMLBeanReader and NewXMLBeanWriter, and
 * that remembers whether the last loaded file marked its passwords as encrypted.
 */
public class NewXMLObjectCache extends XMLObjectCache {

	private boolean encrypted = false;

	/**
	 * Did the file that was loaded indicate that the passwords were encrypted
	 * 
	 * @return true if passwords encrypted else false
	 */
	public boolean isEncrypted() {
		return encrypted;
	}

	/**
	 * Read cache from file.
	 * 
	 * @param path
	 *           Name of file to load.
	 * @throws FileNotFoundException
	 * @throws XMLException
	 */
	public void load(final String path) throws FileNotFoundException, XMLException, DuplicateObjectException {
		this.load(path, null);
	}	

	/**
	 * Read cache from a reader, optionally skipping objects already in the cache.
	 */
	public void load(final Reader is, ClassLoader loader, boolean ignoreDuplicates) throws XMLException, DuplicateObjectException {

		NewXMLBeanReader reader = new NewXMLBeanReader();
		reader.load(is, loader);
		// Overwritten on every load, so this reflects the last file read; it is set before any
		// object is added and stays set even if the loop below then throws.
		encrypted = reader.isPassEncrypted();
		
		Iterator it = reader.iterator();
		while (it.hasNext()) {
			final Object obj = it.next();
			// Objects added before a failure stay in the cache, so a load is not all-or-nothing.
			if (!(obj instanceof IHasIdentifier)) {
				throw new XMLException(Messages.NewXMLObjectCache_error_Trying_to_load_object_that_doesnt_implement_HasIdentifier);
			}
			try
			{
				add((IHasIdentifier) obj);
			} catch (DuplicateObjectException dupEx)
			{
				// With ignoreDuplicates set, the duplicate is skipped and loading continues.
				if(!ignoreDuplicates)
				{
					throw dupEx;
				}
				
			}
			
		}
		
	}		
	
	/**
	 * Read cache from file.
	 * 
	 * @param path
	 *           Name of file to load.
	 * @param classLoader
	 *           Loader for loading cache classes.
	 * @throws FileNotFoundException
	 * @throws XMLException
	 */
	public void load(final String path, final ClassLoader classLoader) throws FileNotFoundException, XMLException, DuplicateObjectException {

		NewXMLBeanReader reader = new NewXMLBeanReader();
		reader.load(path, classLoader);
		encrypted = reader.isPassEncrypted();
		
		Iterator it = reader.iterator();
		while (it.hasNext()) {
			final Object obj = it.next();
			if (!(obj instanceof IHasIdentifier)) {
				throw new XMLException(Messages.NewXMLObjectCache_error_Trying_to_load_object_that_doesnt_implement_HasIdentifier);
			}
			// A duplicate here always aborts the load.
			add((IHasIdentifier) obj);
		}
		
	}

	/**
	 * Save the cache to a file.
	 * 
	 */
	public synchronized void save(final String path) throws IOException, XMLException {

		NewXMLBeanWriter wtr = new NewXMLBeanWriter();
		// Output is grouped by class, in the order getAllClasses returns them.
		Class<?>[] classes = getAllClasses();
		for (int i = 0; i < classes.length; ++i) {
			Iterator it = getAllForClass(classes[i]);
			while (it.hasNext()) {
				wtr.addToRoot(it.next());
			}
		}
		wtr.save(path);
	}

	/**
	 * Save all beans of a specific class to a file.
	 * 
	 * @param path
	 *           Name of file to write to.
	 * @param cls
	 *           Class of objects to be written.
	 * @throws IOException
	 * @throws XMLException
	 */
	public synchronized void saveAllForClass(final String path, final Class cls) throws IOException, XMLException {

		NewXMLBeanWriter wtr = new NewXMLBeanWriter();
		Iterator it = getAllForClass(cls);
		while (it.hasNext()) {
			wtr.addToRoot(it.next());
		}
		wtr.save(path);
	}

}

/*
 * Imports JDBC driver definitions and connection profiles from another workspace's metadata
 * folder, which the user picks on a single ImportDriverProfileWizardPage; that page's completeness
 * alone enables Finish. On finish, both XML files are loaded into one object cache, and configured
 * drivers are indexed by identifier. Each cached profile is then added, or, when a profile of that
 * name already exists, added or skipped according to a Yes / Yes to all / No / No to all prompt.
 * An added profile either reuses a matching driver already in the model or brings its own driver
 * under a unique name, and its stored password is decrypted before it joins the profile model.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.SQLExplorerUtil;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfile;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfileModel;
import com.privavik.eclipse.sqlexplorer.utils.DataCache;
import com.privavik.eclipse.sqlexplorer.utils.DriverModel;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;
import net.sourceforge.squirrel_sql.fw.xml.NewXMLObjectCache;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

/**
 * Wizard used for importing driver and profile information from another workspace.
 */
public class ImportDriverProfileWizard 
            extends Wizard
            implements IWorkbenchWizard, IImportWizard
{
	private static ImageDescriptor WIZBANNER_DESCRIPTOR = ImageDescriptor
			.createFromURL(SQLExplorerImages.getImportWizardBannerIcon());
	/**
	 * Starting value of the per-import decision; it differs from the JFace YES_TO_ALL_ID and
	 * NO_TO_ALL_ID values that may replace it, so the prompt keeps appearing until one of those is
	 * chosen.
	 */
	private static final int ASK = 0;
	
	/**
	 * Created in addPages, and read by canFinish and performFinish, so both rely on the page
	 * having been added first.
	 */
	private ImportDriverProfileWizardPage importPage;

    public ImportDriverProfileWizard() {
        setWindowTitle( ImportDriverProfileWizardPage.PAGE_TITLE );
        setDefaultPageImageDescriptor(WIZBANNER_DESCRIPTOR);
    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {}

    public void addPages() {
        importPage = new ImportDriverProfileWizardPage();
        addPage( importPage );
    }

    /**
     * Finish is enabled only while the page's last validation gave no error status.
     */
    public boolean canFinish() {
        return importPage.isPageComplete();
    }

    public boolean performCancel() {
        return true;
    }
    
    public boolean performFinish() {
        DriverModel driverModel = SQLExplorerPlugin.getDefault().getDriverModel();
        // The driver model's change lists are reset before anything is added here; each driver
        // added below is followed by commitChangesToCache.
        driverModel.clearChangeLists();
        
    	ConnectionProfileModel profileModel = SQLExplorerPlugin.getDefault().getProfileModel();
    	
    	int yesToAll = ASK;
    	String workspaceLoc = importPage.getMetadataLocation();
    	NewXMLObjectCache cache = new NewXMLObjectCache();
    	
    	try {
	    	// Both files are read from the folder the page validated, e.g.
	    	// "/ws/.metadata/.plugins/com.privavik.eclipse.sqlexplorer/SQLDrivers.xml"; a load
	    	// failure goes to the outer catch, so nothing is imported.
	    	cache.load( workspaceLoc + "/SQLDrivers.xml");
	    	cache.load( workspaceLoc + "/ConnectionProfiles.xml");

	    	// Maps each driver identifier found in the imported files to its driver; profiles look
	    	// up their driver here through getDriverIdentifier.
	    	Map oldNewDrivers = new HashMap();
	    	
	    	for( Iterator it = cache.getAllForClass( SQLDriver.class ); it.hasNext(); ) {
	    		SQLDriver driver = (SQLDriver) it.next();

	    		// Drivers that SQLExplorerUtil does not consider configured stay out of the map,
	    		// so any profile using them is skipped below.
	    		if ( !SQLExplorerUtil.isDriverConfigured(driver) ) 
	    		{
	    		    continue;
	    		}
	    		
                oldNewDrivers.put(driver.getIdentifier(), driver);
	    	}

	    	DataCache.StringEncrypter stringEncrypter = new DataCache.StringEncrypter("DES");
	    	
	    	for( Iterator it = cache.getAllForClass( ConnectionProfile.class ); it.hasNext(); ) {
        	    ConnectionProfile profile = (ConnectionProfile) it.next();
        	    String profName = profile.getName();
        	    boolean isProfileAdded = false;
        	    // A null result means no name clash, and the profile is added without asking.
        	    IConnectionProfile existingProfile = profileModel.getDuplicateProfile(profName, null);
        	    
        	    if (existingProfile != null) {
	        		// Once Yes to all is chosen, every later clash is added without a prompt; once
	        		// No to all is chosen, isProfileAdded stays false, so every later clash is
	        		// skipped.
	        		if( yesToAll == ASK ) {
	        			// button indices: 0 yes, 1 yes to all, 2 no, 3 no to all; closed (-1) is no
	        	    	int res = showMessage( profName );
		        		isProfileAdded = res == 0 || res == 1;
		        		if( res == 1 ) yesToAll = IDialogConstants.YES_TO_ALL_ID;
		        		if( res == 3 ) yesToAll = IDialogConstants.NO_TO_ALL_ID;
		        	}	
		        	if( isProfileAdded || yesToAll == IDialogConstants.YES_TO_ALL_ID ) {
	        	    	isProfileAdded = true;
	        	    }        	    	
        	    } else {
        	    	isProfileAdded = true;
        	    }
        	    
		      	if( isProfileAdded ) {
         	    	// With no entry, because the driver was unconfigured or absent, the profile is
         	    	// not imported and any existing profile of that name is kept.
         	    	ISQLDriver newDriver = (ISQLDriver)oldNewDrivers.get(profile.getDriverIdentifier());
         	    	if(newDriver != null)
         	    	{
         	    		// A driver already in the model with the same class name and jar files is
         	    		// reused by redirecting the profile's driver identifier, so no duplicate
         	    		// driver is created.
         	    		ISQLDriver reusableDriver = DatabaseDriverWizardMainPage.getReusableDriver(driverModel,
         	    				newDriver.getDriverClassName(), newDriver.getJarFileNames());
         	    		if (reusableDriver == null)
         	    		{
         	    			String driverName = newDriver.getName();
         	    			String newName = driverName;
         	    			// Finds the first free name: if "MyDriver" is taken and "MyDriver (2)"
         	    			// is free, the loop ends with i at 3 and the driver is renamed; if
         	    			// "MyDriver" is free, i stays 2 and the name is kept.
         	    			int i = 2;
         	    			while (driverModel.getDuplicateDriver(newName, null) != null)
         	    			{
         	    				newName = driverName + " (" + (i++) + ")";
         	    			}
         	    			if (i > 2)
         	    			{
         	    				newDriver.setName(newName);
         	    			}
	        				try {
	        					// A ClassNotFoundException shows an error, logs it and skips this
	        					// profile, so any existing profile of the same name is kept.
	        					driverModel.addDriver( newDriver );
	        				} catch (ClassNotFoundException e) {
	        					MessageDialog.openError(null, Messages.ImportDriverProfileWizard_title_error_importing_driver, 
	        							MessageFormat.format(Messages.ImportDriverProfileWizard_message_driver_invalid, new Object[]{profName}));
	        					SQLExplorerPlugin.error("Driver class not found, driver not imported", e);
	        					continue;
	        				}
		        			driverModel.commitChangesToCache();
         	    		}
         	    		else
         	    		{
         	    			profile.setDriverIdentifier(reusableDriver.getIdentifier());
         	    		}
         	    	}
         	    	else
         	    	{
         	    		continue;
         	    	}
		      		//if we have password decrypt it
		      		String password = profile.getPassword();
		      		// Only non-empty passwords are decrypted, using the one DES StringEncrypter
		      		// made before the loop; an exception from decrypt ends the whole import
		      		// through the outer catch.
		      		if (!Util.isNullOrEmpty(password))
		      		{
		      			profile.setPassword(stringEncrypter.decrypt(password));
		      		}
		      		
        	    	// the existing profile goes only once its replacement is sure to be added
        	    	if (existingProfile != null)
        	    		profileModel.removeProfile( existingProfile );
        	    	profileModel.addProfile( profile );
        	    }
        	}

        	// True closes the wizard even when some profiles were skipped.
        	return true;
	    	
    	} catch( Exception ex ) {
    	    // Drivers and profiles added before the failure stay in their models; false keeps the
    	    // wizard open.
    	    SQLExplorerPlugin.error( "Error importing driver and profile information", ex ); //$NON-NLS-1$
    	    return false;
    	}
    }

	/**
	 * Returns the index of the pressed button in the order of the labels array; the dialog opens
	 * with No, index 2, as its default button.
	 */
	private int showMessage( String profName ) {
		String message = MessageFormat.format(Messages.ImportDriverProfileWizard_message_driver_exists, new Object[]{profName});
		return new MessageDialog(
		    		getShell(), 
		    		Messages.ImportDriverProfileWizard_title_driver_exists, 
		    		null, 
		    		message, 
		    		MessageDialog.QUESTION, 
		    		new String[] {
		    				IDialogConstants.YES_LABEL, 
		    				IDialogConstants.YES_TO_ALL_LABEL, 
		    				IDialogConstants.NO_LABEL, 
		    				IDialogConstants.NO_TO_ALL_LABEL
			    	}, 
		    		2
		    	).open();
	}
}

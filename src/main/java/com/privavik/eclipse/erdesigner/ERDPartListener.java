package com.privavik.eclipse.erdesigner;

import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.sqlexplorer.Messages;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * ERDPartListener intercepts ERDiagram Editors' activations and validates
 * the state of the editor against the current state of the underlying file
 * system state. If the Editor's file is found not to be in sync with disk
 * state (which can occur with underlying file hard delete or directory move
 * operations), the users is notified and given the option of closing the editor
 * or saving the editor's contents in a new location. 
 */
public class ERDPartListener implements IPartListener, IWindowListener {
	
    private IPartService partService;
    /**
     * This guards against re-entry. The dialog opened during a check can cause the editor to be
     * activated again, and without the flag the check would nest.
     */
    private boolean isHandlingActivation;
    private boolean sanityCheckingEnabled;
    private ERDesignerEditor editor;
    private IWorkbenchPart activePart;
    
    public ERDPartListener(ERDesignerEditor editor, IPartService partService)
    {
    	this.partService = partService;
    	this.editor = editor;
        sanityCheckingEnabled = true;
    	this.partService.addPartListener(this);
    }
    
    public void partActivated(IWorkbenchPart part) {
    	this.activePart = part;
    	handleActivation();
    }
    
    private void handleActivation() {
    	if (isHandlingActivation)
            return;
    	
    	// Only the editor this listener was built for is checked. partDeactivated clears
    	// activePart, so a deferred call from windowActivated does nothing unless that editor is
    	// still active.
    	if (activePart!=editor)
    		return;
    	
    	isHandlingActivation = true;    	
    	try {
            safelySanityCheckState(editor.getEditorInput());
        } finally {
            isHandlingActivation = false;
        }                
	}
    
    private void safelySanityCheckState(IEditorInput input) {
        
        boolean enabled;
        // The flag is read under the editor's lock, the same lock enableSanityChecking takes to
        // write it.
        synchronized (editor) {
             enabled = this.sanityCheckingEnabled;
        }
        
        // Only inputs backed by a plain file path are checked; any other input kind is skipped.
        if (enabled && input instanceof FileStoreEditorInput) {
        	File editorFile = new File(((FileStoreEditorInput) input).getURI());
            if (editorFile == null || !editorFile.exists())
                handelEditorInputChanged();            
        }
    }

	/**
	 * 
	 * Notify the user that the file input backing this editor has changed
	 * location or has been deleted.  Allow the user to close this editor
	 * or define a new site to save this editor's content.
	 * 
	 */
    private void handelEditorInputChanged() {
    	MessageDialog dialog = new MessageDialog(editor.getEditorSite().getShell(), Messages.ERDPartListener_title_file_changed,
    	        null, Messages.ERDPartListener_message_file_deleted, 
    			MessageDialog.QUESTION, new String[] { Messages.ERDPartListener_button_save, Messages.ERDPartListener_button_close }, 0);
    	// Index 0 is the first button (Save) and is also the default.
    	if (dialog.open() == 0) {
    	    editor.doSaveAs();
    	    //
    	    // reset the flag manually so that partActivated verifies the
    	    // state of the saved editor again
    	    //        	
    	    isHandlingActivation = false;
    	    // If the input still points at a missing file after this, the dialog is shown again.
    	    partActivated(editor);
    	} else {
    	    // Checking is turned off before the close is queued, so activations in the meantime do
    	    // not reopen the dialog.
    	    enableSanityChecking(false);
    	    SWTUtil.postOnDisplayQueue(new Runnable() {
    	        public void run() {
    	            editor.closeEditor(false);
    	        }
    	    });
    	}
    }
    
    public void enableSanityChecking(boolean enabled) {
        synchronized (editor) {
            this.sanityCheckingEnabled = enabled;    
        }   
    }
	
	public void partBroughtToTop(IWorkbenchPart part) {}
	public void partClosed(IWorkbenchPart part) {}
	public void partDeactivated(IWorkbenchPart part) {
		activePart = null;
	}
	public void partOpened(IWorkbenchPart part) {}
	
	/**
	 * partService is nulled here, so calling dispose a second time would throw a
	 * NullPointerException.
	 */
	public void dispose() {
		partService.removePartListener(this);
		partService = null;
	}
	
	public void windowActivated(final IWorkbenchWindow window) {
		if ( window == editor.getEditorSite().getWorkbenchWindow() )
			window.getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					handleActivation();
				}
			});
	}
	
	public void windowClosed(IWorkbenchWindow window) {
	}
	public void windowDeactivated(IWorkbenchWindow window) {}
	
	public void windowOpened(IWorkbenchWindow window) {
	}
}

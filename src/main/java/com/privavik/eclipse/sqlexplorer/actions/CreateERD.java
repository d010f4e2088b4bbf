/*
 * Creates an entity-relationship diagram file from tables of a schema or catalog node in the
 * database view. run() asks for a target .mer path: a workspace Save As dialog inside the IDE, or
 * a native file dialog in RCP mode. It then lets the user pick tables in a wizard and schedules a
 * background job. The job builds the diagram from the chosen table nodes, adds relationships, and
 * opens and saves it in the ER designer editor on the UI thread. run() stores the target file and
 * the active page in fields that the job reads later, so both are set before the job is scheduled.
 */
package com.privavik.eclipse.sqlexplorer.actions;

import com.privavik.eclipse.core.util.PlatformUtil;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.erdesigner.ERDesignerEditor;
import com.privavik.eclipse.erdesigner.model.ERDiagram;
import com.privavik.eclipse.erdesigner.model.ERTableNode;
import com.privavik.eclipse.erdesigner.wizard.CreateERDWizard;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerImages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.AbstractSchemaCatalogNode;
import com.privavik.eclipse.sqlexplorer.model.CatalogNode;
import com.privavik.eclipse.sqlexplorer.model.DatabaseNode;
import com.privavik.eclipse.sqlexplorer.model.IDatabaseModelElement;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.eclipse.sqlexplorer.model.TableObjectTypeNode;
import com.privavik.eclipse.sqlexplorer.views.DatabaseView;

import java.io.File;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.internal.filesystem.local.LocalFile;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;

public class CreateERD extends Action {

    /**
     * run() and the job cast this element to AbstractSchemaCatalogNode, so the action must only be
     * built for such nodes.
     */
    private IDatabaseModelElement dbModel;
    private DatabaseView dbView;
    private static QualifiedName diagramName = new QualifiedName(
            "com.privavik.eclipse.sqlexplorer", "ERDiagram"); //$NON-NLS-1$ //$NON-NLS-2$
    
    /**
     * Holds an IFile in workspace mode and a java.io.File in RCP mode; the job chooses the editor
     * input type by testing which one it is.
     */
    private Object opFile;
    /**
     * Read through a method called on the UI thread in run(); the job later uses it to reach the
     * display and open the editor.
     */
    private IWorkbenchPage page;
    
    public CreateERD(DatabaseView view, IDatabaseModelElement element) {
        this.dbView = view;
        this.dbModel = element;
        setImageDescriptor(ImageDescriptor.createFromURL(SQLExplorerImages
                .getModelIcon()));
    }

    public void run() {
    	// stop unless the check allows this action
    	if ( !vU.A__111164asdfae2342fa(true) )
    		return;
    	
        // Suggests a file name from the node name; a node named SALES proposes SALES.mer.
        String defaultName = ((AbstractSchemaCatalogNode) dbModel).getName();
        IPath opFilePath = null;
        Shell shell = dbView.getSite()
                .getWorkbenchWindow().getShell();
        // In IDE mode the path is relative to the workspace; in RCP mode it is an absolute file
        // system path.
        if ( !SQLExplorerPlugin.getDefault().isRcp() ) {
            SaveAsDialog sfDialog = new SaveAsDialog(shell) {
                protected void configureShell(Shell newShell) {
                    super.configureShell(newShell);
                    newShell.setText(Messages.CreateERD_title);
                }
    
                protected Control createContents(Composite parent) {
                    Control c = super.createContents(parent);
                    setTitle(Messages.CreateERD_title);
                    setMessage(Messages.CreateERD_description);
                    return c;
                }
            };
            sfDialog.setOriginalName(defaultName + ".mer"); //$NON-NLS-1$
            
            sfDialog.open();
                        
            // A null result means the dialog was cancelled, so nothing is created.
            opFilePath = sfDialog.getResult();
            if(opFilePath == null)
                return;
        } else {
            FileDialog fileDialog = new FileDialog(shell); 
            fileDialog.setText(Messages.CreateERD_title);
            fileDialog.setFileName( defaultName + ".mer" );
            String path = fileDialog.open();
            if ( path == null )
            	return;
            // Wraps the plain file system path so both branches continue with an IPath.
            opFilePath = new Path( path );
        }
        
        // select table names to be used
        CreateERDWizard wizard = new CreateERDWizard( (AbstractSchemaCatalogNode) dbModel ); 
        // Cancelling the table wizard also stops before any file or job is created.
        WizardDialog dialog = new WizardDialog(null, wizard);
        if ( dialog.open() == WizardDialog.CANCEL )
            return;

        // Appends the extension unless it is already mer in any case: model.MER stays as it is,
        // model.txt becomes model.txt.mer, and model becomes model.mer.
        String ext = opFilePath.getFileExtension() ;
        if(ext==null || !ext.equalsIgnoreCase("mer")) //$NON-NLS-1$
            opFilePath = opFilePath.addFileExtension("mer"); //$NON-NLS-1$
        
        page = SQLExplorerPlugin.getDefault().getWorkbench().
        getActiveWorkbenchWindow().getActivePage();        

        // Turns the path into the file object that matches the mode chosen above.
        if ( !SQLExplorerPlugin.getDefault().isRcp() ) {
            opFile = PlatformUtil.getWorkspaceRoot().getFile( opFilePath );
        } else {
            opFile = opFilePath.toFile();
        }
        
        // Passes the wizard's selected tables to the job; the file and the page reach the job
        // through the outer instance's fields.
        new CreateERDJob(Messages.CreateERD_job_creating_ERD, 
                (AbstractSchemaCatalogNode)dbModel, wizard.getSelectedTables()).schedule();
    }
    
    /**
     * Background job that loads table metadata into a new diagram and then hands the diagram to
     * the UI thread to open.
     */
    private class CreateERDJob extends Job {

        private AbstractSchemaCatalogNode ascNode;
        private List selectedTables;

        public CreateERDJob( String name, 
                AbstractSchemaCatalogNode ascNode,
                List selectedTables ) {
           super(name);
           // A user job, so the workbench shows its progress to the user and lets them cancel it.
           this.setUser(true);
           this.ascNode = ascNode;
           this.selectedTables = selectedTables;
       }

        protected IStatus run(IProgressMonitor monitor) {
            // Used only as a guard: a node with no child table folder ends the job with an error
            // status before any diagram is built.
            TableObjectTypeNode toNode = findTable( ascNode );
            if ( toNode == null )
                return new Status( IStatus.ERROR, "com.privavik.eclipse.sqlexplorer", 2, //$NON-NLS-1$
                        Messages.CreateERD_error_no_table_node_found, null );
            String databaseName = null;
            String schemaName = null;
            DatabaseNode dbNode = null;

            // The parent decides the names. Directly under a database node, this node's name is
            // the database name and the schema stays null. Under a catalog node, the catalog name
            // is the database name and this node's name is the schema. The profile lookup below
            // needs one of these two parents.
            Object parent = ascNode.getParent();
            if ( parent instanceof DatabaseNode ) {
                databaseName = ascNode.getName();
                dbNode = (DatabaseNode) ascNode.getParent();
            }
            else if ( parent instanceof CatalogNode ) {
                CatalogNode cNode = (CatalogNode) parent;
                databaseName = cNode.getName();
                dbNode = (DatabaseNode) cNode.getParent();
                schemaName = ascNode.getName();
            }
            // The diagram's user name is the name of the connection profile of the session node
            // above the database node.
            String userName = ( (SessionTreeNode) dbNode.getParent() ).getProfile()
                    .getName();

            ERDiagram diagram = new ERDiagram( userName, databaseName, schemaName );
            // The task total is the table count, and each table that loads adds one unit of work.
            Object[] tables = selectedTables.toArray();
            monitor.beginTask( Messages.CreateERD_taskname_fetching_tables, tables.length );
            for ( int i = 0; i < tables.length; i++ ) {
                // Checked before each table; cancelling returns at once, and no editor is opened.
                if (monitor.isCanceled()) {
                    return Status.CANCEL_STATUS;
                }
                TableNode tNode = (TableNode) tables[ i ];
                monitor.subTask( Messages.format( 
                        Messages.CreateERD_taskname_fetching_metadata_for_table,
                        tNode.toString() ) );
                setDescription( Messages.format( 
                        Messages.CreateERD_jod_description_fetching_info,
                        tNode.toString() ) );
                // If a table's metadata fails to load, its stack trace is printed and the loop
                // moves on; that table is left out of the diagram and not counted as worked.
                try {
                    diagram.addChild( new ERTableNode( tNode, null, diagram ) );
                    monitor.worked( 1 );
                }
                catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
            
            // Runs once, after every selected table has been added.
            diagram.createRelationships();
            
            final IEditorInput editorInput;
            // Workspace files get a FileEditorInput subclass; other files get a file-store input
            // over a local file. Both give the editor the diagram already built.
            if (CreateERD.this.opFile instanceof IFile) {
                editorInput = new ERDFileEditorInput( diagram, (IFile)CreateERD.this.opFile );
            } else {
                EFS.getLocalFileSystem();
                editorInput = new ERDJavaEditorInput( diagram, new LocalFile( (File) CreateERD.this.opFile ) );
            }
            
            // Opening an editor must happen on the UI thread; asyncExec queues it without waiting,
            // so the job reports done before the editor is open.
            page.getWorkbenchWindow().getShell().getDisplay().asyncExec(new Runnable() {
                public void run() {
                    try {
                        ERDesignerEditor erEditor = (ERDesignerEditor) page.openEditor(editorInput, "com.privavik.eclipse.erdesigner.ERDesignerEditor");
                        // Saves at once so the chosen file exists with the new diagram; sanity
                        // checking is switched on only after this first save.
                        erEditor.doSave( null );
                        erEditor.enableSanityChecking( true );
                    } catch ( PartInitException e ) {
                        e.printStackTrace();
                    }
                }
            } );
            
            monitor.done();
           
           return Status.OK_STATUS;
       }
   }
    
    public String getText() {
        return Messages.CreateERD_text;
    }

    /**
     * Always enabled, whatever the selection.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Returns the first child that is a TableObjectTypeNode whose label equals the bundle's TABLE
     * message, ignoring case; returns null if no child matches.
     */
    public static TableObjectTypeNode findTable( AbstractSchemaCatalogNode node ) {
        Object[] data = node.getChildren();
        for ( int i = 0; i < data.length; i++ ) {
            if ( ( data[ i ] instanceof TableObjectTypeNode )
                    && ( data[ i ].toString()
                            .equalsIgnoreCase( SQLExplorerPlugin.getBundleMessage("TABLE") ) ) ) //$NON-NLS-1$
                return (TableObjectTypeNode) data[ i ];
        }

        return null;
    }

    /**
     * Shared by both editor inputs so the designer can get the prepared diagram whether the file
     * is in the workspace or not.
     */
    public static interface ERDiagramEditorInput {
        ERDiagram getDiagram();
    }
    
    /**
     * Input for files outside the workspace, used in RCP mode.
     */
    public class ERDJavaEditorInput extends FileStoreEditorInput 
    implements ERDiagramEditorInput {
        
        private ERDiagram diagram;

        public ERDJavaEditorInput( ERDiagram diagram, LocalFile file) {
            super( file );
            this.diagram = diagram;
        }
        
        public ERDiagram getDiagram() {
            return diagram;            
        }
    }
    
    /**
     * Input for workspace files, used when not running as RCP.
     */
    public class ERDFileEditorInput extends FileEditorInput 
    implements ERDiagramEditorInput {
    
        private ERDiagram diagram;

        public ERDFileEditorInput( ERDiagram diagram, IFile file) {
            super( file );
            this.diagram = diagram;
        }
        
        public ERDiagram getDiagram() {
            return diagram;            
        }
    }
}

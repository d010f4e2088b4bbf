/*
 * Creates a database index, or replaces an existing one, from the definition edited on a single
 * IndexWizardPage. On finish, an existing index is dropped first and the new one is then created.
 * Each step gets its DDL from the connection's dialect, formats it, and records it in the SQL
 * history before running it. When the index names a catalog, the session switches to that catalog
 * for the statement and back afterwards. An SQL failure shows an error, is logged, and returns
 * false, so the wizard stays open.
 */
package com.privavik.eclipse.sqlexplorer.wizards;

import com.privavik.eclipse.core.ui.wizard.NewCoreWizard;
import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.edittable.MEIndex;
import com.privavik.eclipse.sqlexplorer.edittable.TableEditUtil;
import com.privavik.eclipse.sqlexplorer.model.SessionTreeNode;
import com.privavik.eclipse.sqlexplorer.model.TableNode;
import com.privavik.sqldialect.MESQLDialect;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.hibernate.pretty.DDLFormatter;

public class IndexWizard extends NewCoreWizard
{
	private SessionTreeNode		sessionNode;
	private TableNode				node;
	private IndexWizardPage	page;
	/**
	 * Null in create mode; otherwise the index that is dropped before the page's definition is
	 * created.
	 */
	private MEIndex				origIndex;
	
	/***
	 * 
	 * @param sessionNode
	 * @param node
	 * @param origIndex	If non-null, edits an existing index
	 */
	public IndexWizard(SessionTreeNode sessionNode, TableNode node, MEIndex origIndex)
	{
		this.sessionNode = sessionNode;
		this.node = node;
		this.origIndex = origIndex;

		if(origIndex == null)
			setWindowTitle(Messages.IndexWizard_title1);
		else
			setWindowTitle(Messages.IndexWizard_title2);
	}

	public void addPages()
	{
		super.addPages();
		// canFinish and performFinish both read this page, so they depend on addPages having run
		// first.
		page = new IndexWizardPage(sessionNode, node, origIndex);
		addPage(page);
	}

	public boolean canFinish()
	{
		return page.isPageComplete();
	}

	@Override
	protected void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException
	{
		//empty since no monitoring is needed
	}

	@Override
	public boolean performFinish()
	{
		// a failed drop keeps the wizard open and creates nothing
		if(origIndex != null && !executeDrop())
		{
			return false;
		}
		// When editing, reaching this point means the original index is already dropped, so a
		// failed create leaves neither index in place.
		return execute();
	}

	private boolean execute()
	{
		String		ddl	= null;
		Connection	con	= sessionNode.getConnection().getConnection();
		MESQLDialect dialect	= TableEditUtil.getDialect(con);
		Statement		s = null;
		String		oldCatalog = null;
		String		sql;
		
		try
		{
			// The catalog comes from the page's edited definition, not from the original index.
			String catalog = page.getMEIndex().getCatalog();

			ddl	= dialect.getCreateIndexString(
												con,
												page.getMEIndex(),
												false);
			
			// The formatted text is what runs, what goes into the history and what the error
			// dialog shows.
			ddl	=	new DDLFormatter(ddl).format();

			s	= con.createStatement();
			
			// switch to the index's catalog, remembering the current one so it can be restored
			if (catalog != null && catalog.length() > 0)
			{
				// oldCatalog is set only when a switch happens; the finally block uses it to
				// switch back.
				oldCatalog = con.getCatalog();
				sql = dialect.getUseCatalogCommand(con, catalog, false);
				SQLExplorerPlugin.getDefault().addSQLtoHistory(sql);
				s.execute(sql);
			}
			
			SQLExplorerPlugin.getDefault().addSQLtoHistory(ddl);
			s.execute(ddl);
		}
		catch (SQLException exc)
		{
			// this error will be being warned about situation where index is
			// being edited. In case of editing they will be excecuted two
			// statements - drop existing index and create new one, and in case
			// of error should be about both properly
			String errmsg;
			if(origIndex == null)
				errmsg = Messages.IndexWizard_error_index_not_created;
			else				
				errmsg = Messages.IndexWizard_error_index_not_created_warning;
			
			IStatus status	= NewTableWizard.showError(
								getShell(),
								errmsg,
								ddl,
								exc);
			SQLExplorerPlugin.getDefault().getLog().log(status);
			return false;
		}
		finally
		{
            // Failures while restoring the catalog are swallowed, so only the index statement
            // decides the result; the restore is skipped when no switch happened.
            if(oldCatalog != null && s != null && oldCatalog.length() > 0)
            {
            	try
            	{
	                sql	= dialect.getUseCatalogCommand(con, oldCatalog, false);
	                SQLExplorerPlugin.getDefault().addSQLtoHistory(sql);
	            	s.execute(sql);
            	}
            	catch(SQLException e){}
            }

			if (s != null)
			{
				try
				{
					s.close();
				}
				catch (SQLException ignore)
				{
				}
			}
		}
		// Reached only when the DDL ran without an SQLException.
		return true;
	}

	private boolean executeDrop()
	{
		String		ddl	= null;
		Connection	con	= sessionNode.getConnection().getConnection();
		MESQLDialect dialect	= TableEditUtil.getDialect(con);
		Statement		s = null;
		String		curCatalog = null;
		try
		{
			// The drop uses the original index's catalog, since that is where the index to remove
			// lives.
			String oldCatalog = origIndex.getCatalog();
			
			ddl	= dialect.getDropIndexString(
												con,
												origIndex,
												false);
			
			ddl	=	new DDLFormatter(ddl).format();

			s	= con.createStatement();
			
			if (oldCatalog != null && oldCatalog.length() > 0)
			{
				// remembered so the session's own catalog is switched back below
				curCatalog = con.getCatalog();
				// The switch sends plain "use <catalog>" text, while the restore in the finally
				// block uses the dialect's command.
				SQLExplorerPlugin.getDefault().addSQLtoHistory("use " + oldCatalog); //$NON-NLS-1$
				s.execute("use " + oldCatalog); //$NON-NLS-1$
			}
			
			SQLExplorerPlugin.getDefault().addSQLtoHistory(ddl);
			s.execute(ddl);
		}
		catch (SQLException exc)
		{
			IStatus status;
			String msg;
			msg = Messages.format(Messages.IndexWizard_error_generating_DDL, ddl);
			
			status	= new Status(
								IStatus.ERROR,
								"com.privavik.eclipse.sqlexplorer", //$NON-NLS-1$
								Status.OK,
								msg,
								exc);
			SQLExplorerPlugin.getDefault().getLog().log(status);
			// The failure is logged with the DDL text in the status message, then shown with the
			// same not-created message used for a failed create.
			NewTableWizard.showError(getShell(), Messages.IndexWizard_error_index_not_created, ddl, exc);
			return false;
		}
		finally
		{
			// curCatalog is set only after the statement was created, so s is non-null whenever
			// this restore runs.
			if(curCatalog != null && curCatalog.length() > 0)
			{
				try
				{
					String sql	= dialect.getUseCatalogCommand(con, curCatalog, false);
					SQLExplorerPlugin.getDefault().addSQLtoHistory(sql);
					s.execute(sql);
				}
				catch(SQLException e){}
			}

			if (s != null)
			{
				try
				{
					s.close();
				}
				catch (SQLException ignore)
				{
				}
			}
		}
		return true;
	}
}

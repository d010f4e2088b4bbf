/*
 * Text editor for SQL scripts tied to a session. The constructor sets a chained preference store
 * and a configuration whose scanners share this editor's tokens. doSetInput installs the SQL
 * partitioner and picks up the input's session, and createPartControl builds the bar above the
 * text, then fills connections, catalogs and names. Changing the session refills the catalogs and
 * reloads table and column names in a background job; the job swaps in new name sets and asks the
 * UI thread to recolour. SqlExecProgress runs scripts with the session, text and separator read
 * from the editor when it is initialised.
 */
package com.privavik.eclipse.sqlexplorer.editors;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.actions.ExecSQLAction;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.ISession;
import com.privavik.eclipse.sqlexplorer.utils.MEQueryTokenizer;
import com.privavik.eclipse.sqlexplorer.views.ISQLExecutionProgress;
import com.privavik.eclipse.sqlexplorer.views.SQLResultsView;
import com.privavik.eclipse.sqlexplorer.views.SQLTableSorter;
import com.privavik.eclipse.sqlexplorer.views.SqlTableModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sourceforge.squirrel_sql.fw.sql.ResultSetReader;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewerExtension;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.texteditor.ChainedPreferenceStore;

/**
 * SQL text editor bound to a session. Above the text: the execute button, the connection, the
 * catalog and the statement separator. Ctrl+Enter runs the script, or the selected part of it,
 * statement by statement.
 */
public class SQLEditor extends TextEditor {

	public static final String ID = "com.privavik.eclipse.sqlexplorer.editors.SQLEditor";

	/**
	 * Name of the partitioning this editor installs on its document. The configuration asks for
	 * the same name, so the reconciler reads these partitions.
	 */
	private static final String SQL_PARTITIONING = "__sql_partitioning";
	private static final String SQL_SINGLE_LINE_COMMENT = "__sql_single_line_comment";
	private static final String SQL_MULTI_LINE_COMMENT = "__sql_multi_line_comment";
	private static final String SQL_STRING = "__sql_string";
	/**
	 * Partition types the partitioner may produce; text outside them is the default content type.
	 */
	private static final String[] PARTITION_TYPES = { SQL_SINGLE_LINE_COMMENT, SQL_MULTI_LINE_COMMENT, SQL_STRING };

	/**
	 * Upper-case words coloured as keywords. WordRule upper-cases each word before looking it up,
	 * so matching ignores case.
	 */
	private static final Set KEYWORDS = new HashSet(Arrays.asList(new String[] { "ADD", "ALL", "ALTER", "AND",
			"ANY", "AS", "ASC", "BEGIN", "BETWEEN", "BY", "CASCADE", "CASE", "CHECK", "COLUMN", "COMMIT",
			"CONSTRAINT", "CREATE", "CROSS", "DATABASE", "DECLARE", "DEFAULT", "DELETE", "DESC", "DISTINCT",
			"DROP", "ELSE", "END", "EXCEPT", "EXEC", "EXECUTE", "EXISTS", "FOREIGN", "FROM", "FULL", "FUNCTION",
			"GRANT", "GROUP", "HAVING", "IN", "INDEX", "INNER", "INSERT", "INTERSECT", "INTO", "IS", "JOIN", "KEY",
			"LEFT", "LIKE", "LIMIT", "NOT", "NULL", "ON", "OR", "ORDER", "OUTER", "PRIMARY", "PROCEDURE",
			"REFERENCES", "REVOKE", "RIGHT", "ROLLBACK", "SELECT", "SET", "SHOW", "TABLE", "THEN", "TO", "TRIGGER",
			"TRUNCATE", "UNION", "UNIQUE", "UPDATE", "USE", "VALUES", "VIEW", "WHEN", "WHERE", "WITH" }));

	private ISession _session;
	/**
	 * Sessions shown in the connection combo, offset by one because item 0 is the blank entry.
	 */
	private Object[] _sessions = new Object[0];
	private Combo _connections;
	private Combo _catalogs;
	private Text _separator;
	private ExecSQLAction _execAction;
	private Font _font;
	/**
	 * These name sets are replaced whole by the background job and read by WordRule on the UI
	 * thread. volatile makes a newly assigned set visible without locking.
	 */
	private volatile Set _tables = new HashSet();
	private volatile Set _columns = new HashSet();
	/**
	 * Tokens are created once and only their colour data changes. The scanners built by the
	 * configuration keep the same objects, so they pick up new colours when the presentation is
	 * redrawn.
	 */
	private Token _keywordToken = new Token(null);
	private Token _tableToken = new Token(null);
	private Token _columnToken = new Token(null);
	private Token _defaultToken = new Token(null);
	private Token _singleCommentToken = new Token(null);
	private Token _multiCommentToken = new Token(null);
	private Token _stringToken = new Token(null);

	/**
	 * Listens on the plugin store: keys starting with sql_ are colours, font is the text font, and
	 * the two indentation keys redo tab conversion, tab width and shift prefixes.
	 */
	private IPropertyChangeListener _prefListener = new IPropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			String key = event.getProperty();
			if (key.startsWith("sql_")) {
				updateColors();
				// The token data changed in place; invalidating the presentation makes the
				// scanners run again with it.
				getSourceViewer().invalidateTextPresentation();
			} else if ("font".equals(key))
				updateFont();
			else if ("indentationChar".equals(key) || "indentationSize".equals(key)) {
				// The converter is removed and put back only if the new setting asks for spaces,
				// so switching to tabs leaves none installed.
				uninstallTabsToSpacesConverter();
				if (isTabsToSpacesConversionEnabled())
					installTabsToSpacesConverter();
				getSourceViewer().getTextWidget().setTabs(getStore().getInt("indentationSize"));
				updateIndentPrefixes();
			}
		}
	};

	private static IPreferenceStore getStore() {
		return SQLExplorerPlugin.getDefault().getPreferenceStore();
	}

	public SQLEditor() {
		super();
		// The plugin store comes first in the chain, so its values win over the general text
		// editor settings for the same key.
		IPreferenceStore store = new ChainedPreferenceStore(new IPreferenceStore[] { getStore(),
				SQLExplorerPlugin.getTextEditorPreferenceStore() });
		setPreferenceStore(store);
		setSourceViewerConfiguration(new SQLConfiguration(store));
		// Colours are set now, before any viewer exists, so the tokens already carry colours when
		// the configuration builds its scanners.
		updateColors();
	}

	protected void doSetInput(IEditorInput input) throws CoreException {
		super.doSetInput(input);
		// A file input keeps the session the editor had.
		if (input instanceof SQLEditorInput)
			_session = ((SQLEditorInput) input).getSession();
		// The partitioner is installed only once per document. A document that already has one
		// under this partitioning name keeps it.
		IDocument document = getDocumentProvider().getDocument(input);
		if (document instanceof IDocumentExtension3
				&& ((IDocumentExtension3) document).getDocumentPartitioner(SQL_PARTITIONING) == null) {
			RuleBasedPartitionScanner scanner = new RuleBasedPartitionScanner();
			scanner.setPredicateRules(new IPredicateRule[] {
					new EndOfLineRule("--", new Token(SQL_SINGLE_LINE_COMMENT)),
					new MultiLineRule("/*", "*/", new Token(SQL_MULTI_LINE_COMMENT), (char) 0, true),
					new MultiLineRule("'", "'", new Token(SQL_STRING), (char) 0, true) });
			FastPartitioner partitioner = new FastPartitioner(scanner, PARTITION_TYPES);
			// Connected first: setting it makes a viewer already showing the document partition it.
			partitioner.connect(document);
			((IDocumentExtension3) document).setDocumentPartitioner(SQL_PARTITIONING, partitioner);
		}
	}

	public void createPartControl(Composite parent) {
		Composite top = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		top.setLayout(layout);

		// The seven columns hold, left to right, the toolbar with the execute action, then the
		// label and combo for the connection, the label and combo for the catalog, and the label
		// and text for the separator.
		Composite bar = new Composite(top, SWT.NONE);
		bar.setLayout(new GridLayout(7, false));
		bar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_execAction = new ExecSQLAction(this);
		ToolBarManager toolBar = new ToolBarManager(SWT.FLAT);
		toolBar.add(_execAction);
		toolBar.createControl(bar);

		new Label(bar, SWT.NONE).setText(Messages.SQLEditor_label_connection);
		_connections = new Combo(bar, SWT.READ_ONLY);
		_connections.setToolTipText(Messages.SQLEditor_combo_connection_tooltip);
		_connections.setLayoutData(widthHint(200));
		// The list is refilled whenever the combo gets focus, so sessions opened after this editor
		// show up.
		_connections.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event event) {
				fillConnections();
			}
		});
		_connections.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Index 0 is the blank entry and means no session; index n picks _sessions[n - 1].
				// For example, index 2 of [blank, A, B] is B.
				int index = _connections.getSelectionIndex();
				setSession(index > 0 ? (ISession) _sessions[index - 1] : null);
			}
		});

		new Label(bar, SWT.NONE).setText(Messages.SQLEditor_label_catalog);
		_catalogs = new Combo(bar, SWT.READ_ONLY);
		_catalogs.setToolTipText(Messages.SQLEditor_combo_catalog_tooltip);
		_catalogs.setLayoutData(widthHint(150));
		_catalogs.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				changeCatalog(_catalogs.getText());
			}
		});

		new Label(bar, SWT.NONE).setText(Messages.SQLEditor_label_separator);
		_separator = new Text(bar, SWT.BORDER);
		_separator.setText(";");
		_separator.setToolTipText(Messages.SQLEditor_commandSeparator_tooltip);
		_separator.setLayoutData(widthHint(30));

		Composite editorArea = new Composite(top, SWT.NONE);
		editorArea.setLayout(new FillLayout());
		editorArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		super.createPartControl(editorArea);

		((ITextViewerExtension) getSourceViewer()).prependVerifyKeyListener(new VerifyKeyListener() {
			public void verifyKey(VerifyEvent event) {
				// The listener is prepended so it sees the key before the text widget inserts a
				// line break. Ctrl+Enter (Cmd+Enter on Mac) is consumed by doit = false and runs
				// the execute action instead.
				if ((event.stateMask & SWT.MOD1) != 0 && (event.character == SWT.CR || event.character == SWT.LF)) {
					event.doit = false;
					_execAction.run();
				}
			}
		});
		getSourceViewer().getTextWidget().setTabs(getStore().getInt("indentationSize"));
		updateFont();
		getStore().addPropertyChangeListener(_prefListener);
		fillConnections();
		fillCatalogs();
		loadNames();
	}

	private static GridData widthHint(int width) {
		GridData data = new GridData();
		data.widthHint = width;
		return data;
	}

	public void dispose() {
		// The listener is removed so the store stops calling into a disposed editor, and the font
		// this editor created is released.
		getStore().removePropertyChangeListener(_prefListener);
		if (_font != null)
			_font.dispose();
		super.dispose();
	}

	public ISession getSession() {
		return _session;
	}

	private void setSession(ISession session) {
		_session = session;
		// The choice is also stored on an SQLEditorInput, the place doSetInput reads the session
		// from.
		if (getEditorInput() instanceof SQLEditorInput)
			((SQLEditorInput) getEditorInput()).setSession(session);
		// Catalogs and names are reloaded for the new session. With null, the catalog combo is
		// cleared and disabled and the name sets become empty.
		fillCatalogs();
		loadNames();
	}

	public ISQLExecutionProgress getSQLExecutionProgress() {
		return new SqlExecProgress();
	}

	public void setText(String text) {
		getDocumentProvider().getDocument(getEditorInput()).set(text);
	}

	/**
	 * The selected text, or the whole text when nothing is selected.
	 */
	public String getSQLToExecute() {
		ITextSelection selection = (ITextSelection) getSelectionProvider().getSelection();
		if (selection != null && selection.getLength() > 0)
			return selection.getText();
		return getDocumentProvider().getDocument(getEditorInput()).get();
	}

	public String getCommandSeparator() {
		// Returns the trimmed field text, or ; when the field is missing or blank. For example, '
		// GO ' gives GO and '  ' gives ;.
		String separator = _separator == null ? "" : _separator.getText().trim();
		return separator.length() == 0 ? ";" : separator;
	}

	private void fillConnections() {
		Object[] sessions = SQLExplorerPlugin.getDefault().getSessionTreeModel().getRoot().getChildren();
		// A null child array is treated as no sessions, which leaves only the blank entry.
		_sessions = sessions == null ? new Object[0] : sessions;
		_connections.removeAll();
		_connections.add(Messages.SQLEditorComboContributionItem_blank);
		int selected = 0;
		for (int i = 0; i < _sessions.length; i++) {
			_connections.add(_sessions[i].toString());
			// The current session is matched by identity; if it is not among the children, the
			// blank entry stays selected.
			if (_sessions[i] == _session)
				selected = i + 1;
		}
		_connections.select(selected);
	}

	private void fillCatalogs() {
		_catalogs.removeAll();
		// The combo stays disabled with no session, with no catalogs, or when reading fails before
		// it is enabled.
		_catalogs.setEnabled(false);
		if (_session == null)
			return;
		try {
			Connection connection = _session.getConnection().getConnection();
			ResultSet rs = connection.getMetaData().getCatalogs();
			try {
				while (rs.next())
					_catalogs.add(rs.getString(1));
			} finally {
				rs.close();
			}
			String current = connection.getCatalog();
			// The connection's current catalog is selected when it has one. indexOf gives -1 for a
			// name not in the list, and Combo.select ignores that.
			if (current != null)
				_catalogs.select(_catalogs.indexOf(current));
			_catalogs.setEnabled(_catalogs.getItemCount() > 0);
		} catch (SQLException e) {
			SQLExplorerPlugin.error(Messages.SQLEditor_error_changing_catalog, e);
		}
	}

	private void changeCatalog(String catalog) {
		try {
			// Switches the JDBC connection's catalog, then reloads names because the tables differ
			// per catalog. A failure is shown in a dialog and the old names are kept.
			_session.getConnection().getConnection().setCatalog(catalog);
			loadNames();
		} catch (SQLException e) {
			MessageDialog.openError(getSite().getShell(), Messages.SQLEditor_error_changing_catalog, e.getMessage());
		}
	}

	/**
	 * Reads the names of the tables and views of the current catalog and their columns, in the
	 * background, for the sql_table and sql_columns colours.
	 */
	private void loadNames() {
		// The session is captured now, so a later session change does not alter what this job
		// reads.
		final ISession session = _session;
		Job job = new Job(getTitle()) {
			protected IStatus run(IProgressMonitor monitor) {
				Set tables = new HashSet();
				Set columns = new HashSet();
				if (session != null) {
					try {
						Connection connection = session.getConnection().getConnection();
						DatabaseMetaData metaData = connection.getMetaData();
						String catalog = connection.getCatalog();
						// Only TABLE and VIEW names of the current catalog are read, from any
						// schema, and upper-cased to match WordRule's lookup.
						ResultSet rs = metaData.getTables(catalog, null, "%", new String[] { "TABLE", "VIEW" });
						try {
							while (rs.next())
								tables.add(rs.getString(3).toUpperCase());
						} finally {
							rs.close();
						}
						// Column names are kept only for tables found above; a column whose table
						// was not returned as TABLE or VIEW is skipped.
						rs = metaData.getColumns(catalog, null, "%", "%");
						try {
							while (rs.next())
								if (tables.contains(rs.getString(3).toUpperCase()))
									columns.add(rs.getString(4).toUpperCase());
						} finally {
							rs.close();
						}
					} catch (SQLException e) {
						// Without the names the text is only coloured as keywords and default.
					}
				}
				// New sets are assigned whole. With no session they are empty, and after a failed
				// read they hold whatever was read before the failure.
				_tables = tables;
				_columns = columns;
				// Recolouring must happen on the UI thread, and only while the text widget is
				// still alive.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (getSourceViewer() != null && !getSourceViewer().getTextWidget().isDisposed())
							getSourceViewer().invalidateTextPresentation();
					}
				});
				return Status.OK_STATUS;
			}
		};
		// A system job, kept out of the user's progress list, and named after the editor title.
		job.setSystem(true);
		job.schedule();
	}

	private void updateColors() {
		IPreferenceStore store = getStore();
		_keywordToken.setData(new TextAttribute(new Color(PreferenceConverter.getColor(store, "sql_keyword"))));
		_tableToken.setData(new TextAttribute(new Color(PreferenceConverter.getColor(store, "sql_table"))));
		_columnToken.setData(new TextAttribute(new Color(PreferenceConverter.getColor(store, "sql_columns"))));
		_defaultToken.setData(new TextAttribute(new Color(PreferenceConverter.getColor(store, "sql_default"))));
		_stringToken.setData(new TextAttribute(new Color(PreferenceConverter.getColor(store, "sql_string"))));
		_singleCommentToken.setData(new TextAttribute(new Color(PreferenceConverter.getColor(store,
				"sql_single_line_comment"))));
		_multiCommentToken.setData(new TextAttribute(new Color(PreferenceConverter.getColor(store,
				"sql_multi_line_comment"))));
	}

	private void updateFont() {
		StyledText text = getSourceViewer().getTextWidget();
		Font old = _font;
		// The new font is built and set before the old one is disposed, so the widget never holds
		// a disposed font.
		_font = new Font(text.getDisplay(), PreferenceConverter.getFontDataArray(getStore(), "font"));
		text.setFont(_font);
		if (old != null)
			old.dispose();
	}

	protected boolean isTabsToSpacesConversionEnabled() {
		// Any value other than tab, including a missing one, means spaces.
		return !"tab".equals(getStore().getString("indentationChar"));
	}

	public void doSave(IProgressMonitor progressMonitor) {
		// An editor not opened on a file saves by asking for one.
		if (getEditorInput() instanceof SQLEditorInput)
			performSaveAs(progressMonitor);
		else
			super.doSave(progressMonitor);
	}

	protected void performSaveAs(IProgressMonitor progressMonitor) {
		if (!(getEditorInput() instanceof SQLEditorInput)) {
			super.performSaveAs(progressMonitor);
			return;
		}
		// Save-as for an editor not opened on a file asks for a path, proposing the input name
		// plus .sql.
		FileDialog dialog = new FileDialog(getSite().getShell(), SWT.SAVE);
		dialog.setFilterExtensions(new String[] { "*.sql", "*.*" });
		dialog.setFileName(getEditorInput().getName() + ".sql");
		String path = dialog.open();
		// No path, or an existing file whose overwrite is declined, cancels the save through the
		// monitor, so the caller can see the save did not happen.
		if (path == null || (new File(path).exists() && !MessageDialog.openQuestion(getSite().getShell(),
				Messages.SQLEditor_saveAs_overwrite_title, Messages.format(Messages.SQLEditor_saveAs_overwrite_message, path)))) {
			if (progressMonitor != null)
				progressMonitor.setCanceled(true);
			return;
		}
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				out.write(getDocumentProvider().getDocument(getEditorInput()).get().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			// The editor is moved onto the written file, so later saves go through the inherited
			// file save. doSetInput keeps the current session for this input.
			setInputWithNotify(new FileStoreEditorInput(EFS.getLocalFileSystem().getStore(new Path(path))));
		} catch (Exception e) {
			MessageDialog.openError(getSite().getShell(), Messages.SQLEditor_error_saveAs_title,
					Messages.SQLEditor_error_saveAs_message + " " + e.getMessage());
			if (progressMonitor != null)
				progressMonitor.setCanceled(true);
		}
	}

	/**
	 * Colours a word as keyword, table, column or default text.
	 */
	private class WordRule implements IRule {

		/**
		 * A word starts with a Java identifier start character and goes on with identifier parts
		 * or #. Anything else is left unread and returns UNDEFINED, so the scanner's default token
		 * applies. For example, tmp#1 is read as one word, TMP#1.
		 */
		public IToken evaluate(ICharacterScanner scanner) {
			int c = scanner.read();
			if (c == ICharacterScanner.EOF || !Character.isJavaIdentifierStart((char) c)) {
				scanner.unread();
				return Token.UNDEFINED;
			}
			StringBuffer word = new StringBuffer();
			do {
				word.append((char) c);
				c = scanner.read();
			} while (c != ICharacterScanner.EOF && (Character.isJavaIdentifierPart((char) c) || c == '#'));
			// The last character read, past the word or at the end, is put back for the next rule.
			scanner.unread();
			String name = word.toString().toUpperCase();
			// Keywords win over table names and table names over columns, so a table named ORDER
			// is coloured as a keyword.
			if (KEYWORDS.contains(name))
				return _keywordToken;
			if (_tables.contains(name))
				return _tableToken;
			if (_columns.contains(name))
				return _columnToken;
			return _defaultToken;
		}
	}

	private class SQLConfiguration extends TextSourceViewerConfiguration {

		SQLConfiguration(IPreferenceStore store) {
			super(store);
		}

		/**
		 * This is the same partitioning name that doSetInput installs, so the reconciler sees the
		 * comment and string partitions.
		 */
		public String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer) {
			return SQL_PARTITIONING;
		}

		public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
			return new String[] { IDocument.DEFAULT_CONTENT_TYPE, SQL_SINGLE_LINE_COMMENT, SQL_MULTI_LINE_COMMENT,
					SQL_STRING };
		}

		/**
		 * Default content goes through WordRule. The comment and string partitions each get a
		 * scanner without rules that returns one token for all their text.
		 */
		public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
			PresentationReconciler reconciler = new PresentationReconciler();
			reconciler.setDocumentPartitioning(SQL_PARTITIONING);
			RuleBasedScanner code = new RuleBasedScanner();
			code.setRules(new IRule[] { new WordRule() });
			code.setDefaultReturnToken(_defaultToken);
			add(reconciler, IDocument.DEFAULT_CONTENT_TYPE, code);
			add(reconciler, SQL_SINGLE_LINE_COMMENT, scanner(_singleCommentToken));
			add(reconciler, SQL_MULTI_LINE_COMMENT, scanner(_multiCommentToken));
			add(reconciler, SQL_STRING, scanner(_stringToken));
			return reconciler;
		}

		private RuleBasedScanner scanner(IToken token) {
			RuleBasedScanner scanner = new RuleBasedScanner();
			scanner.setDefaultReturnToken(token);
			return scanner;
		}

		private void add(PresentationReconciler reconciler, String type, RuleBasedScanner scanner) {
			DefaultDamagerRepairer dr = new DefaultDamagerRepairer(scanner);
			reconciler.setDamager(dr, type);
			reconciler.setRepairer(dr, type);
		}

		public IReconciler getReconciler(ISourceViewer sourceViewer) {
			return null;
		}

		public int getTabWidth(ISourceViewer sourceViewer) {
			return getStore().getInt("indentationSize");
		}

		public String[] getIndentPrefixes(ISourceViewer sourceViewer, String contentType) {
			if ("tab".equals(getStore().getString("indentationChar")))
				return new String[] { "\t", "" };
			char[] spaces = new char[getStore().getInt("indentationSize")];
			Arrays.fill(spaces, ' ');
			return new String[] { new String(spaces), "" };
		}
	}

	/**
	 * Runs the statements of a script one after the other, split as MEQueryTokenizer splits them.
	 * Each statement goes to the SQL history; result sets go to the results view, update counts
	 * and times to its message line. The first error stops the run.
	 */
	public static class SqlExecProgress implements ISQLExecutionProgress {

		private ISession _session;
		private String _script;
		private String _separator;
		/**
		 * Set by run to the exception that stopped it, and cleared at the start of each run.
		 */
		private Exception _exception;

		private SQLEditor _editor;

		public void init(SQLEditor editor) {
			_editor = editor;
			init(editor.getSession(), editor.getSQLToExecute(), editor.getCommandSeparator());
		}

		public void init(ISession session, String script, String separator) {
			_session = session;
			_script = script;
			_separator = separator;
		}

		public boolean isSqlError() {
			return _exception != null;
		}

		public Exception getException() {
			return _exception;
		}

		public void run(IProgressMonitor monitor) {
			_exception = null;
			List models = new ArrayList();
			StringBuffer message = new StringBuffer();
			// The script is split with the separator, with -- as the comment marker and single and
			// double quotes as quote characters.
			MEQueryTokenizer tokenizer = new MEQueryTokenizer(_script, _separator, new String[] { "--" },
					new char[] { '\'', '"' }, 0);
			SQLConnection connection = _session.getConnection();
			monitor.beginTask(Messages.ExecSQLAction_text, IProgressMonitor.UNKNOWN);
			// Cancelling stops before the next statement; the statement already running finishes.
			while (tokenizer.hasQuery() && !monitor.isCanceled()) {
				String sql = tokenizer.nextQuery().getCleanQuery().trim();
				if (sql.length() == 0)
					continue;
				monitor.subTask(sql);
				SQLExplorerPlugin.getDefault().addSQLtoHistory(sql);
				Statement stmt = null;
				try {
					// Each statement gets its own Statement, which is closed in finally whether it
					// succeeds or fails.
					stmt = connection.getConnection().createStatement();
					stmt.setFetchSize(SQLExplorerPlugin.getFetchSize());
					long start = System.currentTimeMillis();
					boolean isResultSet = stmt.execute(sql);
					int updated = -1;
					// Walks every result of the statement: a result set becomes a table model and
					// an update count adds to the total. A count of -1 with no result set means
					// the results are exhausted.
					while (true) {
						if (isResultSet) {
							ResultSet rs = stmt.getResultSet();
							ResultSetMetaData metaData = rs.getMetaData();
							SQLTableSorter sorter = new SQLTableSorter(metaData.getColumnCount(), metaData);
							models.add(new SqlTableModel(new ResultSetReader(rs), metaData, connection, sorter));
						} else {
							int count = stmt.getUpdateCount();
							if (count == -1)
								break;
							// updated starts at -1 to mean no count. For example, counts 2 then 5
							// give max(-1,0)+2 = 2, then 2+5 = 7.
							updated = Math.max(updated, 0) + count;
						}
						isResultSet = stmt.getMoreResults();
					}
					long elapsed = System.currentTimeMillis() - start;
					if (message.length() > 0)
						message.append("  ");
					// Without an update count only the time is reported. Each statement's entry is
					// separated from the previous one by two spaces.
					message.append(updated < 0 ? Messages.format(Messages.SqlExecProgress_time_elapsed_ms, elapsed)
							: Messages.format(Messages.SqlExecProgress_time_elapsed_mas_updated_rowcount, new Long(elapsed),
									new Integer(updated)));
				} catch (Exception e) {
					// The first failure is kept and ends the run; results gathered before it are
					// still shown below.
					_exception = e;
					break;
				} finally {
					if (stmt != null) {
						try {
							stmt.close();
						} catch (SQLException e) {
							SQLExplorerPlugin.error(Messages.SqlExecProgress_could_not_close_statement, e);
						}
					}
				}
			}
			monitor.done();
			// Nothing is shown when no statement produced a result set or a message, for example
			// an empty script or a first statement that failed.
			if (models.size() > 0 || message.length() > 0)
				showResults((SqlTableModel[]) models.toArray(new SqlTableModel[models.size()]), message.toString());
		}

		/**
		 * Shows the results in the results view, on the UI thread.
		 */
		protected void showResults(final SqlTableModel[] models, final String message) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					try {
						// Shown without taking the focus, so typing goes on in the editor.
						SQLResultsView view = (SQLResultsView) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
								.getActivePage().showView(SQLResultsView.ID, null, IWorkbenchPage.VIEW_VISIBLE);
						view.setData(models);
						// A warning from the first result set is put in front of the timing
						// message.
						String warning = models.length > 0 ? models[0].getWarning() : null;
						view.setMessage(warning == null ? message : warning + "  " + message);
						// The statements may have created or dropped tables.
						if (_editor != null)
							_editor.loadNames();
					} catch (Throwable e) {
						SQLExplorerPlugin.error(Messages.SqlExecProgress_error_displaying_data, e);
					}
				}
			});
		}
	}
}

/*
 * Holds the program's user-facing text in public static String fields and fills all of them in one
 * step the first time the class is used. A static initializer hands the class to the Eclipse NLS
 * loader, which reads the properties bundle and writes into each field the value whose key equals
 * that field's name. Code elsewhere reads a field directly. When the text carries numbered
 * placeholders such as {0}, the caller passes it to one of the three format overloads, which
 * delegate to java.text.MessageFormat with one or two arguments. After that load nothing here
 * changes the fields, and the class is never instantiated.
 */
package com.privavik.eclipse.sqlexplorer;

import java.text.MessageFormat;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS marks the class as a message holder for NLS.initializeMessages. NLS writes only
 * fields that are public, static and not final, which is why every key field is declared that way.
 * BUNDLE_NAME is private and final, so it is never mistaken for a key. To add a text, declare a
 * field here and put a line with the same key in the base properties file. Callers then refer to
 * the field, so the compiler rejects a misspelled reference, which a string key looked up at run
 * time would not.
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties file, dot-separated like a class name and without the
	 * ".properties" suffix. NLS resolves it through the class loader of Messages to
	 * com/privavik/eclipse/sqlexplorer/messages.properties, plus locale variants such as
	 * messages_de.properties. It takes the closest match for the default locale and fills any key
	 * that file lacks from the less specific files, ending at the base file. Moving this class or
	 * the file to another package means changing this string to match. The trailing marker keeps
	 * the Eclipse string externalization check from reporting this literal as an untranslated
	 * string.
	 */
	private static final String BUNDLE_NAME = "com.privavik.eclipse.sqlexplorer.messages";//$NON-NLS-1$
	/**
	 * Fields are matched to properties keys by exact, case-sensitive name: this one receives the
	 * value of the line keyed CreateDatabaseWizard_Create_database_error. A field with no matching
	 * line still compiles and loads. NLS stores a marker of the form NLS missing message: <name>
	 * in: <bundle> in it, so the field is not null, but users see that marker in place of real
	 * text. A properties line with no matching field cannot be reached through this class at all.
	 */
	public static String CreateDatabaseWizard_Create_database_error;
	public static String CreateDatabaseWizard_title;
	public static String CreateDatabaseAction_Create_database;
	public static String CreateDatabaseWizardPage_Character_Set;
	public static String CreateDatabaseWizardPage_Collation;
	public static String CreateDatabaseWizardPage_Database_name;
	public static String CreateDatabaseWizardPage_The_Database_name_is_required;
	public static String CreateERDWizardPage_newerd_dialog_warning;
	public static String DaliConnectionProfile_message_Connection_question;
	public static String DaliConnectionProfile_title_Database_Connection_Required;
	public static String DaliConnectionProfile_toggle_Remember_my_decision;
	/**
	 * DALIConnectPMDialog_ and the DaliConnectionProfile_ prefix above differ in letter case and
	 * are different keys. Matching does no case folding, so each properties file must spell every
	 * key with exactly these capitals. A key written as
	 * DaliConnectPMDialog_button_disable_metadata would leave this field holding the
	 * missing-message marker.
	 */
	public static String DALIConnectPMDialog_button_disable_metadata;
	public static String DALIConnectPMDialog_label_cancel_warning;
	public static String DaliProjectPropertiesPage_button_Connect;
	public static String DaliProjectPropertiesPage_label_Driver;
	public static String DaliProjectPropertiesPage_label_Driver_must_be_connected;
	/**
	 * Each key is matched letter for letter as declared, including the spelling of every word in
	 * it. Respelling a field means changing its key in the base file and in every locale file
	 * together. If the base file lacks the new key, the field gets the missing-message marker. A
	 * locale file that still holds the old key stops supplying its translation, so that language
	 * shows the base text instead.
	 */
	public static String DaliProjectPropertiesPage_label_Shema;
	/**
	 * The order of declarations carries no meaning, because NLS finds each field by name rather
	 * than by position. Keys with the DatabaseActionGroup_ prefix accordingly sit in three
	 * separate runs in this class: here, DatabaseActionGroup_0 further down, and the menu and
	 * connection keys later still. A new field may be declared anywhere among the others, and line
	 * order in the properties files does not matter either.
	 */
	public static String DatabaseActionGroup_Character_sets;
	public static String DatabaseActionGroup_Collations;
	public static String DatabaseActionGroup_Errors;
	public static String DatabaseActionGroup_Full_processlist;
	public static String DatabaseActionGroup_Global_status;
	public static String DatabaseActionGroup_mysql_show;
	public static String DatabaseActionGroup_Open_tables;
	public static String DatabaseActionGroup_Processlist;
	public static String DatabaseActionGroup_Status;
	public static String DatabaseActionGroup_Table_status;
	public static String DatabaseActionGroup_Tables_from_INFORMATION_SCHEMA;
	public static String DatabaseActionGroup_Warnings;
	public static String CodeReformator_reformatFailed;
	/**
	 * The fields are public and not final so that NLS can write them, which also means any code in
	 * the program can assign one. There is a single copy per loaded class and nothing here reloads
	 * the bundle. Such an assignment would therefore change the text for every later reader, in
	 * every part of the program, until the class is loaded again.
	 */
	public static String DatabaseDriversPreferencePage_Cannot_open_DB_Explorer_View;
	public static String DatabaseDriversPreferencePage_Drivers_may_be_configured_in_the_DB_Browser_view;
	public static String DatabaseDriversPreferencePage_Instructions_for_DB_Browser_link;
	public static String DatabaseDriverWizard_Copy_Database_Connection_Driver;
	public static String DatabaseDriverWizard_Copy_the_connection_driver;
	public static String DatabaseDriverWizard_Create_a_new_connection_driver;
	public static String DatabaseDriverWizard_Database_driver;
	public static String DatabaseDriverWizard_Edit_Database_Connection_Driver;
	public static String DatabaseDriverWizard_Edit_the_connection_driver;
	public static String DatabaseDriverWizard_New_Database_Connection_Driver;
	/**
	 * Reading any of these fields, or calling a format method, first forces class initialization,
	 * and the read returns only after the static block has finished. Callers elsewhere therefore
	 * never see the null these declarations hold before loading. The first such read in the
	 * program is the one that pays for loading the whole bundle.
	 */
	public static String DatabaseDriverWizardMainPage_A_profile_with_that_name_already_exists;
	public static String DatabaseDriverWizardMainPage_Add_JARs;
	public static String DatabaseDriverWizardMainPage_Driver_class_not_found;
	public static String DatabaseDriverWizardMainPage_Driver_classname;
	public static String DatabaseDriverWizardMainPage_Driver_JARs;
	public static String DatabaseDriverWizardMainPage_Driver_name;
	public static String DatabaseDriverWizardMainPage_Driver_template;
	public static String DatabaseDriverWizardMainPage_Invalid_data_set_on_connection_profile;
	public static String DatabaseDriverWizardMainPage_New_Database_Connection_Driver;
	public static String DatabaseDriverWizardMainPage_No_JDBC_url_specified;
	public static String DatabaseDriverWizardMainPage_No_profile_name_specified;
	public static String DatabaseDriverWizardMainPage_One_or_more_libraries_specified_below_do_not_exist;
	public static String DatabaseDriverWizardMainPage_Remove;
	public static String DatabaseDriverWizardMainPage_URL;
	/**
	 * After initialization a field read is an ordinary static field access, with no map lookup,
	 * file access or locale check per use. The cost is that all keys stay resident at once,
	 * whether or not a given key is ever read.
	 */
	public static String DriverSchemaDialogFieldHelper_checkbox_copy_driver_jar;
	public static String DriverSchemaDialogFieldHelper_checkbox_not_specify_jpa_details;
	public static String DriverSchemaDialogFieldHelper_group_design_time_details;
	public static String DriverSchemaDialogFieldHelper_label_design_time_settings;
	public static String DriverSchemaDialogFieldHelper_link_create_new_driver;
	public static String ERDesignerEditor_title_save_as;
	public static String ERDPartListener_button_close;
	public static String ERDPartListener_button_save;
	public static String ERDPartListener_message_file_deleted;
	public static String ERDPartListener_title_file_changed;
	public static String GeneralPreferencePage_GeneralPreferencePage_sqleditor_preferences;
	public static String ImportDriverProfileAction_text;
	public static String ImportDriverProfileWizard_message_driver_exists;
	public static String ImportDriverProfileWizard_message_driver_invalid;
	public static String ImportDriverProfileWizard_title_driver_exists;
	public static String ImportDriverProfileWizard_title_error_importing_driver;
	public static String ImportDriverProfileWizardPage_button_browse;
	public static String ImportDriverProfileWizardPage_description_import_drivers_profiles;
	public static String ImportDriverProfileWizardPage_dialog_message_select_workspace;
	public static String ImportDriverProfileWizardPage_dialog_title_select_workspace;
	public static String ImportDriverProfileWizardPage_error_location_invalid;
	public static String ImportDriverProfileWizardPage_error_workspace_non_existent;
	public static String ImportDriverProfileWizardPage_label_workspace;
	public static String ImportDriverProfileWizardPage_title_import_drivers_profiles;
	/**
	 * The language of every text is settled when the class initializes. The bundle variant is
	 * chosen from the default locale at that moment, and the static block never runs again for
	 * this class. A later Locale.setDefault call therefore does not refill the fields, and text
	 * already handed out stays as it was.
	 */
	public static String MySqlShowDatabaseInfo_Show_error;
	public static String OpenPasswordConnectDialogAction_message_md_analysis_disabled;
	public static String PersistencePropertiesPage_button_rebuild_metadata;
	public static String PersistencePropertiesPage_button_update_list;
	public static String PersistencePropertiesPage_checkbox_enable_metadata_analysis;
	public static String PersistencePropertiesPage_error_please_select_driver;
	public static String PersistencePropertiesPage_error_select_catalog_schema;
	public static String PersistencePropertiesPage_group_connection_details;
	public static String PersistencePropertiesPage_group_connection_policy;
	public static String PersistencePropertiesPage_label_catalog_schema;
	public static String PersistencePropertiesPage_label_connection_required;
	public static String PersistencePropertiesPage_label_database_analysis_required;
	public static String PersistencePropertiesPage_label_driver;
	public static String PersistencePropertiesPage_label_driver_must_be_connected;
	public static String PersistencePropertiesPage_radio_ask_permission;
	public static String PersistencePropertiesPage_radio_automatically_connect;
	public static String PersistencePropertiesPage_radio_connect_in_bg;
	public static String PersistencePropertiesPage_radio_never_connect;
	public static String RebuildDaliMetaDataActionDelegate_message_metadata_analysis_updated;
	public static String RebuildDaliMetaDataActionDelegate_title_jpa_metadata_rebuilt;
	/**
	 * Whether a caller passes a value through format decides how that value must be written in the
	 * properties file. Text that is only displayed appears exactly as loaded, braces and
	 * apostrophes included. Text given to format follows MessageFormat syntax, where apostrophes
	 * must be doubled. Moving a key from one use to the other can therefore require editing its
	 * value in every locale file.
	 */
	public static String SQLEditor_combo_text_connection;
	public static String SQLEditor_error_saveAs_title;
	public static String SQLEditor_error_saveAs_message;
	public static String SQLEditor_label_catalog;
	public static String SQLEditor_label_connection;
	public static String SQLEditor_label_separator;
	public static String SQLEditor_saveAs_overwrite_message;
	public static String SQLEditor_saveAs_overwrite_title;
	public static String ResultSetReader_Unsupported;
	public static String AbstractSchemaCatalogNode_Error_retreiving_table_types_for;
	public static String AbstractSchemaCatalogNode_Error_retreiving_tables_for;
	public static String AbstractSchemaCatalogNode_Unknown;
	public static String AutoLayoutAction_action_Auto_Layout;
	/**
	 * Short words get keys of their own rather than sharing one, so a locale file can translate
	 * ColumnDetailRow_label_YES and IndexDetailRow_yes differently. NLS never merges two fields,
	 * even when their loaded texts are identical. A missing line for one of them does not borrow
	 * the other's value; that field gets its own missing-message marker.
	 */
	public static String ColumnDetailRow_label_NO;
	public static String ColumnDetailRow_label_Uknown;
	public static String ColumnDetailRow_label_YES;
	public static String ConnectionProfileWizardMainPage_Drivers;
	/**
	 * The trailing digit is part of the key and means nothing to NLS. DatabaseActionGroup_0 and
	 * ParameterLabelProvider_7 are looked up literally, and no sequence, index or relation between
	 * numbered keys is implied or checked.
	 */
	public static String DatabaseActionGroup_0;
	public static String GeneralPreferencePage_Show_username_in_DB_Browser_connection;
	public static String METable_message_Column_message;
	public static String NewXMLObjectCache_error_Trying_to_load_object_that_doesnt_implement_HasIdentifier;
	public static String OpenConnectionDialog_error_could_not_save_password_message;
	public static String OrthogonalLayoutAction_action_Auto_alyout_expanded;
	public static String RefreshERDAction_action_Refresh_diagram;
	public static String ResultSetReader_Error;
	/**
	 * ResultSetReader_Error_reading_column_data and ResultSetReader_error_reading_column_data,
	 * declared further down, differ only in the case of one letter. Both are legal, distinct
	 * fields and distinct keys, so each needs its own properties line. Editing or translating the
	 * text of one leaves the other unchanged, and referring to the wrong one compiles without
	 * complaint.
	 */
	public static String ResultSetReader_Error_reading_column_data;
	public static String ResultSetReader_Unknown;
	public static String SpHelpAction_error_in_sp_help_title;
	public static String SQLExplorerPlugin_Drop_action;
	public static String SQLExplorerPlugin_Error_in_drop_action;
	public static String SQLPreferencePage_link_text;
	public static String SQLPreferencePage_separator_TAB;
	public static String SQLServerPreferencePage_Use_catalog_quote_for_Sybase;
	public static String SqlTableModel_SimpleResultSetWarning;
	public static String SqlTableModel_MultipleResultWarning;
	public static String SpHelpAction_text;
	public static String NewTableWizardPage_warningLabel;
	public static String MESQLDialect_Error_generate_DDL;
	public static String SQLEditor_commandSeparator_tooltip;
	public static String ConnectionProfileWizardMainPage_label_warning;
	public static String ConnectionProfileWizardMainPage_group_warning;
	public static String TableDirectEditInView_error_open_view;
	public static String MESQLDialect_DDL_invalid_table_name;
	public static String DeleteAllRowsAction_editor_input_name;
	public static String DeleteAllRowsAction_error_generate_ddl_title;
	public static String DeleteAllRowsAction_text;
	/**
	 * The EditDataView_ keys parallel most of the EditorDialog_ keys declared later, with matching
	 * suffixes such as cell_updated_successfully, error_cant_edit and no_change. They are still
	 * separate fields backed by separate properties lines. A wording change or a translation
	 * applied to one set does not reach the other.
	 */
	public static String EditDataView_cell_updated_successfully;
	public static String EditDataView_error_cant_edit;
	public static String EditDataView_error_in_where_condition;
	public static String EditDataView_error_not_valid_sql_statement;
	public static String EditDataView_error_result_set_not_updatable;
	public static String EditDataView_error_updating;
	public static String EditDataView_no_change;
	public static String EditTableAction_text;
	public static String EditDataView_error_opening_edit_dialog;
	public static String DeleteAllRowsAction_confirm_delete_all_rows_title;
	public static String DeleteAllRowsAction_confirm_delete_all_rows_message;
	public static String DeleteAllRowsAction_DeleteRows;	
	public static String DeleteAllRowsAction_OpenInEditor;	
	public static String DeleteAllRowsAction_RowsDeleted;
	public static String EditTableView_title;
	public static String InfoBuilder_column_property;
	public static String InfoBuilder_column_value;
	public static String MESQLDialect_DDL_no_implemented_for_type;
	public static String MESQLDialect_not_implemented;
	public static String MESQLDialect_object;
	public static String ParameterLabelProvider_7;
	public static String ParameterLabelProvider_return_value;
	public static String AbstractNode_error_unable_to_determine_DBMS_product_version;
	public static String AbstractSchemaCatalogNode_error_retrieving_table;
	public static String AutoLayoutAction_dialog_warning_message;
	public static String AutoLayoutAction_dialog_warning_title;
	/**
	 * Texts for internal failures are loaded exactly like labels, so any log entry or exception
	 * message built from them is in the language chosen at class initialization. Code that
	 * compares such a message against a fixed string would behave differently under another
	 * locale.
	 */
	public static String BaseContribution_class_name_not_be_null;
	public static String BaseContribution_unable_create_instance;
	public static String BrowserNodeContribution_unable_determine_database_name;
	public static String BrowserNodeContributionReader_no_implementation_class;
	public static String ClearTextAction_text;
	public static String ClearTextAction_tooltip;
	public static String CloseAllConnections_text;
	public static String CloseConnection_text;
	public static String ColumnEditTab_button_down;
	public static String ColumnEditTab_button_insert;
	public static String ColumnEditTab_button_new;
	public static String ColumnEditTab_button_remove;
	public static String ColumnEditTab_button_up;
	public static String ColumnEditTab_default_value;
	public static String ColumnEditTab_foreign_key;
	public static String ColumnEditTab_index;
	public static String ColumnEditTab_invalid_number;
	public static String ColumnEditTab_name;
	public static String ColumnEditTab_nullable;
	public static String ColumnEditTab_precision;
	public static String ColumnEditTab_primary_key;
	public static String ColumnEditTab_remarks;
	public static String ColumnEditTab_size;
	public static String ColumnEditTab_tab_columns;
	public static String ColumnEditTab_type;
	public static String ColumnEditTab_unique;
	public static String ColumnsDetail_column_accept_null_value;
	public static String ColumnsDetail_column_column_name;
	public static String ColumnsDetail_column_comments;
	public static String ColumnsDetail_column_data_type;
	public static String ColumnsDetail_column_decimal_digits;
	public static String ColumnsDetail_column_default_value;
	public static String ColumnsDetail_column_size;
	public static String ColumnsDetail_column_unique;
	public static String ColumnsDetail_error_activating_columns_detail_view;
	public static String ColumnsDetail_error_cannot_get_indices;
	public static String Commit_text;
	/**
	 * Only fields declared here are filled. NLS does not create values for keys it merely finds in
	 * the properties file, so a new row label under ConnectionInfo_item_ needs both a field and a
	 * line. The long run of ConnectionInfo_ fields costs only one-time work at initialization, not
	 * anything per read.
	 */
	public static String ConnectionInfo_column_property;
	public static String ConnectionInfo_column_value;
	public static String ConnectionInfo_dialog_no_database_metadata_message;
	public static String ConnectionInfo_dialog_no_database_metadata_title;
	public static String ConnectionInfo_error_getting_autocommit_mode;
	public static String ConnectionInfo_error_getting_database_metadata;
	public static String ConnectionInfo_error_getting_database_product_name;
	public static String ConnectionInfo_error_getting_database_product_version;
	public static String ConnectionInfo_error_getting_driver_major_version;
	public static String ConnectionInfo_error_getting_driver_minor_version;
	public static String ConnectionInfo_error_getting_driver_name;
	public static String ConnectionInfo_error_getting_driver_version;
	public static String ConnectionInfo_error_getting_URL;
	public static String ConnectionInfo_error_getting_user_name;
	public static String ConnectionInfo_item_all_procedures_are_callable;
	public static String ConnectionInfo_item_all_tables_are_selectable;
	public static String ConnectionInfo_item_autocommit_mode;
	public static String ConnectionInfo_item_catalog_separator;
	public static String ConnectionInfo_item_catalog_term;
	public static String ConnectionInfo_item_data_definition_causes_transaction_commit;
	public static String ConnectionInfo_item_data_definition_ignored_in_transaction;
	public static String ConnectionInfo_item_database_major_version;
	public static String ConnectionInfo_item_database_minor_version;
	public static String ConnectionInfo_item_database_product_name;
	public static String ConnectionInfo_item_database_product_version;
	public static String ConnectionInfo_item_default_transaction_isolation;
	public static String ConnectionInfo_item_driver_major_version;
	public static String ConnectionInfo_item_driver_minor_version;
	public static String ConnectionInfo_item_driver_name;
	public static String ConnectionInfo_item_driver_version;
	public static String ConnectionInfo_item_extra_name_characters;
	public static String ConnectionInfo_item_identifier_quote;
	public static String ConnectionInfo_item_is_catalog_at_start;
	public static String ConnectionInfo_item_is_read_only;
	public static String ConnectionInfo_item_jdbc_major_version;
	public static String ConnectionInfo_item_jdbc_minor_version;
	public static String ConnectionInfo_item_locators_update_copy;
	public static String ConnectionInfo_item_max_binary_literal_length;
	public static String ConnectionInfo_item_max_catalog_name_length;
	public static String ConnectionInfo_item_max_char_literal_length;
	public static String ConnectionInfo_item_max_column_in_table;
	public static String ConnectionInfo_item_max_column_name_length;
	public static String ConnectionInfo_item_max_columns_in_group_by;
	public static String ConnectionInfo_item_max_columns_in_index;
	public static String ConnectionInfo_item_max_columns_in_order_by;
	public static String ConnectionInfo_item_max_columns_in_select;
	public static String ConnectionInfo_item_max_connections;
	public static String ConnectionInfo_item_max_cursor_name_length;
	public static String ConnectionInfo_item_max_index_length;
	public static String ConnectionInfo_item_max_procedure_name_length;
	public static String ConnectionInfo_item_max_row_size;
	public static String ConnectionInfo_item_max_row_size_include_blobs;
	public static String ConnectionInfo_item_max_schemas_name_length;
	public static String ConnectionInfo_item_max_statement_length;
	public static String ConnectionInfo_item_max_statements;
	public static String ConnectionInfo_item_max_table_name_length;
	public static String ConnectionInfo_item_max_tables_in_select;
	public static String ConnectionInfo_item_max_user_name_length;
	public static String ConnectionInfo_item_null_are_sorted_at_end;
	public static String ConnectionInfo_item_null_are_sorted_at_start;
	public static String ConnectionInfo_item_null_are_sorted_high;
	public static String ConnectionInfo_item_null_are_sorted_low;
	public static String ConnectionInfo_item_null_plus_non_null_is_null;
	public static String ConnectionInfo_item_procedure_term;
	public static String ConnectionInfo_item_result_set_holdability;
	public static String ConnectionInfo_item_schema_term;
	public static String ConnectionInfo_item_search_string_escape;
	public static String ConnectionInfo_item_sql_state_type;
	public static String ConnectionInfo_item_store_lower_case_identifiers;
	public static String ConnectionInfo_item_store_mixed_case_identifiers;
	public static String ConnectionInfo_item_store_upper_case_identifiers;
	public static String ConnectionInfo_item_stores_lower_case_quoted_identifiers;
	public static String ConnectionInfo_item_stores_mixed_case_quoted_identifiers;
	public static String ConnectionInfo_item_stores_upper_case_quoted_identifiers;
	public static String ConnectionInfo_item_support_mixed_case_identifiers;
	public static String ConnectionInfo_item_support_mixed_quoted_identifiers;
	public static String ConnectionInfo_item_support_union;
	public static String ConnectionInfo_item_support_union_all;
	public static String ConnectionInfo_item_supports_alter_table_with_add_column;
	public static String ConnectionInfo_item_supports_alter_table_with_drop_column;
	public static String ConnectionInfo_item_supports_ans92_full_sql;
	public static String ConnectionInfo_item_supports_ansi92_entry_level_sql;
	public static String ConnectionInfo_item_supports_ansi92_intermediate_sql;
	public static String ConnectionInfo_item_supports_batch_updates;
	public static String ConnectionInfo_item_supports_catalogs_in_data_manipulation;
	public static String ConnectionInfo_item_supports_catalogs_in_index_definitions;
	public static String ConnectionInfo_item_supports_catalogs_in_privilege_definitions;
	public static String ConnectionInfo_item_supports_catalogs_in_procedure_calls;
	public static String ConnectionInfo_item_supports_catalogs_in_table_definitions;
	public static String ConnectionInfo_item_supports_column_aliasing;
	public static String ConnectionInfo_item_supports_convert;
	public static String ConnectionInfo_item_supports_core_sql_grammar;
	public static String ConnectionInfo_item_supports_correlated_subqueries;
	public static String ConnectionInfo_item_supports_data_definition_and_data_manipulation_transaction;
	public static String ConnectionInfo_item_supports_data_manipulation_transaction_only;
	public static String ConnectionInfo_item_supports_different_table_correlation_names;
	public static String ConnectionInfo_item_supports_expressions_in_order_by;
	public static String ConnectionInfo_item_supports_extended_sql_grammar;
	public static String ConnectionInfo_item_supports_full_outer_joins;
	public static String ConnectionInfo_item_supports_get_generated_keys;
	public static String ConnectionInfo_item_supports_group_by;
	public static String ConnectionInfo_item_supports_group_by_beyond_select;
	public static String ConnectionInfo_item_supports_group_by_unrelated;
	public static String ConnectionInfo_item_supports_integrity_enhancement_facility;
	public static String ConnectionInfo_item_supports_like_escape_clause;
	public static String ConnectionInfo_item_supports_limited_outer_joins;
	public static String ConnectionInfo_item_supports_minimun_sql_grammar;
	public static String ConnectionInfo_item_supports_multiple_open_results;
	public static String ConnectionInfo_item_supports_multiple_result_sets;
	public static String ConnectionInfo_item_supports_multiple_transaction;
	public static String ConnectionInfo_item_supports_named_parameters;
	public static String ConnectionInfo_item_supports_non_nullable_column;
	public static String ConnectionInfo_item_supports_open_cursors_across_commit;
	public static String ConnectionInfo_item_supports_open_cursors_across_rollback;
	public static String ConnectionInfo_item_supports_open_statements_across_commit;
	public static String ConnectionInfo_item_supports_open_statements_across_rollback;
	public static String ConnectionInfo_item_supports_order_by_unrelated;
	public static String ConnectionInfo_item_supports_outer_joins;
	public static String ConnectionInfo_item_supports_positioned_delete;
	public static String ConnectionInfo_item_supports_positioned_update;
	public static String ConnectionInfo_item_supports_savepoints;
	public static String ConnectionInfo_item_supports_schemas_in_data_manipulation;
	public static String ConnectionInfo_item_supports_schemas_in_index_definitions;
	public static String ConnectionInfo_item_supports_schemas_in_privilege_definitions;
	public static String ConnectionInfo_item_supports_schemas_in_procedure_calls;
	public static String ConnectionInfo_item_supports_schemas_in_table_definitions;
	public static String ConnectionInfo_item_supports_statement_pooling;
	public static String ConnectionInfo_item_supports_stored_procedures;
	public static String ConnectionInfo_item_supports_subqueries_in_comparisons;
	public static String ConnectionInfo_item_supports_subqueries_in_exists;
	public static String ConnectionInfo_item_supports_subqueries_in_IN_statements;
	public static String ConnectionInfo_item_supports_subqueries_in_quantified_expressions;
	public static String ConnectionInfo_item_supports_table_correlation_names;
	public static String ConnectionInfo_item_supports_transactions;
	public static String ConnectionInfo_item_URL;
	public static String ConnectionInfo_item_user_name;
	public static String ConnectionInfo_item_uses_local_file_per_table;
	public static String ConnectionInfo_item_uses_local_files;
	public static String ConnectionProfileWizard_copy_profile_message;
	public static String ConnectionProfileWizard_copy_profile_title;
	public static String ConnectionProfileWizard_edit_profile_message;
	public static String ConnectionProfileWizard_edit_profile_title;
	public static String ConnectionProfileWizard_error_profile_already_exists;
	public static String ConnectionProfileWizard_error_saving_profile;
	public static String ConnectionProfileWizard_new_profile_message;
	public static String ConnectionProfileWizard_new_profile_title;
	public static String ConnectionProfileWizard_schema_message;
	public static String ConnectionProfileWizard_schema_title;
	public static String ConnectionProfileWizard_title;
	public static String ConnectionProfileWizardMainPage_error_invalid_data_set_on_connection_profile;
	public static String ConnectionProfileWizardMainPage_error_invalid_driver;
	public static String ConnectionProfileWizardMainPage_error_name_already_exists;
	public static String ConnectionProfileWizardMainPage_error_no_driver_chosen;
	public static String ConnectionProfileWizardMainPage_error_no_jdbc_url_specified;
	public static String ConnectionProfileWizardMainPage_error_no_profile_name_specified;
	public static String ConnectionProfileWizardMainPage_label_driver;
	public static String ConnectionProfileWizardMainPage_label_open_on_startup;
	public static String ConnectionProfileWizardMainPage_label_password;
	public static String ConnectionProfileWizardMainPage_label_profile_name;
	public static String ConnectionProfileWizardMainPage_label_prompt_for_password;
	public static String ConnectionProfileWizardMainPage_label_save_password;
	public static String ConnectionProfileWizardMainPage_label_url;
	public static String ConnectionProfileWizardMainPage_label_user_name;
	public static String ConnectionProfileWizardMainPage_link_configure_driver;
	public static String ConnectionProfileWizardMainPage_link_repair_driver;
	public static String ConnectionProfileWizardMainPage_page_name;
	public static String ConnectionProfileWizardSchemaPage_button_add;
	public static String ConnectionProfileWizardSchemaPage_button_remove;
	public static String ConnectionProfileWizardSchemaPage_dialog_error_message;
	public static String ConnectionProfileWizardSchemaPage_dialog_error_title;
	public static String ConnectionProfileWizardSchemaPage_dialog_open_database_message;
	public static String ConnectionProfileWizardSchemaPage_dialog_open_database_title;
	public static String ConnectionProfileWizardSchemaPage_dialog_password_message;
	public static String ConnectionProfileWizardSchemaPage_dialog_password_title;
	public static String ConnectionProfileWizardSchemaPage_dialog_select_schema_message;
	public static String ConnectionProfileWizardSchemaPage_error_login_to_database;
	public static String ConnectionProfileWizardSchemaPage_error_unable_to_retrieve_database_metadata;
	public static String ConnectionProfileWizardSchemaPage_page_name;
	public static String ConnectionProfileWizardSchemaPage_radio_default_schema_only;
	public static String ConnectionProfileWizardSchemaPage_radio_display_all_schema;
	public static String ConnectionProfileWizardSchemaPage_radio_display_selected_schemas;
	public static String ContributionManager_error_getImageDescriptorsMap;
	public static String ContributionManager_error_sessionEnding;
	public static String ContributionManager_error_sessionStarted;
	public static String ContributionManager_null_session;
	public static String CopyConnectionProfileAction_text;
	public static String CopyName_text;
	public static String CopyTableAction_error_exporting_clipboard;
	public static String CopyTableAction_text;
	public static String CreateDriverDialog_button_add_JARs;
	public static String CreateDriverDialog_button_down;
	public static String CreateDriverDialog_button_remove;
	public static String CreateDriverDialog_button_up;
	public static String CreateDriverDialog_desc_copy_driver;
	public static String CreateDriverDialog_desc_edit_driver;
	public static String CreateDriverDialog_desc_new_driver;
	public static String CreateDriverDialog_dialog_error_title;
	public static String CreateDriverDialog_error_cannot_initialize_driver;
	public static String CreateDriverDialog_error_driver_class_name_is_empty;
	public static String CreateDriverDialog_error_driver_class_not_found;
	public static String CreateDriverDialog_error_driver_name_already_exists;
	public static String CreateDriverDialog_error_driver_name_is_blank;
	public static String CreateDriverDialog_error_example_URL_is_blank;
	public static String CreateDriverDialog_error_exception_adding_driver;
	public static String CreateDriverDialog_error_libraries_do_not_exist;
	public static String CreateDriverDialog_error_name_is_empty;
	public static String CreateDriverDialog_error_unexpected;
	public static String CreateDriverDialog_error_unexpected_validation_error;
	public static String CreateDriverDialog_error_url_is_empty;
	public static String CreateDriverDialog_error_validation_exception;
	public static String CreateDriverDialog_label_connection_URL;
	public static String CreateDriverDialog_label_driver_classname;
	public static String CreateDriverDialog_label_driver_name;
	public static String CreateDriverDialog_label_driver_template;
	public static String CreateDriverDialog_tab_driver_JARs;
	public static String CreateDriverDialog_tab_java_classpath;
	public static String CreateDriverDialog_title_copy_driver;
	public static String CreateDriverDialog_title_edit_driver;
	public static String CreateDriverDialog_title_new_driver;
	public static String CreateDriverDialog_unexpected_validation_error;
	public static String CreateERD_description;
	public static String CreateERD_error_no_table_node_found;
	public static String CreateERD_job_creating_ERD;
	public static String CreateERD_jod_description_fetching_info;
	public static String CreateERD_taskname_fetching_metadata_for_table;
	public static String CreateERD_taskname_fetching_tables;
	public static String CreateERD_text;
	public static String CreateERD_title;
	public static String CreateERDWizard_title_create;
	public static String CreateERDWizard_title_refresh;
	public static String CreateERDWizardPage_button_add;
	public static String CreateERDWizardPage_button_add_all;
	public static String CreateERDWizardPage_button_remove;
	public static String CreateERDWizardPage_button_remove_all;
	public static String CreateERDWizardPage_description;
	public static String CreateERDWizardPage_group_locate_tables;
	public static String CreateERDWizardPage_label_available_tables;
	public static String CreateERDWizardPage_label_selected_tables;
	public static String CreateERDWizardPage_label_table;
	public static String CreateERDWizardPage_title_create;
	public static String CreateERDWizardPage_title_refresh;
	public static String DatabaseActionGroup_menu_generate;
	public static String DatabaseActionGroup_open_another_connection;
	public static String DatabaseActionGroup_open_connection;
	public static String DatabaseModel_default_schema_not_found_message;
	public static String DatabaseModel_default_schema_not_found_title;
	public static String DatabaseModel_error_creating_model;
	public static String DatabaseTreeViewer_error_opening_connection_info_view;
	public static String DatabaseTreeViewer_error_opening_table_info_view;
	public static String DataCache_encrypted_string_null_or_empty;
	public static String DataCache_encryption_scheme_not_supported;
	public static String DataCache_error_reading_password;
	public static String DataCache_less_than_24_characters_key;
	public static String DataCache_null_encription_key;
	public static String DataCache_unencryption_string_null_or_empty;
	public static String DDLGenerator_database_doesnt_support_auto_increment;
	public static String DDLGenerator_error_metable_cant_be_null;
	public static String DDLGenerator_table_is_null;
	public static String DeleteConnectionProfileAction_confirmation_dialog_message;
	public static String DeleteConnectionProfileAction_confirmation_dialog_title;
	public static String DeleteConnectionProfileAction_text;
	/**
	 * DetailManager_ keys come in _text and _tooltip pairs, and each member of a pair is a
	 * separate key. A locale file may translate one member and not the other. The untranslated one
	 * then shows the base text, so a control and its tooltip can end up in different languages.
	 */
	public static String DetailManager_columns_text;
	public static String DetailManager_columns_tooltip;
	public static String DetailManager_detail_table_structure;
	public static String DetailManager_error_activating_plugin;
	public static String DetailManager_error_activating_plugin_detail;
	public static String DetailManager_foreign_key_text;
	public static String DetailManager_foreign_key_tooltip;
	public static String DetailManager_exported_key_text;
	public static String DetailManager_exported_key_tooltip;
	public static String DetailManager_indexes_text;
	public static String DetailManager_indexes_tooltip;
	public static String DetailManager_preview_text;
	public static String DetailManager_preview_tooltip;
	public static String DetailManager_primary_key_text;
	public static String DetailManager_primary_key_tooltip;
	public static String DetailManager_row_count_text;
	public static String DetailManager_row_count_tooltip;
	public static String DriverContainerGroup_button_copy;
	public static String DriverContainerGroup_button_delete;
	public static String DriverContainerGroup_button_edit;
	public static String DriverContainerGroup_button_new;
	public static String DriverContainerGroup_copy_text;
	public static String DriverContainerGroup_copy_tooltip;
	public static String DriverContainerGroup_copyof;
	public static String DriverContainerGroup_delete_text;
	public static String DriverContainerGroup_delete_tooltip;
	public static String DriverContainerGroup_edit_text;
	public static String DriverContainerGroup_edit_tooltip;
	public static String DriverContainerGroup_error_validating_source_driver;
	public static String DriverContainerGroup_label_configure_drivers;
	public static String DriverContainerGroup_new_driver_text;
	public static String DriverContainerGroup_new_driver_tooltip;
	public static String DriversPreferencePage_error_loading_default_driver_file;
	public static String DriversPreferencePage_error_restoring_driver_settings;
	public static String DriversPreferencePage_revert_driver_management_message;
	public static String DriversPreferencePage_revert_driver_management_title;
	public static String DropFKAction_confirm_drop_key_message;
	public static String DropFKAction_confirme_drop_key_title;
	public static String DropFKAction_drop_key_error_message;
	public static String DropFKAction_drop_key_error_title;
	public static String DropFKAction_error_drop_index_failed;
	public static String DropFKAction_error_key_could_not_be_dropped;
	public static String DropFKAction_text;
	public static String DropIndexAction_comfirm_drop_index_title;
	public static String DropIndexAction_confirm_drop_index_message;
	public static String DropIndexAction_error_index_could_not_be_dropped;
	public static String DropIndexAction_text;
	public static String DropTableAction_comfirm_drop_table_message;
	public static String DropTableAction_confirm_drop_table_title;
	public static String DropTableAction_error_checking_keys;
	public static String DropTableAction_error_generating_ddl;
	public static String DropTableAction_error_table_could_not_be_dropped;
	public static String DropTableAction_error_table_has_dependent_keys;
	public static String DropTableAction_task_name_drop_table;
	public static String DropTableAction_task_name_scanning_dependencies;
	public static String DropTableAction_text;
	public static String EditConnectionProfileAction_text;
	public static String EditFKAction_error_connection_message;
	public static String EditFKAction_error_connection_title;
	public static String EditFKAction_error_foreign_key_message;
	public static String EditFKAction_error_foreign_key_title;
	public static String EditFKAction_text;
	public static String EditIndexAction_error_message;
	public static String EditIndexAction_error_title;
	public static String EditIndexAction_text;
	public static String EditorDialog_cell_updated_successfully;
	/**
	 * EditorDialog_editing has no EditDataView_ counterpart, so the two parallel sets are not
	 * interchangeable one for one. Code moved from one prefix to the other has to check that every
	 * key it uses exists under the new prefix, or it will not compile.
	 */
	public static String EditorDialog_editing;
	public static String EditorDialog_error_cant_edit;
	public static String EditorDialog_error_in_where_condition;
	public static String EditorDialog_error_not_valid_sql_statement;
	public static String EditorDialog_error_opening_edit_dialog;
	public static String EditorDialog_error_result_set_not_updatable;
	public static String EditorDialog_error_updating;
	public static String EditorDialog_no_change;
	public static String TableDirectEditInViewAction_text;
	public static String ERDActionBarContributor_action_select_tables_title;
	public static String ERDActionBarContributor_action_select_tables_tooltip;
	public static String ERDActionBarContributor_menu_view;
	public static String ERDesignerEditor_dialog_invalid_input_message;
	public static String ERDesignerEditor_dialog_invalid_input_title;
	public static String ERDesignerEditor_error_opening_entity_resource_designer;
	public static String ERDesignerEditor_error_saving_mer;
	public static String ERDesignerPreferencePage_color_body;
	public static String ERDesignerPreferencePage_color_color;
	public static String ERDesignerPreferencePage_color_grid;
	public static String ERDesignerPreferencePage_color_header;
	public static String ERDesignerPreferencePage_combo_width;
	public static String ERDesignerPreferencePage_font_body;
	public static String ERDesignerPreferencePage_font_font;
	public static String ERDesignerPreferencePage_font_header;
	public static String ERDesignerPreferencePage_group_connections;
	public static String ERDesignerPreferencePage_group_grid;
	public static String ERDesignerPreferencePage_group_nodes;
	public static String ERDesignerPreferencePage_integer_grid_spacing;
	/**
	 * width_1, width_2 and width_3 are three independent keys. Nothing in this class builds a key
	 * name from a number, so offering a fourth choice requires a new field as well as a new
	 * properties line.
	 */
	public static String ERDesignerPreferencePage_width_1;
	public static String ERDesignerPreferencePage_width_2;
	public static String ERDesignerPreferencePage_width_3;
	public static String ERDiagram_adding_table;
	public static String ERDiagram_dialog_refresh_diagram_message;
	public static String ERDiagram_dialog_refresh_diagram_title;
	public static String ERDiagram_jod_refreshing_ERD;
	public static String ERDiagram_retrieving_tables;
	public static String ERDiagram_taskname_refreshing_metadata_for_tables;
	public static String ERDiagram_taskname_refreshing_tables;
	public static String ERDRefreshTableCommand_label;
	public static String ERDRefreshTableCommand_taskname;
	public static String ERDRootComponentEditPolicy_command_name;
	public static String ERDRootComponentEditPolicy_dialog_error_mistmatch_message;
	public static String ERDRootComponentEditPolicy_dialog_error_mistmatch_title;
	public static String ERDRootComponentEditPolicy_taskname;
	public static String ERDTableCreationCommand_error_updating_tables;
	public static String ERDTableCreationCommand_label;
	public static String ERDTableCreationCommand_taskname_creating_table;
	public static String ERDTableCreationCommand_taskname_updating_table;
	public static String ERDUtils_dialog_error_profile_not_found_message;
	public static String ERDUtils_dialog_error_profile_not_found_title;
	public static String ERDUtils_dialog_error_title;
	public static String ERDUtils_error_cannot_open_connection;
	public static String ERDUtils_error_cannot_read_schemas;
	public static String ERDUtils_error_cannot_read_tables;
	public static String ERGraphLayoutManager_dialog_reset_node_sizes_message;
	public static String ERGraphLayoutManager_dialog_reset_node_sizes_title;
	public static String ERTableDetail_error_closing_column_result_set;
	public static String ERTableDetail_error_closing_exported_key_result_set;
	public static String ERTableDetail_error_closing_foreign_key_result_set;
	public static String ERTableDetail_error_closing_index_result_set;
	public static String ERTableDetail_error_closing_primary_key_result_set;
	public static String ERTableDetail_error_could_not_retrieve_column;
	public static String ERTableDetail_error_could_not_retrieve_exported_key;
	public static String ERTableDetail_error_could_not_retrieve_foreign_key;
	public static String ERTableDetail_error_could_not_retrieve_index;
	public static String ERTableDetail_error_could_not_retrieve_primary_key;
	public static String ExecSQLAction_error_dialog_title;
	public static String ExecSQLAction_error_executing_SQL;
	public static String ExecSQLAction_text;
	public static String ExecSQLAction_tooltip;
	public static String ExportImageAction_dialog_error_exporting_image;
	public static String ExportImageAction_dialog_error_exporting_image_message;
	public static String ExportImageAction_dialog_error_exporting_image_title;
	public static String ExportImageAction_dialog_error_reason;
	public static String ExportImageAction_error_saving_image;
	public static String ExportImageAction_text;
	public static String ExportTableScript_editor_input_name;
	public static String ExportTableScript_error_generate_ddl_message;
	public static String ExportTableScript_error_generate_ddl_title;
	public static String ExportTableScript_text;
	public static String ExportToClipboard_error_exporting_to_clipboard;
	public static String ExportToClipboard_text;
	public static String ExportToClipboard_tooltip;
	public static String FastRoutingAction_text;
	public static String FKDetail_column_foreign_key;
	public static String FKDetail_column_on_delete;
	public static String FKDetail_column_on_update;
	public static String FKDetail_column_order;
	public static String FKDetail_column_primary_key;
	public static String FKDetail_column_table_name;
	/**
	 * EKDetail_ keys are interleaved with the FKDetail_ keys and share most of their suffixes,
	 * such as column_on_delete and column_order, yet each is resolved on its own. A locale file
	 * that translates only the FKDetail_ set leaves these showing the base text.
	 */
	public static String EKDetail_column_exported_key;
	public static String EKDetail_column_on_delete;
	public static String EKDetail_column_on_update;
	public static String EKDetail_column_order;
	public static String EKDetail_column_primary_key;
	public static String EKDetail_column_table_name;
	public static String FKDetail_error_activating_FK_view;
	public static String EKDetail_error_activating_EK_view;
	public static String FKDetailTableModel_error_getting_fk_data;
	public static String EKDetailTableModel_error_getting_ek_data;
	public static String FKWizard_error_drop_foreign_key_failed;
	public static String FKWizard_error_drop_index_failed;
	public static String FKWizard_error_foreign_key_not_created;
	public static String FKWizard_error_foreign_key_not_created_warning;
	public static String FKWizard_title1;
	public static String FKWizard_title2;
	public static String FKWizardPage_column_foreign_key;
	public static String FKWizardPage_column_referenced_key;
	public static String FKWizardPage_dialog_error_generation_message;
	public static String FKWizardPage_dialog_error_generation_title;
	public static String FKWizardPage_dialog_error_message;
	public static String FKWizardPage_dialog_error_title;
	public static String FKWizardPage_error_obtaining_primary_key_for_table;
	public static String FKWizardPage_group_advanced_properties;
	public static String FKWizardPage_group_foreign_key_for_table;
	public static String FKWizardPage_label_foreign_key_name;
	public static String FKWizardPage_label_on_delete;
	public static String FKWizardPage_label_on_update;
	public static String FKWizardPage_label_referenced_key_name;
	public static String FKWizardPage_label_referenced_tabel_name;
	public static String FKWizardPage_page_description;
	public static String FKWizardPage_page_title;
	public static String GeneralPreferencePage_misc_group;
	public static String GeneralPreferencePage_ddl_group;
	public static String GeneralPreferencePage_ui_group;
	public static String GeneralPreferencePage_performance_group;
	public static String GeneralPreferencePage_check_autocommit;
	public static String GeneralPreferencePage_check_commit_on_close;
	public static String GeneralPreferencePage_label_results_view_page_size;
	public static String GeneralPreferencePage_check_quote_names;
	/**
	 * The digits in these key names are only part of the identifiers. No range is checked or
	 * supplied here; the bounds a user reads come solely from the loaded text. Any change to the
	 * range that the validating code accepts has to be matched by editing this text in every
	 * locale file.
	 */
	public static String GeneralPreferencePage_error_accepted_range_1_100;
	public static String GeneralPreferencePage_error_accepted_range_100_500;
	public static String GeneralPreferencePage_label_auto_reconnect;
	public static String GeneralPreferencePage_label_disabling_rows_fetched_limit;
	public static String GeneralPreferencePage_label_rows_fetched_SQL_Execution;
	public static String GeneralPreferencePage_label_unlimited_rows_SQL_Execution;
	public static String GeneralPreferencePage_label_rows_fetched_table_preview;
	public static String GeneralPreferencePage_label_use_only_with_fast_database_connection;
	public static String GeneralPreferencePage_radio_always_reconnect;
	public static String GeneralPreferencePage_radio_never_reconnect;
	public static String GeneralPreferencePage_radio_prompt;
	public static String GeneralPreferencePage_title;
	public static String GenerateFKDDLAction_editor_input_name;
	public static String GenerateFKDDLAction_error_creating_export_script;
	public static String GenerateFKDDLAction_error_generate_ddl_message;
	public static String GenerateFKDDLAction_error_generate_ddl_title;
	public static String GenerateFKDDLAction_text;
	public static String GenerateIndexDDLAction_editor_input_name;
	public static String GenerateIndexDDLAction_error_creating_export_script;
	public static String GenerateIndexDDLAction_text;
	/**
	 * These two GraphLayoutManager_ keys have ERGraphLayoutManager_ twins declared earlier with
	 * the same suffixes. Choosing the wrong twin compiles and simply shows that key's text, which
	 * may differ from the intended one once a locale file translates the two differently.
	 */
	public static String GraphLayoutManager_dialog_reset_node_sizes_message;
	public static String GraphLayoutManager_dialog_reset_node_sizes_title;
	public static String GridLayoutAction_dialog_warning_relayout_message;
	public static String GridLayoutAction_dialog_warning_relayout_title;
	public static String IndexDetail_column_asc_or_desc;
	public static String IndexDetail_column_index_name;
	public static String IndexDetail_column_index_qualifier;
	public static String IndexDetail_column_order;
	public static String IndexDetail_column_type;
	public static String IndexDetail_column_unique;
	public static String IndexDetail_error_activating_index_detail_view;
	public static String IndexDetailRow_clustered;
	public static String IndexDetailRow_hashed;
	public static String IndexDetailRow_no;
	public static String IndexDetailRow_other;
	public static String IndexDetailRow_yes;
	public static String IndexDetailTableModel_error_getting_pk_data;
	public static String IndexWizard_error_generating_DDL;
	public static String IndexWizard_error_index_not_created;
	public static String IndexWizard_error_index_not_created_warning;
	public static String IndexWizard_title1;
	public static String IndexWizard_title2;
	public static String IndexWizardPage_button_add;
	public static String IndexWizardPage_button_remove;
	public static String IndexWizardPage_button_remove_all;
	public static String IndexWizardPage_column_index;
	public static String IndexWizardPage_column_order;
	public static String IndexWizardPage_description_ascending;
	public static String IndexWizardPage_description_descenting;
	public static String IndexWizardPage_group_index_for_table;
	public static String IndexWizardPage_label_index_identifier;
	public static String IndexWizardPage_label_index_name;
	public static String IndexWizardPage_label_unique;
	public static String IndexWizardPage_page_description;
	public static String IndexWizardPage_page_title;
	public static String CreateDatabaseWizardPage_page_description;
	public static String CreateDatabaseWizardPage_page_title;
	public static String LoginProgress_task_name;
	public static String MEColumn_name_is_required;
	public static String MEColumn_type_is_required;
	public static String MEImportedKey_key_columns_not_selected;
	public static String MEImportedKey_key_name_is_required;
	public static String MEImportedKey_key_table_not_specified;
	public static String MEImportedKey_referenced_table_not_selected;
	public static String MEImportedKey_table_must_have_primary_key;
	public static String MEIndex_index_must_have_one_column;
	public static String MEIndex_index_name_required;
	public static String MEIndex_table_name_required;
	public static String METable_table_must_have_one_columns;
	public static String METable_table_name_required;
	public static String MoreRowsAction_error_calling_MoreRows;
	public static String MoreRowsAction_text;
	public static String MoreRowsAction_tooltip;
	public static String MyURLClassLoader_task_name_searching_for_dialect_classes;
	public static String NewColumnTab_button_add;
	public static String NewColumnTab_button_edit;
	public static String NewColumnTab_button_remove;
	public static String NewColumnTab_column_auto_increment;
	public static String NewColumnTab_column_default_value;
	public static String NewColumnTab_column_name;
	public static String NewColumnTab_column_null;
	public static String NewColumnTab_column_primary;
	public static String NewColumnTab_column_type;
	public static String NewColumnTab_column_unique;
	public static String NewColumnTab_error_cannot_load_type_information;
	public static String NewColumnTab_tab_columns;
	public static String NewColumnWizard_title;
	public static String NewColumnWizardPage_error_column_exists;
	public static String NewColumnWizardPage_label_auto_increment;
	public static String NewColumnWizardPage_label_default_value;
	public static String NewColumnWizardPage_label_description;
	public static String NewColumnWizardPage_label_name;
	public static String NewColumnWizardPage_label_nullable;
	public static String NewColumnWizardPage_label_precision;
	public static String NewColumnWizardPage_label_primary_key;
	public static String NewColumnWizardPage_label_size;
	public static String NewColumnWizardPage_label_type;
	public static String NewColumnWizardPage_label_unique;
	public static String NewColumnWizardPage_page_edit_desc;
	public static String NewColumnWizardPage_page_edit_title;
	public static String NewColumnWizardPage_page_new_desc;
	public static String NewColumnWizardPage_page_new_title;
	public static String NewColumnWizardPage_warning_precision_is_denied;
	public static String NewColumnWizardPage_warning_precision_is_required;
	public static String NewColumnWizardPage_warning_size_is_denied;
	public static String NewColumnWizardPage_warning_size_is_required;
	public static String NewConnectionProfileAction_text;
	public static String NewFKAction_text;
	public static String NewIndexAction_text;
	public static String NewSQLEditor_editor_input_name;
	public static String NewSQLEditor_error_creating_sql_editor;
	public static String NewSQLEditor_text;
	public static String NewSQLEditorPage_description;
	public static String NewSQLEditorPage_page_name;
	public static String NewSQLEditorPage_title;
	public static String NewSQLEditorWizard_title;
	public static String NewTableAction_error_refresh_not_possible;
	public static String NewTableAction_text;
	public static String NewTableTab_label_description;
	public static String NewTableTab_label_primary_key_name;
	public static String NewTableTab_label_table_type;
	public static String NewTableTab_tab_table_info;
	public static String NewTableWizard_dialog_error_title;
	public static String NewTableWizard_dialog_table_created_with_warning;
	public static String NewTableWizard_error_generated_ddl;
	public static String NewTableWizard_error_in_comment;
	public static String NewTableWizard_error_object_exists;
	public static String NewTableWizard_error_reason;
	public static String NewTableWizard_error_table_could_not_be_created;
	public static String NewTableWizard_title;
	public static String NewTableWizardPage_label_catalog;
	public static String NewTableWizardPage_label_schema;
	public static String NewTableWizardPage_label_table_name;
	public static String NewTableWizardPage_page_description;
	public static String NewTableWizardPage_page_title;
	public static String OpenConnectionDialog_save_password;
	public static String OpenConnectionDialog_check_autocommit;
	public static String OpenConnectionDialog_check_commit_on_close;
	public static String OpenConnectionDialog_connection_message;
	public static String OpenConnectionDialog_connection_title;
	public static String OpenConnectionDialog_invalid_driver_error_message;
	public static String OpenConnectionDialog_label_connection_profile;
	public static String OpenConnectionDialog_label_driver;
	public static String OpenConnectionDialog_label_jdbc_url;
	public static String OpenConnectionDialog_label_password;
	public static String OpenConnectionDialog_label_username;
	public static String OpenFileAction_text;
	public static String OpenFileAction_tooltip;
	public static String OpenPasswordConnectDialogAction_error_dialog_message;
	public static String OpenPasswordConnectDialogAction_error_dialog_title;
	public static String OpenPasswordConnectDialogAction_error_login_database;
	public static String OpenPasswordConnectDialogAction_invalid_driver_dialog_message;
	public static String OpenPasswordConnectDialogAction_invalid_driver_dialog_title;
	public static String OpenPerspectiveAction_error_opening_jfacedbc_perspective;
	public static String OrthogonalLayoutAction_dialog_warning_relayout_message;
	public static String OrthogonalLayoutAction_dialog_warning_relayout_title;
	public static String PerformancePreferencePage_max_resultset_size_group;
	public static String PerformancePreferencePage_check_load_all_database_metadata;
	public static String PerformancePreferencePage_metadata_group;
	public static String PKDetail_column_order;
	public static String PKDetail_column_primary_key;
	public static String PKDetail_error_activating_pk_view;
	public static String PKDetailTableModel_error_getting_pk_data;
	public static String PreviewDetail_error_activating_preview;
	public static String ProgressCompoundCommand_error;
	public static String QuoteUtil_could_not_get_quote_string;
	public static String ReconnectConnection_text;
	public static String RefreshCatalog_text;
	public static String RefreshERDAction_text;
	public static String RefreshERDAction_tooltip;
	public static String RefreshSchema_text;
	public static String RefreshTable_text;
	public static String RefreshTableAction_dialog_error_refreshing_table_message;
	public static String RefreshTableAction_dialog_error_refreshing_table_title;
	public static String RefreshTableAction_error_refresh_tables_interrupted;
	public static String RefreshTableAction_error_refreshing_tables;
	public static String RefreshTableAction_taskname_refreshing_table;
	public static String RefreshTableAction_taskname_refreshing_tables;
	public static String RefreshTableAction_text;
	public static String RefreshTableAction_tooltip;
	public static String RefreshTableObjectType_text;
	public static String ResetRoutingAction_text;
	public static String ResultSetReader_error_reading_column_data;
	public static String ResultSetReader_error_resultSet_is_null;
	public static String RetrieveAllProgress_task_name;
	public static String RetrieveAllRowsAction_error_retrieving_rows;
	public static String RetrieveAllRowsAction_text;
	public static String RetrieveAllRowsAction_tooltip;
	public static String RetrievingTableDataProgress_task_name;
	public static String Rollback_text;
	/**
	 * None of the format helpers choose between singular and plural forms, which is why these
	 * three session texts are separate keys and the caller has to pick among them. If the chosen
	 * text holds {0}, format(String, int) inserts the count. With 3 and a pattern such as {0}
	 * active sessions, the result is 3 active sessions.
	 */
	public static String RootSessionTreeNode_1_active_session;
	public static String RootSessionTreeNode_active_sessions;
	public static String RootSessionTreeNode_no_active_sessions;
	public static String SaveFileAction_text;
	public static String SaveFileAction_tooltip;
	/**
	 * Two variants exist so that a caller can choose text with or without a user name. If they
	 * carry placeholders, the one- and two-argument format overloads let each variant receive a
	 * different number of values. A placeholder with no matching argument is printed literally,
	 * for example {1} left in the output.
	 */
	public static String SessionTreeNode_connected_to;
	public static String SessionTreeNode_connected_to_without_username;
	public static String SessionTreeNode_error_closing_database;
	public static String SessionTreeNode_error_commiting;
	public static String SessionTreeNode_error_getting_alias;
	public static String SessionTreeNode_error_rollbacking;
	public static String SessionTreeNode_operation_cancelled_by_user;
	public static String SessionTreeNode_retrieving_metadata;
	public static String SessionTreeNode_taskname_reading_metadata;
	public static String ShowTablesAction_dialog_select_table_message;
	public static String ShowTablesAction_dialog_select_table_title;
	public static String ShowTablesAction_title;
	public static String SQLCompletionProcessor_error_creating_images;
	public static String SQLCompletionProcessor_error_disposing_images;
	/**
	 * SQLComposite_ and SQLCompositeView_ each define label_apply and label_where_condition. To
	 * NLS and to translators these are four unrelated keys. Identical wording across the two pairs
	 * holds only as long as every locale file keeps it that way.
	 */
	public static String SQLComposite_label_apply;
	public static String SQLComposite_label_where_condition;
	public static String SQLCompositeView_label_apply;
	public static String SQLCompositeView_label_where_condition;
	public static String SQLEditor_action_auto_completion_text;
	public static String SQLEditor_combo_catalog_tooltip;
	public static String SQLEditor_combo_connection_tooltip;
	public static String SQLEditor_error_changing_catalog;
	public static String SQLEditor_error_loading_document;
	public static String SQLEditor_error_selecting_table;
	public static String SQLEditorComboContributionItem_blank;
	public static String SqlExecProgress_could_not_close_statement;
	public static String SqlExecProgress_could_not_get_database_name;
	public static String SqlExecProgress_error_displaying_data;
	public static String SqlExecProgress_error_processing_query;
	public static String SqlExecProgress_time_elapsed_mas_updated_rowcount;
	/**
	 * If a value such as this is formatted with the int overload, MessageFormat applies locale
	 * number formatting. 1500 becomes 1,500 under an English default locale and 1.500 under a
	 * German one. Anything that parses the displayed text back into a number has to allow for
	 * those separators.
	 */
	public static String SqlExecProgress_time_elapsed_ms;
	public static String SqlExecProgress_unable_to_open_error_view;
	public static String SQLExplorerUtil_error_cannot_restore_connection;
	public static String SQLExplorerUtil_error_dialog_message;
	public static String SQLExplorerUtil_error_dialog_name;
	public static String SQLExplorerUtil_error_reconnect_to_database;
	public static String SQLExplorerUtil_lost_connection_dialog_name;
	public static String SQLExplorerUtil_reconnect_message;
	public static String SQLHistoryView_column_previous_sql;
	public static String SQLHistoryView_copy_to_clipboard;
	public static String SQLHistoryView_editor_input_name;
	public static String SQLHistoryView_error_copying_to_clipboard;
	public static String SQLHistoryView_error_creating_sql_editor;
	public static String SQLHistoryView_error_removing_item_from_clipboard;
	public static String SQLHistoryView_open_in_editor;
	public static String SQLHistoryView_remove_from_history;
	public static String SQLPreferencePage_button_change;
	public static String SQLPreferencePage_check_bold;
	public static String SQLPreferencePage_check_export_column_names;
	public static String SQLPreferencePage_color_column_name;
	public static String SQLPreferencePage_color_keyword;
	public static String SQLPreferencePage_color_multi_line_comment;
	public static String SQLPreferencePage_color_others;
	public static String SQLPreferencePage_color_single_line_comment;
	public static String SQLPreferencePage_color_string;
	public static String SQLPreferencePage_color_table_name;
	public static String SQLPreferencePage_export_to_clipboard;
	public static String SQLPreferencePage_font_properties;
	public static String SQLPreferencePage_label_color;
	public static String SQLPreferencePage_label_separator;
	public static String SQLPreferencePage_label_text_font;
	public static String SQLPreferencePage_preview;
	public static String SQLPreferencePage_text_properties;
	public static String SQLPreferencePage_title;
	public static String SQLPreferencePage_title2;
	public static String SQLResultsView_result;
	public static String SQLResultsView_selected_row;
	public static String SQLResultsView_row_limit_label;
	public static String SQLResultsView_row_limit_tooltip;
	public static String CompositeSQLResultsViewer_configure_link;
	public static String SQLSourcePreferencePage_formatting;
	public static String SQLSourcePreferencePage_label_indentation_size;
	public static String SQLSourcePreferencePage_radio_indent_spaces;
	public static String SQLSourcePreferencePage_radio_indent_tabs;
	public static String SQLTextViewer_error_unable_to_determine_name;
	public static String SQLTextViewer_hover;
	public static String TableDirectEdit_error_message;
	public static String TableDirectEdit_text;
	public static String TableEditUtil_combo_Cascade;
	public static String TableEditUtil_combo_Initially_deferrable;
	public static String TableEditUtil_combo_Initialy_immediate;
	public static String TableEditUtil_combo_No_action;
	public static String TableEditUtil_combo_Non_deferrable;
	public static String TableEditUtil_combo_Restrict;
	public static String TableEditUtil_combo_Set_default;
	public static String TableEditUtil_combo_Set_null;
	public static String TableObjectTypeNode_could_not_retrieve_table_info;
	public static String TableObjectTypeNode_error_getting_table_information;
	public static String TableObjectTypeNode_error_getting_table_information_message;
	public static String TableObjectTypeNode_error_unable_to_determine_DBMS_name;
	public static String TableObjectTypeNode_error_unable_to_determine_DBMS_version;
	public static String TableSelectAll_editor_input_name;
	public static String TableSelectAll_error_creating_sql_editor;
	public static String TableSelectAll_text;
	public static String TableViewContribution_unable_determine_database_name;
	public static String TableViewContributionReader_no_implementation_class;
	public static String TableWizard_finished_editing;
	public static String TableWizard_title;
	public static String TableWizardPage_page_description;
	public static String TableWizardPage_page_title;
	public static String TableWizardPage_tab_foreign_keys;
	public static String TableWizardPage_tab_indices;
	public static String TableWizardPage_tab_unique_keys;
	public static String ToggleLabelVisibilitAction_label_relationship_labels;
	public static String ToggleRoutingTypeAction_text;
	public static String ToggleSnapToGridAction_text;
	public static String ToggleTableDetailAction_hide_detail;
	public static String ToggleTableDetailAction_show_detail;
	public static String ToggleTableDetailAction_text;
	public static String OpenDatabasePreferenceAction_tooltip;
	public static String NewXMLBeanReader_Null_xmlFile_Name_passed;
	public static String SQLServerPreferencePage_max_rows;
	/**
	 * Last key field. The static block after it runs once, when the class is first initialized,
	 * and the JVM makes any other thread that touches the class wait until it has finished, so no
	 * thread sees a half-filled set of fields. If no properties file for BUNDLE_NAME can be found
	 * at all, NLS gives every key field its missing-message marker rather than failing. No key
	 * field may carry an initializer: one placed after the static block would overwrite the loaded
	 * text, and one placed before it would be replaced by it.
	 */
	public static String SQLServerPreferencePage_max_rows_invalid;
	

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class from being instantiated or subclassed from outside.
	 * NLS works on the Class object and its static fields, and the format helpers are static, so
	 * neither loading nor formatting needs an instance.
	 */
	private Messages() {
	}

	/**
	 * Wraps the one argument in a single-element array and lets MessageFormat replace every {0} in
	 * the message; the result is returned and nothing is stored. A placeholder with a higher index
	 * has no argument and stays as written, so format("Table {0} in {1}", "T") returns "Table T in
	 * {1}". A null argument is printed as the word null. A message with an unmatched brace, such
	 * as "Row {0", makes MessageFormat throw IllegalArgumentException, so a malformed translation
	 * shows up only when it is formatted.
	 */
	public static String format(String message, Object arg1) {
		// A new MessageFormat is built from the message on every call, using the default locale
		// for any number or date formatting. In such patterns a single apostrophe opens a quoted
		// section. "Can't open {0}" with argument x yields "Cant open {0}", losing both the
		// apostrophe and the substitution, whereas "Can''t open {0}" yields "Can't open x".
		// Properties text sent through these helpers therefore needs doubled apostrophes, and a
		// literal brace must be quoted as '{'.
		return MessageFormat.format(message, new Object[] { arg1 });
	}

	/**
	 * arg1 fills {0} and arg2 fills {1}, wherever they appear in the message, which lets a
	 * translation reorder them: with "a" and "b", the pattern "{1}: {0}" gives "b: a". A
	 * placeholder may occur more than once, and an argument may go unused, without error. Only
	 * indexes 0 and 1 can be filled through this overload; {2} and above are left in the output
	 * unchanged.
	 */
	public static String format(String message, Object arg1, Object arg2) {
		// MessageFormat converts each argument by its type when the element has no explicit
		// format. A Number gets the locale number format, a Date the locale's short date and time
		// format, a String is inserted as is, and any other object uses toString(). The output
		// therefore depends on the argument types the caller passes, not only on the message.
		return MessageFormat.format(message, new Object[] { arg1, arg2 });
	}

	/**
	 * Because this overload takes int, an int argument selects it by exact match before the Object
	 * overload, which would need boxing, is considered. A char argument also widens to int and
	 * lands here, so 'A' is printed as 65. MessageFormat then applies the default locale's number
	 * format to each {0}: 12345 becomes 12,345 under an English locale and 12.345 under a German
	 * one, while -7 stays -7. A pattern element such as {0,number,#} turns the grouping off and
	 * prints 12345.
	 */
	public static String format(String message, int arg) {
		// The int reaches MessageFormat boxed as an Integer rather than as text, and that is what
		// brings in the number format. Passing String.valueOf(arg) to the Object overload instead
		// would insert 12345 with no separators.
		return MessageFormat.format(message, new Object[] { new Integer(arg) });
	}	
}

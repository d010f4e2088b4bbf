/*
 * Builds the column children of one table for the ER diagram, either from live database metadata
 * through a TableNode or from a saved Columns XML element. The metadata path reads the column,
 * primary-key, index and foreign-key result sets and registers each foreign-key row with the
 * ERDiagram. It then adds one ERColumn per column with its key and uniqueness flags. It records a
 * key for each relationship it registers, in the form built by ERRelationship.getRelationshipKey.
 * toXML writes the children back in the element layout that the XML constructor reads.
 */
package com.privavik.eclipse.erdesigner.model;

import com.privavik.eclipse.sqlexplorer.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.model.TableNode;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Font;
import org.jdom.Element;

public class ERTableDetail extends ERBasicModel
{
    /**
     * Set only by the metadata constructor; for XML-built instances it stays null, as do name and
     * the relationship key set.
     */
    private TableNode tableNode;
    
    private ERDiagram erd;
    
    private String name;
    
    private HashSet relationshipNamesSet;
    
    
    /**
     * Columns are loaded at once, so the database is queried during construction.
     */
    public ERTableDetail(TableNode tableNode, ERDiagram erd)
    {
        super();
        this.tableNode = tableNode;
        this.erd = erd;
        
        name = tableNode.toString();
        
        addColumns();
    }
    
    public ERTableDetail(final Element e, final ERDiagram d)
    {
        super();
        erd = d;
        addColumns(e);
    }
    
    /**
     * Only Column elements become children; a missing Columns element leaves the table without
     * columns.
     */
    private void addColumns(final Element e)
    {
        Element n = e.getChild("Columns");
        
        if (n == null)
            return;
        
        for (Object ao : n.getContent())
        {
            if (!(ao instanceof Element))
                continue;
            
            if (((Element)ao).getName()
                    .equals("Column"))
                addChild(new ERColumn((Element)ao));
        }
    }
    
    /**
     * Each fetch has its own try so one failed query is logged and leaves that result set null,
     * which the loops below then skip; foreign keys are read before columns because their names
     * set each column's foreign-key flag.
     */
    private void addColumns()
    {
        ResultSet columns = null, primaryKeys = null, foreignKeys = null, indexes = null;
        
        try
        {
            
            try
            {
                columns = tableNode.getColumns();
            }
            catch (Exception e)
            {
                SQLExplorerPlugin.error(Messages.ERTableDetail_error_could_not_retrieve_column, e);
            }
            
            try
            {
                primaryKeys = tableNode.getPK();
            }
            catch (Exception e)
            {
                SQLExplorerPlugin.error(Messages.ERTableDetail_error_could_not_retrieve_primary_key, e);
            }
            
            try
            {
                indexes = tableNode.getIndexes();
            }
            catch (Exception e)
            {
                SQLExplorerPlugin.error(Messages.ERTableDetail_error_could_not_retrieve_index, e);
            }
            
            // Maps each indexed column name to NON_UNIQUE; a column in several indexes keeps the
            // value from the last row read.
            final HashMap nonUniqueMap = new HashMap();
            
            try
            {
                foreignKeys = tableNode.getFK();
            }
            catch (Exception e)
            {
                SQLExplorerPlugin.error(Messages.ERTableDetail_error_could_not_retrieve_foreign_key, e);
            }
            
            // only the first column gets the flag
            final boolean[] isFirstColumn = new boolean[] { true };
            String colName;
            Boolean indexNonUnique;
            boolean isNonUnique;
            
            List pkeys = new ArrayList(), fkeys;
            while (primaryKeys != null && primaryKeys.next())
                pkeys.add(primaryKeys
                        .getString("COLUMN_NAME"));
            
            // Must exist before addRelationshipsFromRS, which adds to it.
            relationshipNamesSet = new HashSet();
            
            fkeys = addRelationshipsFromRS(foreignKeys);
            
            while (indexes != null && indexes.next())
                nonUniqueMap
                        .put(
                                indexes
                                        .getString("COLUMN_NAME"),
                                new Boolean(
                                        indexes
                                                .getBoolean("NON_UNIQUE")));
            
            
            while (columns != null && columns.next())
            {
                colName = columns.getString("COLUMN_NAME");
                
                indexNonUnique = (Boolean)nonUniqueMap.get(colName);
                
                // A column in no index counts as non-unique; one whose index row has NON_UNIQUE
                // false counts as unique.
                isNonUnique = indexNonUnique == null ? true : indexNonUnique
                        .booleanValue();
                
                addChild(new ERColumn(columns, colName, pkeys
                        .contains(colName), fkeys
                        .contains(colName), isNonUnique, isFirstColumn[0]));
                
                isFirstColumn[0] = false;
            }
            
        }
        catch (Exception e)
        {
            SQLExplorerPlugin.error(Messages.ERTableDetail_error_could_not_retrieve_column, e);
        }
        finally
        {
            // Each close has its own try so failing to close one result set still closes the
            // others.
            if (columns != null)
            {
                try
                {
                columns.close();
                }
                catch (Exception x)
                {
                    SQLExplorerPlugin.error(
                            Messages.ERTableDetail_error_closing_column_result_set, x);
                }
            }
            if (primaryKeys != null)
            {
                try
                {
                primaryKeys.close();
                }
                catch (Exception x)
                {
                    SQLExplorerPlugin.error(
                            Messages.ERTableDetail_error_closing_primary_key_result_set,
                            x);
                }
            }
            if (foreignKeys != null)
            {
                try
                {
                foreignKeys.close();
                }
                catch (Exception x)
                {
                    SQLExplorerPlugin.error(
                            Messages.ERTableDetail_error_closing_foreign_key_result_set,
                            x);
                }
            }
            if (indexes != null)
            {
                try
                {
                indexes.close();
                }
                catch (Exception x)
                {
                    SQLExplorerPlugin.error(
                            Messages.ERTableDetail_error_closing_index_result_set, x);
                }
            }
        }
    }
    
    /**
     * Gets one row per key column, so a two-column key makes two addRelationship calls with the
     * same key name but adds its key to the set once; returns an empty list when rs is null.
     */
    private List addRelationshipsFromRS(final ResultSet rs) throws SQLException
    {
        List fkeys = new ArrayList();
        while (rs != null && rs.next())
        {
            final String pkTableName = rs
                    .getString("PKTABLE_NAME"), fkTableName = rs
                    .getString("FKTABLE_NAME"), pkName = rs
                    .getString("PKCOLUMN_NAME"), fkName = rs
                    .getString("FKCOLUMN_NAME"), keyName = rs
                    .getString("FK_NAME");
            
            erd.addRelationship(keyName, pkTableName,
                    fkTableName, pkName, fkName);
            fkeys.add(fkName);
            
            relationshipNamesSet.add(ERRelationship
                    .getRelationshipKey(fkTableName, keyName));
        }
        return fkeys;
    }
    
    /**
     * The foreign-key column names returned are discarded, so column flags stay as they were and
     * only the diagram and the key set change; on an XML-built instance the null tableNode makes
     * the call fail into the logged error.
     */
    public void addExportedRelationships()
    {
        ResultSet exportedKeys = null;
        try
        {
            exportedKeys = tableNode.getExportedKeys();
            addRelationshipsFromRS(exportedKeys);
        }
        catch (Exception e)
        {
            SQLExplorerPlugin.error(Messages.ERTableDetail_error_could_not_retrieve_exported_key, e);
        }
        finally
        {
            if (exportedKeys != null)
            {
                try
                {
                exportedKeys.close();
                }
                catch (Exception x)
                {
                    SQLExplorerPlugin.error(
                            Messages.ERTableDetail_error_closing_exported_key_result_set, x);
                }
            }
        }
    }
    
    
    public HashSet getRelationshipNames()
    {
        return relationshipNamesSet;
    }
    
    /**
     * Keeps the children's order, not the order of cols; for example, cols [B, A] with children A,
     * B, C gives [A, B], which sets the column order in ERRelationship labels.
     */
    public ArrayList getERColumns(final List cols)
    {
        ArrayList result = new ArrayList();
        for (Iterator ai = getChildren().iterator(); ai
                .hasNext();)
        {
            ERColumn temp = (ERColumn)ai.next();
            if (cols.contains(temp.getName()))
                result.add(temp);
        }
        return result;
            
    }
    
    /**
     * Forwards the font as the new value of a "Detail Font" event on each column, with null as the
     * old value.
     */
    public void fontChanged(final Font font)
    {
        final Iterator columns = getChildren().iterator();
        while (columns.hasNext())
            ((ERColumn)columns.next()).firePropertyChange(
                    "Detail Font", null, font);
    }

    
    public Element toXML()
    {
        final Element result = new Element("Columns");
        
        final Iterator columns = getChildren().iterator();
        
        while (columns.hasNext())
            result.addContent(((ERColumn)columns.next()).toXML());
        
        return result;
    }
}

/*
 * Models one foreign-key link between two table nodes of an ER diagram, holding its key column
 * names, the matching column objects and its drawing state (routing type, bendpoints, touched
 * flag). It is built from an ERDiagram.Relationship, taking saved routing from an XML map or from
 * an earlier instance, or it is built straight from a saved XML element. When both table nodes are
 * found, each constructor registers the relationship as an output of the source and an input of
 * the target, and adds a graph edge that the diagram's edge map marks true. disconnect and
 * reconnect undo and redo that registration, and toXML writes the layout that the XML constructor
 * and updateDrawingInfo read back.
 */
package com.privavik.eclipse.erdesigner.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.geometry.Point;
import org.jdom.Element;

import y.base.Edge;
import y.base.YList;

public class ERRelationship extends ERBasicModel
{
    /**
     * Property fired on every bendpoint list change with null old and new values, so listeners
     * must re-read getBendpoints.
     */
    public static final String BENDPOINT = "bendpoint";
    
    /**
     * Property fired by setRoutingType, with the old and new types as Integer values.
     */
    public static final String ID_ROUTING = "routing";
    
    /**
     * routingType starts at 0, so a new relationship uses this value until told otherwise.
     */
    public static int MANHATTAN_ROUTING = 0;
    
    public static int MANUAL_ROUTING = 1;
    
    /**
     * May hold ERDBendpoint or AbsoluteBendpoint objects, but toXML casts every entry to
     * AbsoluteBendpoint.
     */
    private List bendpoints = new ArrayList();
    
    private int routingType;
    
    /**
     * When true the bendpoints are saved: toXML writes them only in this case, and
     * updateDrawingInfo sets it whenever it reads saved points.
     */
    private boolean touched;
    
    private String pkTable, fkTable;
    
    private List pkColumnNames, fkColumnNames;
    
    /**
     * source is the table holding the foreign key and target the table holding the primary key, so
     * the edge runs from the referencing table to the referenced one.
     */
    private ERTableNode source, target;
    
    private String name;
    
    private ArrayList pkColumns = new ArrayList(),
            fkColumns = new ArrayList();
    
    /**
     * Created only when both table nodes exist; it stays null otherwise.
     */
    public Edge edge;
    
    /**
     * Only stored and returned here, never computed or read by this class.
     */
    private YList autoPath;
    
    /**
     * The map is keyed by getRelationshipKey(fkTable, name); a missing entry gives null, which
     * updateDrawingInfo ignores, and missing table nodes end construction with no edge and no
     * drawing info.
     */
    public ERRelationship(final ERDiagram.Relationship r, final HashMap map)
    {
        super();
        if (!createRelationshipFromMap(r))
            return;
        updateDrawingInfo((Element)map.get(getRelationshipKey(fkTable,name)));
    }
    
    /**
     * Keeps the routing of a previous instance of the same relationship, with its touched flag. The
     * bendpoint list object itself is shared with oldr, so later changes through either instance
     * affect both.
     */
    public ERRelationship(final ERDiagram.Relationship r,
            final ERRelationship oldr)
    {
        super();
        
        if (!createRelationshipFromMap(r))
            return;
        
        if (oldr != null)
        {
            setBendpoints(oldr.bendpoints);
            touched = oldr.touched;
            setRoutingType(oldr.routingType);
        }
    }
    
    /**
     * Returns false when either table node is missing, leaving the column name lists null, the
     * column lists empty and nothing linked or added to the graph.
     */
    private boolean createRelationshipFromMap(final ERDiagram.Relationship r)
    {
        name = r.name;
        pkTable = r.getPKTable();
        fkTable = r.getFKTable();
        source = r.getSourceNode();
        target = r.getTargetNode();
        
        if (source != null && target != null)
        {
            pkColumnNames = r.getPKColumns();
            fkColumnNames = r.getFKColumns();
            // Primary-key columns come from the target and foreign-key columns from the source,
            // matching the direction of the edge created below.
            pkColumns = target.getERColumns(pkColumnNames);
            fkColumns = source.getERColumns(fkColumnNames);
            source.addOutput(this);
            target.addInput(this);
            edge = source.getDiagram().graph.createEdge(source.node, target.node);
            source.getDiagram().edgeMap.setBool(edge, true);
        }
        else
            return false;
        
        return true;
    }
    
    /**
     * Expects a Details child with PrimaryKeys and ForeignKeys children; if either table node is
     * found missing, the key lists stay unset and no edge is made.
     */
    public ERRelationship(final Element e, final ERDiagram d)
    {
        Element details;
        
        name = e.getAttributeValue("name");
        details = e.getChild("Details");
        pkTable = details.getAttributeValue("primary_table");
        fkTable = details.getAttributeValue("foreign_table");
        
        source = d.getTableNode(fkTable);
        target = d.getTableNode(pkTable);
        
        if (source != null && target != null)
        {
            
            pkColumnNames = new ArrayList();
            // Only ColumnName elements count; text and other child nodes are skipped.
            for (Object ao : details.getChild("PrimaryKeys")
                    .getContent())
            {
                if (!(ao instanceof Element))
                    continue;
                
                if (!((Element)ao).getName()
                        .equals("ColumnName"))
                    continue;
                
                pkColumnNames.add(((Element)ao)
                        .getAttributeValue("name"));
            }
            
            fkColumnNames = new ArrayList();
            for (Object ao : details.getChild("ForeignKeys")
                    .getContent())
            {
                if (!(ao instanceof Element))
                    continue;
                
                if (!((Element)ao).getName()
                        .equals("ColumnName"))
                    continue;
                
                fkColumnNames.add(((Element)ao)
                        .getAttributeValue("name"));
            }
            
            pkColumns = target.getERColumns(pkColumnNames);
            fkColumns = source.getERColumns(fkColumnNames);
            source.addOutput(this);
            target.addInput(this);
            edge = source.getDiagram().graph.createEdge(source.node, target.node);
            source.getDiagram().edgeMap.setBool(edge, true);
            
            updateDrawingInfo(e);
        }
        else
        {
            // The object is left unlinked, with no edge and null column name lists.
            System.err.println("Relationship table not found in current schema");
        }
    }
    
    public String getName()
    {
        return name;
    }
    
    public ERTableNode getSource()
    {
        return source;
    }
    
    public ERTableNode getTarget()
    {
        return target;
    }
    
    public String getFKTable()
    {
        return fkTable;
    }
    
    /**
     * The edge object is kept after removal so reconnect can put the same edge back into the
     * graph.
     */
    public void disconnect()
    {
        if (source != null && target != null)
        {
            source.removeOutput(this);
            target.removeInput(this);
            source.getDiagram().graph.removeEdge(edge);
        }
    }
    
    public void reconnect()
    {
        if (source != null && target != null)
        {
            source.addOutput(this);
            target.addInput(this);
            source.getDiagram().graph.reInsertEdge(edge);
        }
    }
    
    public Edge getEdge()
    {
        return edge;
    }
    
    /**
     * Joins the primary-key names and the foreign-key names with "=", each group comma-separated
     * after its leading comma is dropped; for example, ID and CODE against PARENT_ID and
     * PARENT_CODE gives "ID,CODE=PARENT_ID,PARENT_CODE", and two empty lists give "=".
     */
    public String getLabel()
    {
        String result = "", result2 = "";
        
        for (Iterator ai = pkColumns.iterator(); ai.hasNext();)
            result = result + "," + ((ERColumn)ai.next()).getName();
        
        if (result.length() > 1)
            result = result.substring(1);
        
        result = result + "=";
        
        for (Iterator ai = fkColumns.iterator(); ai.hasNext();)
            result2 = result2 + "," + ((ERColumn)ai.next()).getName();
        
        if (result2.length() > 1)
            result = result + result2.substring(1);
        else
            result = result + result2;
        
        return result;
        
    }
    
    /**
     * The flags are ORed across all foreign-key columns: any unique column and any required column
     * give 2, unique only gives 3, required only gives 1, and neither (including no columns) gives
     * 4.
     */
    public int getSourceDecoration()
    {
        boolean isUnique = false, isRequired = false;
        
        for (Iterator ai = fkColumns.iterator(); ai.hasNext();)
        {
            ERColumn col = (ERColumn)ai.next();
            isUnique |= col.isUnique();
            isRequired |= col.isRequired();
        }
        
        if (isUnique)
        {
            if (isRequired)
                return 2;
            return 3;
        }
        
        if (isRequired)
            return 1;
        return 4;
        
    }
    
    /**
     * The index must already exist in the list, otherwise List.set throws
     * IndexOutOfBoundsException.
     */
    public void setBendpoint(int index, final ERDBendpoint bp)
    {
        bendpoints.set(index, bp);
        firePropertyChange(BENDPOINT, null, null);
    }
    
    /**
     * A negative index appends at the end; updateDrawingInfo passes -1 to keep the saved order.
     */
    public void insertBendpoint(int index, final ERDBendpoint bp)
    {
        if (index >= 0)
            bendpoints.add(index, bp);
        else
            bendpoints.add(bp);
        firePropertyChange(BENDPOINT, null, null);
    }
    
    public void setBendpoint(int index, final AbsoluteBendpoint bp)
    {
        bendpoints.set(index, bp);
        firePropertyChange(BENDPOINT, null, null);
    }
    
    public void insertBendpoint(int index, final AbsoluteBendpoint bp)
    {
        if (index >= 0)
            bendpoints.add(index, bp);
        else
        
            bendpoints.add(bp);
        firePropertyChange(BENDPOINT, null, null);
    }
    
    public void removeBendpoint(int index)
    {
        bendpoints.remove(index);
        firePropertyChange(BENDPOINT, null, null);
    }
    
    public List getBendpoints()
    {
        return bendpoints;
    }
    
    public int getRoutingType()
    {
        return routingType;
    }
    
    public boolean getTouched()
    {
        return touched;
    }
    
    public void setTouched(boolean touched)
    {
        this.touched = touched;
    }
    
    /**
     * The given list object itself becomes the bendpoint list, so later edits through either
     * reference are shared.
     */
    public void setBendpoints(final List bps)
    {
        bendpoints = bps;
        firePropertyChange(BENDPOINT, null, null);
    }
    
    /**
     * Clears the list in place, so any instance sharing this list loses its points too; only the
     * routing property change is fired here.
     */
    public void resetRouting()
    {
        setRoutingType(MANHATTAN_ROUTING);
        touched = false;
        bendpoints.clear();
    }
    
    public void setRoutingType(int type)
    {
        // The old value is captured before overwriting so listeners receive both.
        Integer oldType = new Integer(routingType);
        routingType = type;
        firePropertyChange(ID_ROUTING, oldType, new Integer(
                routingType));
    }
    
    public void setAutoPath(final YList ylist)
    {
        autoPath = ylist;
    }
    
    public YList getAutoPath()
    {
        return autoPath;
    }
    
    /**
     * Column name lists are only set once both table nodes were found, and the routing type is
     * always written while points are written only when touched.
     */
    protected Element toXML()
    {
        Element result, details, dest, drawing, bendpointsElement, bendpointElement;
        
        result = new Element("Relationship");
        
        if (name != null)
            result.setAttribute("name", name);
        
        details = new Element("Details");
        result.addContent(details);
        
        details.setAttribute("primary_table", pkTable);
        details.setAttribute("foreign_table", fkTable);
        
        dest = new Element("PrimaryKeys");
        details.addContent(dest);
        Element temp;
        for (Iterator ai = pkColumnNames.iterator(); ai.hasNext();)
        {
            temp = new Element("ColumnName");
            temp.setAttribute("name", (String)ai.next());
            dest.addContent(temp);
        }
        
        dest = new Element("ForeignKeys");
        details.addContent(dest);
        for (Iterator ai = fkColumnNames.iterator(); ai.hasNext();)
        {
            temp = new Element("ColumnName");
            temp.setAttribute("name", (String)ai.next());
            dest.addContent(temp);
        }
        
        drawing = new Element("Drawing");
        result.addContent(drawing);
        
        drawing.setAttribute("routingType", Integer
                .toString(routingType));
        
        if (touched)
        {
            bendpointsElement = new Element("Bendpoints");
            drawing.addContent(bendpointsElement);
            for (Iterator ai = bendpoints.iterator(); ai.hasNext();)
            {
                bendpointElement = new Element("Point");
                bendpointsElement.addContent(bendpointElement);
                // Each point is stored as "x,y", the form updateDrawingInfo splits back on the
                // comma.
                final Point p = ((AbsoluteBendpoint)ai
                        .next())
                        .getLocation();
                
                bendpointElement
                        .setAttribute(
                                "location",
                                p.x + "," + p.y);
            }
        }
        
        return result;
    }
    
    /**
     * Returns without changes if the element, its Drawing child or its Bendpoints child is
     * missing, so the routing type is only read when saved points exist.
     */
    private void updateDrawingInfo(final Element e)
    {
        if (e == null)
            return;
        
        final Element drawingElement = e.getChild("Drawing");
        if (drawingElement == null)
            return;
        
        final Element bendpointsElement = drawingElement
                .getChild("Bendpoints");
        if (bendpointsElement == null)
            return;
        
        touched = true;
        for (Object a : bendpointsElement
                .getContent())
        {
            if (!(a instanceof Element))
                continue;
            
            // For example, "120,45" splits into "120" and "45" and becomes an AbsoluteBendpoint at
            // (120, 45); text without a comma or with non-numbers throws.
            final String[] p = ((Element)a).getAttributeValue(
                            "location")
                    .split(",");
            
            insertBendpoint(
                    -1,
                    new AbsoluteBendpoint(Integer
                            .parseInt(p[0]), Integer
                            .parseInt(p[1])));
        }
        // Integer.parseInt throws NumberFormatException if routingType is missing or not a number.
        setRoutingType(Integer
                .parseInt(drawingElement
                        .getAttributeValue("routingType")));
    }
    
    /**
     * The Java literal is three backslash characters, so ORDERS and FK_CUST give ORDERS\\\FK_CUST;
     * a null name becomes the text "null".
     */
    public static String getRelationshipKey(final String fkTable, final String name)
    {
        return fkTable + "\\\\\\" + name;
    }
    
    /**
     * Returns only the text between the first and second separator, and throws
     * ArrayIndexOutOfBoundsException when the key has no separator.
     */
    public static String getRelationshipFromKey(final String fk)
    {
        // the separator is matched literally, as written by getRelationshipKey
        return fk.split(Pattern.quote("\\\\\\"))[1];
    }
    
    
}

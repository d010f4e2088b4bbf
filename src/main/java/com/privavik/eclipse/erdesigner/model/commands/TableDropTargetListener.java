/*
 * Turns a drop of table nodes onto the diagram viewer into an ERDTableRequest. The request is
 * created for the drag, and its location is refreshed from the drop location as the pointer moves.
 * On drop the transferred data is attached before the base class hands the request to the target
 * edit part.
 */
package com.privavik.eclipse.erdesigner.model.commands;

import com.privavik.eclipse.sqlexplorer.views.TableNodeTransfer;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;

/**
 * Drop listener for tables dragging
 * 
 */
public class TableDropTargetListener extends
        AbstractTransferDropTargetListener {

    public TableDropTargetListener(EditPartViewer viewer) {
        super(viewer, TableNodeTransfer.getInstance());
    }

    protected Request createTargetRequest() {
        return new ERDTableRequest();
    }

    protected void updateTargetRequest() {
        ((ERDTableRequest) getTargetRequest()).setLocation(getDropLocation());
    }

    public void handleDrop() {
        ((ERDTableRequest) getTargetRequest()).setData(getCurrentEvent().data);
        // The data must be set before this call, because the base drop handling is what delivers
        // the request to the target.
        super.handleDrop();
    }

    public static class ERDTableRequest extends Request {
        public static final String ID = "Table Request";

        private Point location;

        private Object data;

        public ERDTableRequest() {
            super(ID);
        }

        public void setData(Object data) {
            this.data = data;
        }

        public void setLocation(Point location) {
            this.location = location;
        }

        public Point getLocation() {
            return location;
        }

        public Object getData() {
            return data;
        }
    }
}

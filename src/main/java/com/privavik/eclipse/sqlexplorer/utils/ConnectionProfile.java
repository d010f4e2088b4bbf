/*
 * Extends a SQuirreL alias with extra per-profile settings: whether to prompt for a password, an
 * ordered list of schema names, an integer schema-display policy and an in-memory cached password.
 * The policy decides how isSchemaDisplayable filters names: 0 shows all, 1 only the default schema
 * (the user name, or the JVM's user.name), 2 only names in the list. The list is exposed both as
 * plain strings and as StringWrapper beans, and the array setters replace it whole. assignFrom
 * copies these extras only when the source is itself a ConnectionProfile.
 */
package com.privavik.eclipse.sqlexplorer.utils;

import com.privavik.eclipse.core.util.Util;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.persist.ValidationException;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;
import net.sourceforge.squirrel_sql.fw.sql.SQLAlias;
import net.sourceforge.squirrel_sql.fw.util.beanwrapper.StringWrapper;

public class ConnectionProfile extends SQLAlias implements IConnectionProfile {

    private boolean _promptForPassword = true;

    /**
     * Policy 2 checks membership here; nothing stops the same name being added twice.
     */
    private List _schema = new ArrayList();
    
    /**
     * Starts at 0, so a new profile displays every schema.
     */
    private int _schemaDisplayPolicy;

    public ConnectionProfile() {
    }

    public ConnectionProfile(IIdentifier id) {
        super(id);
    }

    /**
     * The superclass copies the base alias settings first; for any other ISQLAlias source the
     * extra fields keep their current values.
     */
    public synchronized void assignFrom(ISQLAlias sqlAlias) throws ValidationException {
        super.assignFrom(sqlAlias);

        if (sqlAlias instanceof ConnectionProfile) {
            ConnectionProfile profile = (ConnectionProfile) sqlAlias;
            setPromptForPassword(profile.isPromptForPassword());
            setSchemaDisplayPolicy(profile.getSchemaDisplayPolicy());
            // getSchema() hands over a new array that is added name by name, so the two profiles
            // do not end up sharing one list.
            setSchema(profile.getSchema());
        }
    }

    public boolean isPromptForPassword() {
        return _promptForPassword;
    }

    /**
     * Prompt for password of alias when activating connection.
     */
    public void setPromptForPassword(boolean promptForPassword) {
        _promptForPassword = promptForPassword;
    }

    public String getSchema(int index) {
        return (String) _schema.get(index);
    }

    /**
     * Inserts the supplied schema name at the given index.
     */
    public void setSchema(int index, String schema) {
        // Later entries shift right; index may equal the size to append, and anything larger
        // throws IndexOutOfBoundsException.
        _schema.add(index, schema);
    }

    public String[] getSchema() {
        return (String[]) _schema.toArray(new String[0]);
    }

    public void setSchema(String[] schema) {
        // Clearing first makes this a full replacement; a null array throws NullPointerException
        // only after the list has been emptied.
        _schema.clear();
        for (int i = 0; i < schema.length; i++) {
            _schema.add(i, schema[i]);
        }

    }

    public int getSchemaDisplayPolicy() {

        return _schemaDisplayPolicy;

    }
    
    public void setSchemaDisplayPolicy(int policy) {
        _schemaDisplayPolicy = policy;
    }

    // policy 0: display all schemas
    public boolean isDisplayAllSchema() {
        if (_schemaDisplayPolicy == 0)
            return true;
        return false;
    }

    // policy 1: display only the default schema
    public boolean isDisplayDefaultSchema() {
        if (_schemaDisplayPolicy == 1)
            return true;
        return false;
    }

    // policy 2: display only the selected schemas
    public boolean isDisplaySelectedSchema() {
        if (_schemaDisplayPolicy == 2)
            return true;
        return false;
    }

    /**
     * Only the check for the current policy can pass, e.g. policy 1 with user name SCOTT shows
     * just "SCOTT"; a policy outside 0-2 hides every name.
     */
    public boolean isSchemaDisplayable(String schemaName) {

        if(isDisplayAllSchema())
            return true;
        
        if(  isDisplaySelectedSchema() && _schema.contains(schemaName) )
            return true;
        
        if( isDisplayDefaultSchema() && isDefaultSchema(schemaName) )
            return true;    
        
        return false;
        
    }
    
    private boolean isDefaultSchema(String schema) {
        // Case-sensitive, so "scott" does not match a default of "SCOTT".
        return getDefaultSchema().equals(schema);
    }
    
    public String getDefaultSchema(){
        // Falls back to the JVM's user.name property, and to "[unknown]" when that property is
        // absent.
        return !Util.isNullOrEmpty(getUserName()) ? getUserName() : System.getProperty("user.name", "[unknown]"); 
    }

    /**
     * Builds fresh wrappers each call, so editing one does not change the list; setSchemaWrapper
     * writes a value back.
     */
    public synchronized StringWrapper[] getSchemaWrappers() {
        StringWrapper[] ret = new StringWrapper[_schema.size()];
        
        for(int i=0; i< ret.length; i++){
            ret[i] = new StringWrapper( (String)_schema.get(i) );
        }
        
        return ret;
    }

    public void setSchemaWrappers(StringWrapper[] schemaWrappers) {
        _schema.clear();
        // A null array leaves the list empty instead of failing.
        if( schemaWrappers != null)
        for( int i = 0; i < schemaWrappers.length ; i++)
            _schema.add(schemaWrappers[i].getString());    
    }

    public StringWrapper getSchemaWrapper(int idx) throws ArrayIndexOutOfBoundsException {
        return new StringWrapper( (String)_schema.get(idx) );
    }

    public void setSchemaWrapper(int idx, StringWrapper schemaWrapper) throws ArrayIndexOutOfBoundsException {
        // Overwrites the name at idx, unlike setSchema(int, String), which inserts; the list size
        // stays the same.
        _schema.set(idx, schemaWrapper.getString());
    }
    
    private String cachedPassword;
    
    /** 
     * Returns the cached password, or the standard password if the cached one is null or empty.
     */
    @java.beans.Transient
    public String getCachedPassword() {
        if( Util.isNullOrEmpty(cachedPassword) ){
            return getPassword();
        }
        
        return cachedPassword;
    }

    public void setCachedPassword(String cachedPassword) {
        this.cachedPassword = cachedPassword;
    }
    
}

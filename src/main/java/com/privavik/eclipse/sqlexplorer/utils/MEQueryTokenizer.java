package com.privavik.eclipse.sqlexplorer.utils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Divides an SQL script into separate, individually executable SQL statements. <br>
 * Given an input of an SQL script, this class calculates the individual statements.
 * Recognises String literals, quoted identifiers and multi line comments. <br>
 * Statements are separated by the specified terminator string.
 */
public class MEQueryTokenizer
{

    /**
     * Summary struct object for queries.
     */
	public static class MEQuery
	{

	    /** The query. */
	    private String query;
	    
	    /** Where in the whole sql script this query starts. */
	    private int sqlStartIndex;
	    
	    /** The line number on which this query starts */
        private int lineNumber;

	    /** The start offset into the SQL script for this query. */
        private int startOffset;

        /** The end offset into the SQL script for this query. */
        private int endOffset;

	    /**
	     * Instantiates a new sQL summary.
	     * 
	     * @param query
	     *            the query text
	     * @param sqlStartIndex
	     *            Where in the whole sql script this query starts
	     * @param lineNumber the 0-based line number on which this query starts
	     */
        public MEQuery(String query, int sqlStartIndex, int lineNumber)
	    {
	        this.query = query;
	        this.sqlStartIndex = sqlStartIndex;
	        this.lineNumber = lineNumber;
	    }

        public MEQuery(String q, int sql_start_idx, int lineNo,
            int start_offset, int end_offset) {
            // Offsets are absolute indexes into the script: start is the first code character, and
            // end is the last terminator character. The three-argument form leaves both at 0.
            this(q, sql_start_idx, lineNo);
            this.startOffset = start_offset;
            this.endOffset = end_offset;
        }

        /**
	     * Gets the query string.
	     * 
	     * @return String - the query string
	     */
	    public String getQuery()
	    {
	        return query;
	    }

	    /**
	     * Gets the sQL start index.
	     * 
	     * @return SQLStartIndex - the index where in the SQL script the query starts
	     */
	    public int getSQLStartIndex()
	    {
	        return sqlStartIndex;
	    }
	    
	    /**
	     * Gets the line number.
	     * 
	     * @return int the 0-based line number on which the Query starts
	     */
	    public int getLineNumber()
	    {
	        return lineNumber;
	    }

	    /**
	     * Gets cleaned query.  Applies rules specific to this type of query
	     * @see OracleREProcessor
	     * @return String cleaned query
	     */
	    public String getCleanQuery() {
	        String q = query;
            // SLASH_MATCH is one shared static matcher, and reset rebinds it to this text. It
            // matches only when the text begins with optional whitespace, a line break and a line
            // holding just "/" or ".". This happens when such a line followed the previous
            // statement's terminator.
            if (OracleREProcessor.SLASH_MATCH.reset(q).matches()) {
                //Need to split up the lines, make sure we only have 1 statement
                String[] queryArr = OracleREProcessor.SLASH_PAT.split(q);
                // This keeps the piece after the last separator line: "\n/\nselect 1" splits into
                // "" and "select 1", giving "select 1".
                q = queryArr[queryArr.length-1];
            }
            return q;
	    }

	}

	/** The queries. */
	private ArrayList _queries;
	
	/** The queries iterator. */
	private Iterator _queryIterator;
	
	/** The characters which are quotation marks. */
    private char[] quoteChars;

	/** The single-line comment string. */
    private String[] slComments;
	
	/**
	 * Instantiates a new SQL tokenizer.
	 * 
	 * @param sqlScript
	 *            The SQL Script
	 * @param sqlTerminator
	 *            the SQL terminator
	 * @param slCommentTypes
	 *            The types of single-line comments supported
	 * @param quoteCharTypes
	 *            The types of quotation marks
	 * @param firstLineNumber
	 *            The first (0-based) line in file
	 */
	public MEQueryTokenizer(String sqlScript,String sqlTerminator, String [] slCommentTypes, char [] quoteCharTypes, int firstLineNumber )
	{
        this._queries = new ArrayList();
	    
	    this.slComments = slCommentTypes;
	    this.quoteChars = quoteCharTypes;
		
	    //======================================================================
	    // break out into single SQLs
	    //======================================================================
	    final String multiLineCommentEnd = "*/";
        final String multiLineCommentStart = "/*";

		// Turning each CR into a space keeps the length, so indexes into script are also valid
		// offsets into sqlScript. Lines are counted on LF alone.
		String script = sqlScript.replace('\r', ' ');
		
		StringBuffer sql = new StringBuffer();
	    boolean inString = false;
	    boolean inMultiLineComment = false;
	    boolean inSingleLineComment = false;
	    char quoteChar = 0;
	    boolean backslashEscape = false;
        boolean seenCodeChar = false;
        int query_start_pos = 0;
        int query_lineNo = -1;
        int sql_start_idx = 0; //where this query starts in the whole sql
        int lineNo = firstLineNumber;
        for (int i = 0; i < script.length();i++)
	    {
	        char c = script.charAt(i);
	        if (!inString)
	        {
	            if (inSingleLineComment)
	            {
	                // This is true when the previous character was a line break, so the break
	                // itself still counts as comment and the comment ends on the character after
	                // it. At i = 0 the negative offset makes startsWith return false.
	                if (script.startsWith("\n",i-"\n".length()))
	                {
	                    inSingleLineComment = false;
	                }
	            }
	            if (inMultiLineComment)
	            {
	                if (script.startsWith(multiLineCommentEnd, i - multiLineCommentEnd.length()))
	                {
	                    inMultiLineComment = false;
	                }
	            }
	            if (!inSingleLineComment && !inMultiLineComment)
	            {
	                inMultiLineComment = script.startsWith(multiLineCommentStart, i);
	                inSingleLineComment = startsWithLineComment(script,i);
	            }
	        }
	        final boolean inComment = inSingleLineComment | inMultiLineComment;
            // A '/' never marks the start of a query, so a slash line between statements is not
            // taken as code. query_start_pos is counted from sql_start_idx, which sits just past
            // the last terminator.
            if (!Character.isWhitespace(c) && !inComment && c != '/'  && !seenCodeChar) { //Detected start of a query
                query_start_pos = i-sql_start_idx;
                seenCodeChar = true;
                query_lineNo = lineNo;
            }
            if (c == '\n') lineNo++;
            
	        sql.append(c);
	        // Quote characters inside comments or right after a backslash do not toggle the string
	        // state. Once inside a string, only the opening quote character closes it.
	        if (isQuoteChar(c, quoteChar, inComment, backslashEscape))
	        {
	            if (!inString)
	            {
	                inString = true;
		            quoteChar = c;
		        }
		        else 
		        {
		            inString = false;
		            quoteChar = 0;
		        }
	        }

            // Figure out if the current char is escaped with "\"
	        if (!backslashEscape) {
	            backslashEscape = (c == '\\');
	        }
	        else {
	           backslashEscape = false; 
	        }
	        int lenOfQuerySepIfAtLastCharOfQuerySep = getLenOfQuerySepIfAtLastCharOfQuerySep(script, i, sqlTerminator, inString, inComment);
            if (-1 < lenOfQuerySepIfAtLastCharOfQuerySep) {
                // The returned length may include whitespace around the terminator. With
                // terminator "go" and text "x\ngo\n", at the final LF the length is 4, which
                // leaves "x".
                int charsToCutOff = sql.length()-lenOfQuerySepIfAtLastCharOfQuerySep;
                if (-1 < charsToCutOff && sql.length() > charsToCutOff) { // Should always reach here, but we're being cautious 
                    sql.setLength(charsToCutOff); //Remove the query terminator
                    // Whitespace-only segments are discarded; like a kept query they advance
                    // sql_start_idx and reset seenCodeChar. The buffer is still cleared below.
                    boolean ok = sql.toString().trim().length() > 0;
                    if (ok) {
    
                        String q = sql.toString();
                        MEQuery me_query = new MEQuery(q, query_start_pos, query_lineNo,
                            query_start_pos + sql_start_idx, i);
                        _queries.add(me_query);
                    }
                    sql_start_idx = i+1;
                    seenCodeChar = false;
                }
                sql.setLength(0);
            }
        }
		
		//Add last one?
		String lastsql = sql.toString();
		if (lastsql.trim().length() > 0) {
		    
		    // Trailing text without a terminator is kept only if it held a code character.
		    boolean addLastOne = seenCodeChar;
		    
		    // - if we have the Oracle "/" starting on the last line, then we need to add
		    // it and will add a return char as well
            if (OracleREProcessor.SLASH_EOF_MATCH.reset(lastsql).matches()) {
                // A tail that is only a line break plus a "/" or "." line is kept regardless of
                // seenCodeChar. The added LF gives it the closing line break that SLASH_MATCH
                // requires in getCleanQuery.
                lastsql += '\n';
                addLastOne = true;
            }
            
		    if (addLastOne) {
                // The trailing query's end offset is the script length, one past its last
                // character.
                MEQuery me_query = new MEQuery(lastsql, query_start_pos, query_lineNo,
                    query_start_pos + sql_start_idx, sqlScript.length());
		        _queries.add(me_query);
		    }
		}
		// The list is complete at this point, so no later add can invalidate the iterator.
		_queryIterator = _queries.iterator();
	}

    private boolean startsWithLineComment(String script, int index) 
    {
        for (int i = 0; i < slComments.length; i++)
        {
            if (script.startsWith(slComments[i], index))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Sees whether this is a valid quote character or not given the current quote char & state of things.
     * 
     * @param parsedChar character in question
     * @param currentQuoteChar current quote char accumulated so far in the parse (0 = no quote char yet)
     * @param inComment true if the parse state has processed through a comment start char but not the end char yet
     * @param inBackslashEscapeSequence true if the parse state has started to process an escape sequence or 
     * has just processed the escape lead char (i.e. "\" backslash). 
     * @return whether this is a valid quote char or not in the current state
     */
    private boolean isQuoteChar(char parsedChar, char currentQuoteChar, boolean inComment, boolean inBackslashEscapeSequence) {
        if (!inComment && !inBackslashEscapeSequence) {
            
            if (currentQuoteChar > 0) {
                return parsedChar == currentQuoteChar;
            }
            else { // Check if c is any quote char
                for (int i=0; i < quoteChars.length; i++) { 
                    if (parsedChar == quoteChars[i]) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Determines whether the last char of the querySep is at the current char.
     * A single-character query sep always matches. A longer query sep must be
     * preceded by whitespace or the start of the script, and be followed by a
     * whitespace char or the end of the script.
     * Is not a valid query sep if in a string or comment
     * @param script sql string context for current position
     * @param currentIdx index pointer to relevant part of string
     * @param querySep string			
     * @param isInString 		whether in a string or not
     * @param isOfComment		whether in a comment or not
     * @return <code>-1</code> if false, or, if true, the length of the querysep to use to chop
     *  the query terminator from the query sql String.</br>
     */
    private int getLenOfQuerySepIfAtLastCharOfQuerySep(String script, int currentIdx, String querySep, final boolean isInString, final boolean isOfComment) {
        if (isInString || isOfComment)
        {
            return -1;
        }
        final char c = script.charAt(currentIdx);
        final int lenOfQuerySep = querySep.length();
        // A one-character terminator matches wherever it appears outside strings and comments,
        // with no whitespace needed around it.
        boolean valid = (1 == lenOfQuerySep && c == querySep.charAt(0));
        if (valid) 
        {
            return 1;
        }

        // Starting first instance, exact match
        int startWhitespaceIdx = currentIdx-lenOfQuerySep;
        // At least lenOfQuerySep characters must precede the current one, because the search below
        // starts there.
        if (startWhitespaceIdx < 0) return -1;
        
        // Get the equivalent posn for the querySep, then see if there's whitespace
        // after the current char
        // See if whitespace /f/n/r or white space at end of whole string to right of current char 
        int targetIdx = script.indexOf(querySep, startWhitespaceIdx);
        
        if (-1 == targetIdx) return -1;

        // The current character is whitespace after the terminator. The terminator must end just
        // before it and be preceded by whitespace or the script start. The result counts this
        // character and any whitespace before the terminator.
        if (Character.isWhitespace(c)) {
            // See if whitespace after current char
            // See if exact query sep match with whitespace to the left and to the right
            valid = targetIdx+lenOfQuerySep == currentIdx;
            if (!valid) return -1;

            // Look for whitespace left of query sep
            if (targetIdx == 0) {
                // Nothing to the left so no care
                return lenOfQuerySep+1;
            }
    
            valid = Character.isWhitespace(script.charAt(targetIdx-1)); // Match includes char to right, so -1
            if (valid) {
                return lenOfQuerySep+2;
            }
        }
        else 
        {
            // See if whitespace or end of script to the right of current char
            // Are we at the end of the script?
            final boolean atEndOfScript = (script.length()-1 == currentIdx); 
            // On a non-whitespace character, the terminator can only end here at the very end of
            // the script.
            if (atEndOfScript) {
                // See if exact end match
                valid = ((targetIdx+lenOfQuerySep-1 == currentIdx));
                if (!valid) return -1;
    
                // Look for whitespace left of query sep
                if (targetIdx == 0) {
                    // Nothing to the left so no care
                    return lenOfQuerySep;
                }
        
                valid = Character.isWhitespace(script.charAt(targetIdx-1)); // Match includes char to right, so -1
                if (valid) {
                    // Also cut off the whitespace char just before the query sep
                    return lenOfQuerySep+1;
                }
            }
            return -1; // not found
        }
        
        return -1;
    }
    
    /**
     * Returns true if this MEQueryTokenizer has more queries to parse.
     * 
     * @return boolean Whether queries can be parsed.
     */
    public boolean hasQuery()
	{
		return _queryIterator.hasNext();
	}
	
    /**
     * Returns the query for the specified offset.
     * 
     * @param offset The offset into the SQL script.
     * @return The query string, or null if not found.
     */
    public String getQueryStringForOffset(int offset) {
        for (Iterator i=_queries.iterator(); i.hasNext();) {
            MEQuery query = (MEQuery) i.next();
            // Queries were added in script order, so the scan stops at the first one starting past
            // offset. Offsets between queries give null, and endOffset counts as inside.
            if (query.startOffset > offset) {
                break;
            }
            else if (query.endOffset >= offset) {
                return query.getCleanQuery();
            }
        }
        return null;
    }

    /**
	 * Returns the next query.
	 * 
	 * @return MEQuery - the next query
	 */
	public MEQuery nextQuery()
	{
	    // This throws NoSuchElementException once hasQuery is false.
	    return (MEQuery)_queryIterator.next();
	}
	
}

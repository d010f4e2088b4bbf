package com.privavik.eclipse.sqlexplorer.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains compiled Regular expressions to process Oracle scripts.
 */
public class OracleREProcessor
{               
    //Compile once
    private static final int MFLAGS=Pattern.DOTALL | Pattern.CASE_INSENSITIVE;
        
    /** Procedure regular expression that matches procedure body only */
    public static Matcher PROCEDURE_MATCH;  
    public static Matcher PBODY_PROCEDURE_MATCH;
    public static Pattern PROCEDURE_PAT;
    
    /** Function regular expression that matches function body only */
    public static Matcher FUNCTION_MATCH;
    public static Matcher PBODY_FUNCTION_MATCH;
    public static Pattern FUNCTION_PAT;

    /** Procedures must end with "end" followed by optional name */
    public static Matcher END_MATCH;
    
    /** We check for this at the end of the query */
    public static Pattern SLASH_PAT;
    public static Matcher SLASH_MATCH;
    public static Matcher SLASH_EOF_MATCH;            
    
    /** Trig regular expression that matches fully and matches trig body only */
    public static Matcher TRIGGER_MATCH;
    public static Pattern TRIGGER_PAT;
    /** Package regular expression that matches package body only */
    public static Matcher PACKAGE_MATCH;    
    public static Pattern PACKAGE_PAT;
    public static Pattern PACKAGE_BODY_MATCH_PAT;
    public static Matcher PACKAGE_BODY_MATCH;
    public static Pattern PACKAGE_BODY_PAT;
    
    /** View regular expressions that matches view body only */
    public static Matcher VIEW_MATCH;
    public static Matcher VIEW_WITH_MATCH;
    public static Pattern VIEW_PAT;
    
    /** Anon Declare blocks */
    public static Matcher DECLARE_MATCH;
    /** Select Declare blocks and begin */
    public static Matcher BEGIN_MATCH;
    
    static {

    // Every matcher here is built on an empty string and is one shared instance. Callers reset it
    // to their own text before matching, which discards any earlier state.
    String prefix = "\\s*";
    
    String beginTok = "\\s";
                    
    // The .* after create absorbs modifiers such as "or replace", and with DOTALL it also spans
    // lines.
    String header = "\\s*create.*"+beginTok;
    
    // There is no word boundary, so any word ending in "as" or "is" and followed by whitespace
    // satisfies this, e.g. "this ".
    String afterLangLine = ".*(as|is)\\s.*";
    
    String procedureTok="procedure"+beginTok;

    String PROCEDURE_RE=header+procedureTok+afterLangLine;        
    
    // This variant has no create header, so the text may start directly with the keyword after
    // optional whitespace.
    String PBODY_PROCEDURE_RE =prefix + procedureTok + afterLangLine;        
    PBODY_PROCEDURE_MATCH =  Pattern.compile(
            PBODY_PROCEDURE_RE, MFLAGS).matcher("");        

    PROCEDURE_MATCH =  Pattern.compile(
            PROCEDURE_RE, MFLAGS).matcher("");
    PROCEDURE_PAT =  getNamePattern("procedure");
    
    
    String functionTok="function"+beginTok;
    
    String FUNCTION_RE=functionTok+afterLangLine;

    String PBODY_FUNCTION_RE =prefix + FUNCTION_RE;        
    PBODY_FUNCTION_MATCH =  Pattern.compile(
            PBODY_FUNCTION_RE, MFLAGS).matcher("");        
            
    FUNCTION_MATCH =  Pattern.compile(
            header+FUNCTION_RE, MFLAGS).matcher("");
    FUNCTION_PAT =  getNamePattern("function");        
        
    String PACKAGE_THING_TOK = "package"+beginTok;
    String PACKAGE_MATCH_RE = header+PACKAGE_THING_TOK +afterLangLine ;        
    PACKAGE_MATCH =  Pattern.compile(
            PACKAGE_MATCH_RE, MFLAGS).matcher("");
    PACKAGE_PAT =  getNamePattern("package");
            
    // This is a zero-width lookahead, so PACKAGE_BODY_MATCH_PAT stops before the first function or
    // procedure keyword without consuming it.
    String PROCEDURE_OR_FUNCTION_TOK = "(?="+functionTok+"|"+procedureTok+")";
    
    /*
     * Use this version on the create text to match it only
     */
    String PACKAGE_BODY_MATCH_RE =
            header+"package\\s+body"+beginTok+".*(as|is)"+beginTok
            +"+"+PROCEDURE_OR_FUNCTION_TOK;

    // This is stored as a Pattern rather than as a shared matcher.
    PACKAGE_BODY_MATCH_PAT = Pattern.compile(
            PACKAGE_BODY_MATCH_RE, MFLAGS);
        
    /*
     * Use this version on the entire input text
     */
    String PACKAGE_BODY_RE =
            header+"package\\s+body"+beginTok+afterLangLine;
            
    PACKAGE_BODY_MATCH = Pattern.compile(
            PACKAGE_BODY_RE, MFLAGS).matcher("");

    PACKAGE_BODY_PAT = Pattern.compile(
            prefix + "package\\s+body\\s+",
            MFLAGS);
    
    
    String TRIGGER_TOK = "trigger"+beginTok+".*";
    String TRIGGER_RE = header+TRIGGER_TOK;
                
    TRIGGER_MATCH=Pattern.compile(
            TRIGGER_RE, MFLAGS).matcher("");
    TRIGGER_PAT=getNamePattern("trigger");
        
    String viewStart = "view"+beginTok;                        
    String VIEW_RE = header +viewStart+".*";                          
    VIEW_MATCH=  Pattern.compile(
            VIEW_RE, MFLAGS).matcher("");
    VIEW_WITH_MATCH = Pattern.compile(prefix+"with.*", MFLAGS).matcher("");
    VIEW_PAT=getNamePattern("view");                
        
        
    // This matches "end" optionally followed by one whitespace-free token, e.g. "end my_proc;".
    // Anything after that token makes matches() fail.
    END_MATCH = Pattern.compile(prefix + "end" + prefix + "\\S*",
        Pattern.CASE_INSENSITIVE).matcher("");
    
    // The separator is a line break, a line holding only "/" or ".", and another line break, with
    // any whitespace around them; e.g. "\n/\n".
    final String SLASH_RE = prefix + "[\\n\\r]" + prefix
            + "[/\\.]" + prefix + "[\\n\\r]" + prefix;

    SLASH_PAT = Pattern.compile(SLASH_RE);
    // With matches(), the text must begin with the separator, and anything may follow it.
    SLASH_MATCH = Pattern.compile(SLASH_RE+".*", Pattern.DOTALL).matcher("");
    // No trailing line break is required, so this fits a slash line at the very end of a script.
    SLASH_EOF_MATCH = Pattern.compile(prefix + "[\\n\\r]" + prefix
        + "[/\\.]" + prefix).matcher("");

    DECLARE_MATCH = Pattern.compile(prefix + "declare" + beginTok + ".*",MFLAGS).matcher("");
    
    BEGIN_MATCH = Pattern.compile(prefix + "begin" + beginTok + ".*",MFLAGS).matcher("");
    }

    /**
     * This matches the keyword followed by at least one whitespace character, with optional
     * leading whitespace.
     */
    private static Pattern getNamePattern(String type)
    {
    return Pattern.compile(
            "\\s*"+type+"\\s+", MFLAGS);
    }
}

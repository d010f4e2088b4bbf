/*
 * Checks how MEQueryTokenizer cuts a script into the statements the editor runs. split drives one
 * tokenizer until hasQuery turns false and collects each nextQuery result, and text casts a result
 * to MEQuery and trims its clean text so assertions ignore surrounding whitespace. The cases are
 * terminators hidden in strings and comments, a word terminator, tails that hold no statement, and
 * finding the statement under a caret offset.
 */
package com.privavik.eclipse.sqlexplorer.utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * How a script is split into the statements that the SQL editor executes.
 */
public class MEQueryTokenizerTest {

	private static List split(String script, String terminator) {
		// "--" is the only line-comment prefix and both quote characters open strings, so a
		// terminator inside either must not end a statement.
		MEQueryTokenizer tokenizer = new MEQueryTokenizer(script, terminator, new String[] {"--"}, new char[] {'\'', '"'}, 0);
		List queries = new ArrayList();
		while (tokenizer.hasQuery()) {
			queries.add(tokenizer.nextQuery());
		}
		return queries;
	}

	private static String text(Object query) {
		return ((MEQueryTokenizer.MEQuery) query).getCleanQuery().trim();
	}

	@Test
	public void testTerminatorsInsideStringsAndCommentsDoNotSplit() {
		// Only two of the six semicolons count: the one after "('a;b')" and the one after "from
		// t"; the others sit in a quoted string, a line comment or a block comment, and the
		// unterminated last statement still counts, giving 3.
		List queries = split("insert into t values ('a;b');\n-- c;d\n/* e;f */ select \"x;y\" from t;\nupdate t set a = 1", ";");
		assertEquals(3, queries.size());
		assertEquals("insert into t values ('a;b')", text(queries.get(0)));
		// Comments before a statement stay part of its clean text; they are not stripped.
		assertEquals("-- c;d\n/* e;f */ select \"x;y\" from t", text(queries.get(1)));
		// Line numbers start at 1 and give the line where a statement's text begins, here the
		// comment line after the first newline.
		assertEquals(2, ((MEQueryTokenizer.MEQuery) queries.get(1)).getLineNumber());
		assertEquals("update t set a = 1", text(queries.get(2)));
		assertEquals(3, ((MEQueryTokenizer.MEQuery) queries.get(2)).getLineNumber());
	}

	@Test
	public void testWordTerminatorOnItsOwnLine() {
		// The trailing "go\n" leaves only an empty tail, so no third statement appears.
		List queries = split("select 1\ngo\nselect 2\ngo\n", "go");
		assertEquals(2, queries.size());
		assertEquals("select 1", text(queries.get(0)));
		assertEquals("select 2", text(queries.get(1)));
	}

	@Test
	public void testBlankTailAndCommentOnlyTailAreNoStatements() {
		assertEquals(1, split("select 1;\n   \n", ";").size());
		assertEquals(1, split("select 1;\n-- the end\n", ";").size());
	}

	@Test
	public void testStatementUnderTheCursor() {
		String script = "select 1;\nselect 2;\nselect 3";
		MEQueryTokenizer tokenizer = new MEQueryTokenizer(script, ";", new String[] {"--"}, new char[] {'\''}, 0);
		// The offset of "2" lies between the first and second terminators, so the second statement
		// is returned.
		assertEquals("select 2", tokenizer.getQueryStringForOffset(script.indexOf("2")).trim());
	}
}

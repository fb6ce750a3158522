/*
 * Highlights SQL line by line: each line is reset to style 0, a line whose trimmed text starts
 * with "//" becomes COMMENT, and otherwise every run of characters above '@' that exactly matches
 * an entry of kwMap gets style 4, the KEYWORD code. highlightAll and processChange both delegate
 * to setLineStyle.
 */
package Jxe.highlighters;

import Jxe.AttributedTextLine;
import Jxe.IHighlighter;
import Jxe.TextDocument;

import java.util.HashSet;

public class SqlHighlighter implements IHighlighter {

	/* (non-Javadoc)
	 * @see Jxe.IHighlighter#highlightAll(Jxe.TextDocument)
	 */
	public void highlightAll(TextDocument doc) {
		for (int n = 0; n < doc.size(); n++) {
			// Each call styles line n and then n+1, since setLineStyle continues one non-comment
			// line past yend.
			setLineStyle(doc, n, n, true);
		}
	}

	/* (non-Javadoc)
	 * @see Jxe.IHighlighter#processChange(Jxe.TextDocument, int, int, int, boolean, boolean)
	 */
	public void processChange(TextDocument doc, int y, int yend,
			int length, boolean insert, boolean update) {
		setLineStyle(doc, y, yend, update);
	}
	

	/**
	 * Restyles from li until a non-comment line past yend is done or the document ends; comment
	 * lines never end the loop. Any exception, such as an index outside the document, ends it
	 * silently.
	 */
	void setLineStyle(TextDocument doc, int li, int yend, boolean update) {
		StringBuffer lastWord = new StringBuffer(20);
		try {
			do { 
				AttributedTextLine line = doc.lineAt(li);
				line.setStyle(0, 0, line.size());
				int style = 0;
				if (li > 0)
					style = doc.lineAt(li-1).histate;
				lastWord.setLength(0);
				// Only whole-line comments are recognised, and they are not repainted here.
				if (line.toString().trim().startsWith("//")) {
					line.setStyle(JavaHighlighter.COMMENT, 0, line.size());
				} else {
					char c = 0;
					char prev = 0;
					char pprev = 0;
					for (int n = 0; n < line.size(); n++) {
						pprev = prev;
						prev = c;
						c = line.charAt(n);
						// Characters above '@' build the word; digits, spaces and other
						// punctuation end it and stay out of the styled span.
						if (c > '@' && n != line.size()-1) {
							lastWord.append(c);
						} else {
							int end = n;
							// The last character joins the word, so end is one past it. Example:
							// "FROM t": at n=4 the space ends "FROM", styled 4 over 0..4; at n=5
							// "t" gets 0 over 5..6.
							if (n == line.size()-1 && c > '@') {
								lastWord.append(c);
								end = n+1;
							}
							// The lookup is case-sensitive, so lowercase "select" stays 0.
							if (kwMap.contains(lastWord.toString())) {
								line.setStyle(4, end-lastWord.length(), end);
							} else {
								line.setStyle(0, end-lastWord.length(), end);							
							}
							style = 0;
							lastWord.setLength(0);							
						}
					}
					if (update)
						doc.repaintLines(li, li+1);
					// Breaking here skips storing histate, so the line past yend keeps its old
					// value.
					if (li > yend)
						break;
				}
				doc.lineAt(li).histate = (short)style;
				li++;
			} while (li < doc.size());
		} catch (Exception ex) {
			
		}
	}
	
	static public String[] keywords = new String[] {
		"ALL",
		"DESCRIBE",
		"LEAVE",
		"SECOND",
		"ALLOCATE",
		"DISCONNECT",
		"LEFT",
		"SELECT",
		"ALTER",
		"DISTINCT",
		"LIKE",
		"SESSION_USER",
		"AND",
		"DO",
		"LOCAL",
		"SET",
		"ANY",
		"DROP",
		"LOCALTIME",
		"SIGNAL",
		"ARE",
		"EACH",
		"LOCALTIMESTAMP",
		"SOME",
		"AS",
		"ELSE",
		"LOOP",
		"SPECIFIC",
		"AT",
		"ELSEIF",
		"MATCH",
		"SQLEXCEPTION",
		"AUTHORIZATION",
		"END",
		"MINUTE",
		"SQLSTATE",
		"BEGIN",
		"EXCEPT",
		"MODULE",
		"SQLWARNING",
		"BETWEEN",
		"EXECUTE",
		"MONTH",
		"START",
		"BOTH",
		"EXISTS",
		"NATIONAL",
		"SYSTEM_USER",
		"BY",
		"FALSE",
		"NATURAL",
		"TABLE",
		"CALL",
		"FETCH",
		"NEW",
		"THEN",
		"CASCADED",
		"FOR",
		"NOT",
		"TIMEZONE_HOUR",
		"CASE",
		"FOREIGN",
		"NULL",
		"TIMEZONE_MINUTE",
		"CAST",
		"FROM",
		"OF",
		"TO",
		"CHARACTER",
		"FULL",
		"OLD",
		"TRAILING",
		"CHECK",
		"FUNCTION",
		"ON",
		"TRANSLATION",
		"CLOSE",
		"GET",
		"ONLY",
		"TRIGGER",
		"COLLATE",
		"GLOBAL",
		"OPEN",
		"TRUE",
		"COLUMN",
		"GRANT",
		"OR",
		"UNION",
		"COMMIT",
		"GROUP",
		"ORDER",
		"UNIQUE",
		"CONNECT",
		"HAVING",
		"OUT",
		"UNKNOWN",
		"CONSTRAINT",
		"HOLD",
		"OUTER",
		"UNTIL",
		"CORRESPONDING",
		"HOUR",
		"OVERLAPS",
		"UPDATE",
		"CREATE",
		"IDENTITY",
		"PRECISION",
		"USER",
		"CROSS",
		"IF",
		"PREPARE",
		"USING",
		"CURRENT",
		"IN",
		"PRIMARY",
		"VALUE",
		"CURRENT_DATE",
		"INDICATOR",
		"CURRENT_PATH",
		"WITH",
		"PROCEDURE",
		"VALUES",
		"INNER",
		"REFERENCES",
		"VARYING",
		"CURRENT_TIME",
		"INOUT",
		"REFERENCING",
		"WHEN",
		"CURRENT_TIMESTAMP",
		"INSERT",
		"RELEASE",
		"WHERE",
		"CURRENT_USER",
		"INTERSECT",
		"REPEAT",
		"WHILE",
		"CURSOR",
		"INTERVAL",
		"RESIGNAL",
		"DAY",
		"INTO",
		"RETURN",
		"WITHOUT",
		"DEALLOCATE",
		"IS",
		"REVOKE",
		"YEAR",
		"DECLARE",
		"JOIN",
		"RIGHT",
		"DEFAULT",
		"LARGE",
		"ROLLBACK",
		"DELETE",
		"LEADING",
		"ROW",
		"URL",
		"CLASSPATH",
		"DRIVER",
		"PWD"
	};
	
	/**
	 * Filled once from keywords in the static block below for quick lookups.
	 */
	static public HashSet kwMap = new HashSet(keywords.length);
	
	static {
		for (int i = 0; i < keywords.length; i++) {
			kwMap.add(keywords[i]);
		}
	}

}

package horst.parser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Reads HTML and feeds the ParserCallback: tags through the shared Tag of HTMLTags (attribute
 * names lowercased, character references resolved), text with runs of white space joined to one
 * space (kept as is inside PRE, where a line end becomes a BR tag), &amp;nbsp; as
 * handleNoBreakSpace. Comments, unknown tags and the body of SCRIPT and STYLE are skipped; the
 * body of TEXTAREA is handed on unchanged.
 */
public class HTMLParser {
	protected ParserCallback m_callback;
	protected TagGenerator m_tagGenerator = new HTMLTags();
	protected Escapes m_escapes = new Escapes();

	private String m_src;
	private int m_pos, m_escEnd, m_column;
	private boolean m_bPre, m_bSkipSpace;

	public void setCallback(ParserCallback callback) {
		m_callback = callback;
	}

	public void parse(URLConnection con) throws IOException {
		parse(new InputStreamReader(con.getInputStream()), con.getURL());
	}

	public void parse(Reader r, URL base) throws IOException {
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[4096];
		int n;
		try {
			while ((n = r.read(buf)) != -1)
				sb.append(buf, 0, n);
		} finally {
			r.close();
		}
		m_src = sb.toString();
		m_pos = 0;
		m_bPre = false;
		m_bSkipSpace = true;
		m_callback.startingParsing(base);
		StringBuffer text = new StringBuffer();
		while (m_pos < m_src.length()) {
			char c = m_src.charAt(m_pos);
			char next = (m_pos + 1 < m_src.length()) ? m_src.charAt(m_pos + 1) : ' ';
			if (c == '<' && (Character.isLetter(next) || "/!?".indexOf(next) >= 0)) {
				flushText(text);
				parseMarkup();
			} else if (c == '&' && escape(m_src, m_pos) != null) {
				if (m_src.startsWith("nbsp", m_pos + 1)) {
					flushText(text);
					m_callback.handleNoBreakSpace();
					m_bSkipSpace = false;
					m_column++;
				} else
					addChar(text, escape(m_src, m_pos).charValue());
				m_pos = m_escEnd;
			} else {
				addChar(text, c);
				m_pos++;
			}
		}
		flushText(text);
		m_callback.finishedParsing();
	}

	/**
	 * The file a page was loaded from, or null when it was not loaded from a local file.
	 */
	public File getSourceFile(URL u) {
		return "file".equals(u.getProtocol()) ? new File(URLDecoder.decode(u.getFile().replace("+", "%2B"))) : null;
	}

	private void addChar(StringBuffer text, char c) {
		if (m_bPre) {
			if (c == '\n') {
				flushText(text);
				m_callback.handleTag(m_tagGenerator.getTag("br"), true);
				m_column = 0;
			} else if (c == '\t') {
				do {
					text.append(' ');
				} while (++m_column % 8 != 0);
			} else if (c != '\r') {
				text.append(c);
				m_column++;
			}
		} else if (!Character.isWhitespace(c)) {
			text.append(c);
			m_bSkipSpace = false;
		} else if (!m_bSkipSpace) {
			text.append(' ');
			m_bSkipSpace = true;
		}
	}

	private void flushText(StringBuffer text) {
		if (text.length() > 0)
			m_callback.handleContent(text);
		text.setLength(0);
	}

	/**
	 * The character reference starting at the '&amp;' at s[amp], or null when unknown; m_escEnd is
	 * set behind it.
	 */
	private Character escape(String s, int amp) {
		int i = amp + 1;
		while (i < s.length() && i - amp < 10 && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '#'))
			i++;
		String name = s.substring(amp + 1, i);
		m_escEnd = (i < s.length() && s.charAt(i) == ';') ? i + 1 : i;
		if (!name.startsWith("#"))
			return (Character)m_escapes.get(name);
		try {
			boolean hex = name.startsWith("#x") || name.startsWith("#X");
			return new Character((char)Integer.parseInt(name.substring(hex ? 2 : 1), hex ? 16 : 10));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** s with its character references resolved */
	private String decode(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			Character c = (s.charAt(i) == '&') ? escape(s, i) : null;
			if (c != null) {
				sb.append(c.charValue());
				i = m_escEnd - 1;
			} else
				sb.append(s.charAt(i));
		}
		return sb.toString();
	}

	/** reads a comment or tag starting at the '&lt;' at m_pos */
	private void parseMarkup() {
		if (m_src.startsWith("<!--", m_pos)) {
			int end = m_src.indexOf("-->", m_pos + 4);
			m_pos = (end < 0) ? m_src.length() : end + 3;
			return;
		}
		boolean bEnd = m_src.charAt(++m_pos) == '/';
		if (bEnd)
			m_pos++;
		String name = readName("=/");
		Hashtable atts = new Hashtable();
		while (m_pos < m_src.length() && m_src.charAt(m_pos) != '>') {
			char c = m_src.charAt(m_pos);
			if (Character.isWhitespace(c) || c == '/') {
				m_pos++;
				continue;
			}
			String att = readName("=/").toLowerCase(Locale.ENGLISH);
			String value = "";
			skipWhiteSpace();
			if (m_pos < m_src.length() && m_src.charAt(m_pos) == '=') {
				m_pos++;
				skipWhiteSpace();
				char quote = (m_pos < m_src.length()) ? m_src.charAt(m_pos) : ' ';
				if (quote == '"' || quote == '\'') {
					int end = m_src.indexOf(quote, m_pos + 1);
					end = (end < 0) ? m_src.length() : end;
					value = m_src.substring(m_pos + 1, end);
					m_pos = Math.min(end + 1, m_src.length());
				} else
					value = readName("");
			}
			atts.put(att, decode(value));
		}
		m_pos++;
		Tag t = m_tagGenerator.getTag(name);
		if (t == null)
			return;
		t.setAttributes(atts);
		m_callback.handleTag(t, !bEnd);
		if (t.breaksFlow())
			m_bSkipSpace = true;
		int id = t.getID();
		if (id == HTMLDefs.PRE) {
			m_bPre = !bEnd;
			m_column = 0;
			if (m_bPre && m_src.startsWith("\r", m_pos))
				m_pos++;
			if (m_bPre && m_src.startsWith("\n", m_pos))
				m_pos++;
		} else if (!bEnd && (id == HTMLDefs.SCRIPT || id == HTMLDefs.STYLE || id == HTMLDefs.TEXTAREA)) {
			String endTag = "</" + t.getName();
			int end = m_pos;
			while (end < m_src.length() && !m_src.regionMatches(true, end, endTag, 0, endTag.length()))
				end++;
			if (id == HTMLDefs.TEXTAREA && end > m_pos)
				m_callback.handleContent(new StringBuffer(decode(m_src.substring(m_pos, end))));
			m_pos = end;
		}
	}

	/** reads up to white space, '&gt;' or one of the stop characters */
	private String readName(String stops) {
		int start = m_pos;
		while (m_pos < m_src.length()) {
			char c = m_src.charAt(m_pos);
			if (Character.isWhitespace(c) || c == '>' || stops.indexOf(c) >= 0)
				break;
			m_pos++;
		}
		return m_src.substring(start, m_pos);
	}

	private void skipWhiteSpace() {
		while (m_pos < m_src.length() && Character.isWhitespace(m_src.charAt(m_pos)))
			m_pos++;
	}
}

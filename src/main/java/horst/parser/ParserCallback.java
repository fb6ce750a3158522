/*
 * Receives parser events: URL at start, text, opening or closing tags, no-break spaces, and
 * completion.
 */
package horst.parser;

import java.net.URL;

public interface ParserCallback {

	public void handleContent(StringBuffer s);

	public void handleTag(Tag tag, boolean isStart);
	
	public void startingParsing(URL url);

	public void finishedParsing();

	public void handleNoBreakSpace();
}

/*
 * Holds one recorded edit: the kind of change, its line and column, its timestamp and its content,
 * given either as raw bytes or as a whole text line.
 */
package Jxe;

public class GeneralDiff
{
	int         line, col, kind;
	byte []     what; 
	AttributedTextLine   aline;
	long                 timeStamp;
		
	/**
	 * These kinds are the values of the kind field, and toString maps each one to a label.
	 */
	public static final int
	LINEINSERT = 0,
	LINEDELETION = 1,
	WORDINSERT = 2,
	WORDDELETION = 3,
	MARK = 4,
	COLLAPSE = 5,
	EXPAND = 6;
	/** The older names of the kinds above. */
	public static final int ADDLINE = LINEINSERT, REMOVELINE = LINEDELETION, INSERT = WORDINSERT, DELETE = WORDDELETION, STOP = MARK;

	public GeneralDiff(int _kind)
	{
		// The timestamp is stored in whole seconds, because the milliseconds are divided by 1000.
		timeStamp = (System.currentTimeMillis()/1000);
		kind = _kind;
	}
	public GeneralDiff(int _line, int _col, int _kind, byte [] _what, AttributedTextLine al)
	{
		timeStamp = (System.currentTimeMillis()/1000);
		line = _line; col = _col; what = _what; kind = _kind;
		aline = al;
	}
	public GeneralDiff(int _line, int _col, int _kind, AttributedTextLine al)
	{
		timeStamp = (System.currentTimeMillis()/1000);
		line = _line; col = _col; aline = al; kind = _kind;
	}
	public long      getTimeStamp()
	{
		return timeStamp;	
	}
	public String    toString()
	{
		String w = "oerks";
		// Fallback bytes, printed when neither aline nor what is set.
		byte[] b = new byte[]{ 110,117,108,108};
		switch(kind)
		{
			case LINEINSERT:
				w = "LINE_INSERT";break;
			case LINEDELETION:
				w = "LINE_DEL"; break;
			case WORDINSERT:
				w = "WORD_INSERT"; break;
			case WORDDELETION:
				w = "WORD_DEL"; break;
			case MARK:
				w = "MARK"; break;
			// COLLAPSE and EXPAND produce the same label as MARK.
			case COLLAPSE:
				w = "MARK"; break;
			case EXPAND:
				w = "MARK"; break;
		}
		
		// The text of aline is preferred over the what bytes. A kind outside 0..6 keeps the
		// default label.
		return w+" l"+line+" c"+col+" "+((aline!= null) ? new String(aline.text) : new String((what != null) ? what : b));
	}
	
}

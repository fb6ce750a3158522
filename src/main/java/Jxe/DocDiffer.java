/*
 * Compares two TextDocuments line by line, using the line-matching search inherited from
 * AbstractDiffer. It then builds one merged result document in which each line carries a marker: 0
 * for an unchanged line, 1 for a removed line and 2 for an added line. init must be called with
 * both documents before rangeDiff runs, because every callback below reads addDoc and remDoc.
 */
package Jxe;

public class DocDiffer extends AbstractDiffer
{
	TextDocument remDoc,addDoc,result;
	boolean      ignoreWS = true;
	public DocDiffer()
	{
		// Search settings for the inherited algorithm, applied before any diff runs.
		maxDiffDepth = 6;
		continWeight = 0;
		result      = new TextDocument();
		result.init(null);
	}
	public TextDocument   getResult()
	{
		return result;
	}
	public int[]   rangeDiff()
	{
		// Merges both documents into result in a single forward pass, relying on the markers that
		// the superclass diff has set through the setXxxChange callbacks below.
		int [] map = super.rangeDiff();
		int currAdd = 0,currRem = 0;
		while(currAdd < addDoc.size() && currRem < remDoc.size())
		{
			AttributedTextLine al = addDoc.lineAt(currAdd);
			AttributedTextLine rl = remDoc.lineAt(currRem);
			// A removed-side line marked 0 has a match, so the added line stands in for both and
			// both cursors advance.
			if( rl.marker == 0)
			{
				result.addLineWithoutUndo(al);
				currAdd++;
				currRem++;
			}
			else if( map[currAdd] < 0 || (map[currAdd] >= 0 && map[currAdd] < currRem))
			{
				// An added line with no match, or one matched to a removed line already passed, is
				// emitted alone.
				result.addLineWithoutUndo(al);currAdd++;
			}
			else
			{
				if( rl.marker == 1)
				{
					result.addLineWithoutUndo(rl);currRem++;
				}
				else 
				{
					System.out.println("SHIT not happen !!"+(int)rl.marker+" "+(int)al.marker);
				}
			}
		}
		// Whatever is left on either side is appended, alternating one added line and one removed
		// line while both remain.
		while(currAdd < addDoc.size() || currRem < remDoc.size())
		{
			if( currAdd < addDoc.size()) result.addLineWithoutUndo(addDoc.lineAt(currAdd++));
			if( currRem < remDoc.size()) result.addLineWithoutUndo(remDoc.lineAt(currRem++));	
		}
		return map;	
	}
	public void  init(TextDocument ad,TextDocument rem)
	{
		remDoc    = rem;
		addDoc    = ad;
	}
	/**
	 * The line at idx counts as unique only if it occurs at most once among the added lines in
	 * range and at most twice across both ranges together.
	 */
	protected  boolean   isAddUnique(int idx, int addStart, int addEnd, int remStart, int remEnd)
	{
		int cnt = 0;
		for( int i=addStart, len = addEnd;i<len;i++)
		{
			if( addDoc.lineAt(i).isEqual(addDoc.lineAt(idx),ignoreWS)) cnt++;
			if( cnt > 1) return false;
		}
		for( int i=remStart, len = remEnd;i<len;i++)
		{
			if( remDoc.lineAt(i).isEqual(addDoc.lineAt(idx),ignoreWS)) cnt++;
			if( cnt > 2) return false;
		}
		return true;
	}
	protected int  findRemIdx(int addIdx, int remStart, int remEnd)
	{
		for( int i=remStart, len = remEnd;i<len;i++)
			if( remDoc.lineAt(i).isEqual(addDoc.lineAt(addIdx),ignoreWS)) return i;
		return -1;
	}
	protected int       getAddLen()
	{
		return addDoc.size();
	}
	protected int       getRemLen()
	{
		return remDoc.size();	
	}
	protected boolean   isWhiteSpaceAdd(int index)
	{
		return false;
	}
	protected boolean   isWhiteSpaceRem(int index)
	{
		return false;	
	}
	protected boolean   isEqual(int addIdx, int remIdx)
	{
		return addDoc.lineAt(addIdx).isEqual(remDoc.lineAt(remIdx),ignoreWS);
	}
	protected void      setRemChange(int start, int end)
	{
		for( int i=start;i<end;i++)
			remDoc.lineAt(i).mark((char)1);			
	}
	protected void      setAddChange(int start, int end)
	{
		for( int i=start;i<end;i++)
			addDoc.lineAt(i).mark((char)2);			
	}
	protected void      setEqualChange(int add, int rem)
	{
		// Records which removed line the added line maps to and clears both markers to 0, meaning
		// unchanged.
		addPosMap[add] = rem;
		addDoc.lineAt(add).mark((char)0);
		remDoc.lineAt(rem).mark((char)0);
	}
	public static void main(String[] arg)
	{}
}

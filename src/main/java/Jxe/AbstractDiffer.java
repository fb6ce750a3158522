package Jxe;

import java.util.Arrays;

/**
	Abstract differ implementation with heuristics.
	Given the number N of objects to compare on the left
	and the number M on the right, this class returns
	the differences between the per position corresponding
	rows. All rows will be compared including unchanged
	ones.
 */
public abstract class AbstractDiffer
{
	int remSt;
	int addSt;
	int remChanges = 0;
	int addChanges = 0;
	int equals=0;
	/**
	 * This is the lookahead depth limit for diffRec; deeper paths return the count so far.
	 */
	protected int maxDiffDepth=8;
	/**
	 * This bias favours continuing the previous kind of change when diffTop sees a tie.
	 */
	protected int continWeight = 1;
	/**
		contains for each new line
		(around top level, not in 
		sub tree inbetween) a remove position.
		Note that this array is only valid after
		rangeDiff has been called.
	 */
	protected int[] addPosMap;
	
	public AbstractDiffer()
	{
		remSt=0;
		addSt=0;
	}
	
	/**
		@return the number of different rows of left side objects
	 */
	public int getRemChanges()
	{
		return remChanges;
	}

	/**
		@return the number of identical rows of left and right side objects
	 */
	public int getEquals()
	{
		return equals;
	}
	
	/**
		@return the number of different rows of right side objects
	 */	
	public int getAddChanges()
	{
		return addChanges;
	}
	
	/**
		This method calculates a map of rows on the right side and the
		corresponding left side rows. (map[0] = 2 means, row 0 of the right
		corresponds to row 2 on the left.) A row with no unique counterpart
		has a negative entry.
	 */
	public int[] rangeDiff()
	{
		// Every row starts out marked as changed; matching pairs are reported afterwards through
		// setEqualChange.
		setAddChange(0,getAddLen());
		setRemChange(0,getRemLen());
		addPosMap = new int[getAddLen()];
		// -2 marks rows that were never assigned; -1 marks rows with no unique match.
		Arrays.fill(addPosMap,-2);
		rangeDiff(addPosMap,0,getAddLen(),0,getRemLen());
		// Each run of unmatched right rows is paired by position with left rows after the
		// preceding anchor. For example, with map [0,-1,-1,5,7], right rows 1 and 2 are compared
		// with left rows 1 and 2, limited to below 5. Only the equal pairs are reported.
		for(int i=0;i<addPosMap.length;i++)
		{
			if(addPosMap[i]<0)
			{
				int start=i;
				while(i<addPosMap.length && addPosMap[i]<0)
					i++;
				int remStart = (start>0) ? addPosMap[start-1]+1 : 0;
				int remEnd = (i<addPosMap.length) ? addPosMap[i] : getRemLen();
				for(int ii=start;ii<i && ii-start+remStart<remEnd;ii++)
					if(isEqual(ii,ii-start+remStart))
					{
						setEqualChange(ii,ii-start+remStart);
					}
			}
		}
		return addPosMap;
	}

	/**
		@param addPosMap holds the current state
		@param startIdx index in added (new) sources to start
		@param endIdx index in added (new) sources to end,
						the index row is not compared.
		@param remStart index in removed sources to start
		@param remEnd index in removed sources to end,
						the index row is not compared.
	 */
	protected void rangeDiff(int[] addPosMap, int startIdx, int endIdx, int remStart, int remEnd)
	{
		// For emtpy ranges, we just return
		if(remEnd<=remStart || endIdx<=startIdx)
		{
			return;
		}
		
		// this means there is only line [startidx-startidx+1] left to check.
		if(remEnd-remStart==1 && endIdx-startIdx == 1)
		{
			if(isEqual(startIdx,remStart))
			{
				setEqualChange(startIdx,remStart);
			}
			return;
		}
		
		computeAddPositionMap(addPosMap, startIdx,endIdx,remStart,remEnd);
		
		int lastAddStart = startIdx;
		int lastRemStart = remStart;
		boolean foundUnique=false;
		
		for(int i=startIdx;i<endIdx;i++)
		{
			if(addPosMap[i]>=0) // this means it was uniquely identified in a line
			{
				if(addPosMap[i]>lastRemStart) // we know there were lines inbetween 
					rangeDiff(addPosMap,lastAddStart,i,lastRemStart,addPosMap[i]);
				lastRemStart=addPosMap[i];
				lastAddStart=i;
				setEqualChange(i,addPosMap[i]);
				foundUnique=true;
			}
		}
	}
	
	/**
		Compares each new line of the range and, if it is equal to exactly one
		old line, stores that line's index. Lines without a unique equivalent
		get -1 assigned.
	  @param res result map
	  @param addStart start of new lines to be compared <i>inclusive</i>
	  @param addEnd end of new lines to be compared <i>exclusive</i>
	  @param remStart start of old lines to be compared <i>inclusive</i>
	  @param remEnd end of old lines to be compared <i>exclusive</i>
	 */
	protected void computeAddPositionMap(int[] res, int addStart, int addEnd, int remStart, int remEnd)
	{
		// First we visit all new lines...
		for(int i=addStart;i<addEnd;i++)
		{
			if(isAddUnique(i,addStart,addEnd,remStart,remEnd))
			{
				// if we it is identical to one and only one (unique) line on the other side. 
				// Than we find the index on the other side.
				int idx = findRemIdx(i,remStart,remEnd);
				if(idx>=0)
				{
					// We assign this index in our map. 
					res[i] = idx;
				}
			}
			else
				res[i]=-1;
		}		
	}
	
	/**
		@param addIdx address (index) of current line on the right side
		@param addStart start of new lines to be compared <i>inclusive</i>
		@param addEnd end of new lines to be compared <i>exclusive</i>
		@param remStart start of old lines to be compared <i>inclusive</i>
		@param remEnd end of old lines to be compared <i>exclusive</i>
		@return true if current row is identical with <i>one and only one</i> row on the left
	 */
	protected abstract boolean isAddUnique(int addIdx, int addStart, int addEnd, int remStart, int remEnd);
	
	/**
		@param addIdx address (index) of current line on the right side
		@param remStart start of old lines to be compared <i>inclusive</i>
		@param remEnd end of old lines to be compared <i>exclusive</i>
		@return the identical row on the left
	 */
	protected abstract int findRemIdx(int addIdx, int remStart, int remEnd);
	
	/**
		@return the number of rows on the right
	 */
	protected abstract int getAddLen();

	/**
		@return the number of rows on the left
	 */	
	protected abstract int getRemLen();
	
	/**
		@param addLine row entry
		@return true if the entry on the right contains whitespaces only
	 */	
	protected abstract boolean isWhiteSpaceAdd(int addLine);
	
	/**
		@param remLine row entry
		@return true if the entry on the left contains whitespaces only
	 */
	protected abstract boolean isWhiteSpaceRem(int remLine);
	
	/**
		@param addLine row entry of the right
		@param remLine row entry of the left
		@return true if both entries are equivalent
	 */
	protected abstract boolean isEqual(int addLine, int remLine);

	/**
		@param remStart sets a +/- status from remStart to remEnd - 1
		@param remEnd sets a +/- status from remStart to remEnd - 1
	 */
	protected abstract void setRemChange(int remStart, int remEnd);

	/**
		@param addStart sets a +/- status from addStart to addEnd - 1
		@param addEnd sets a +/- status from addStart to addEnd - 1
	 */
	protected abstract void setAddChange(int addStart, int addEnd);
	
	/**
		Reports a pair of equivalent rows; does nothing by default.
		@param addLine its corresponding right side entry
		@param remLine its corresponding left side entry
	 */
	protected void setEqualChange(int addLine, int remLine)
	{
	
	}
	
	/**
	 * The result is 0 to take the right row as added, 1 to take the left row as removed, 2 for
	 * equal rows, and 3 when one side is exhausted. 10000 in res3 means no equal path. On a tie, a
	 * negative weight chooses 0; zero or a positive weight chooses 1.
	 */
	int diffTop(int addSt, int remSt, int currCount, int depth, int weight)
	{
		if(checkEnd(addSt,remSt))
			return 3;
		int res0,res1,res3=10000;
		
		if(isEqual(addSt,remSt))
			res3=diffRec(addSt+1,remSt+1,currCount,depth+1,res3);
		
		res0=diffRec(addSt+1,remSt,currCount+1,depth+1,res3);
		res1=diffRec(addSt,remSt+1,currCount+1,depth+1,res0);
		
		if(res0<res1)
			return (res3>res0) ? 0 : 2;
		if(res0>res1)
			return (res3>res1) ? 1 : 2;
		if((res0+weight)<(res1-weight))
			return (res3>res0) ? 0 : 2;
		return (res3>res1) ? 1 : 2;
	}
	
	int diffRec(int addSt, int remSt, int currCount, int depth, int otherTree)
	{
		// This prunes any path that already has more than 4 changes beyond the best sibling found
		// so far.
		if((currCount-otherTree)>4)
			return 9999;
		if(depth>maxDiffDepth)
			return currCount;
	
		if(checkEnd(addSt,remSt))
			return currCount+(getAddLen()-addSt)+(getRemLen()-remSt);
		int res0,res1,res3=10000;
			
		if(isEqual(addSt,remSt))
			res3=diffRec(addSt+1,remSt+1,currCount,depth+1,res3);
		
		res0=diffRec(addSt+1,remSt,currCount+1,depth+1,res3);
		res1=diffRec(addSt,remSt+1,currCount+1,depth+1,res0);
			
		return Math.min(res3,Math.min(res0,res1));
	}
	
	boolean checkEnd(int addSt, int remSt)
	{
		if(remSt>=getRemLen())
			return true;
		if(addSt>=getAddLen())
			return true;
		return false;
	}
	
	void doDiff()
	{
		// 999999 acts as "no limit"; checkEnd still stops at the real lengths.
		doDiff(0,999999,0,999999);
	}
	
	public void doDiff(int addStart, int addEnd, int remStart, int remEnd)
	{
		int res=0;
		addSt = addStart;
		remSt = remStart;
		
		boolean end=false;
		int weight = 0;
		do
		{
			res=diffTop(addSt,remSt,0,0,weight);
			switch(res)
			{
			case 0: // add more
				// Whitespace-only rows are skipped without counting as a change and reset the
				// bias.
				if(!isWhiteSpaceAdd(addSt))
				{
					weight=-continWeight;
					setAddChange(addSt,addSt+1);
					addChanges++;
				}
				else
					weight=0;
				addSt++;
				break;
			case 1: // rem more
				if(!isWhiteSpaceRem(remSt))
				{
					weight=continWeight;
					setRemChange(remSt,remSt+1);
					remChanges++;
				}
				else
					weight=0;
				remSt++;
				break;
			case 2: // equal more ...
				// A whole run of equal rows is consumed greedily before the next decision.
				do
				{
					setEqualChange(addSt,remSt);
					remSt++;
					addSt++;
					equals++;
				} while(addSt<addEnd && remSt<remEnd && !checkEnd(addSt,remSt) && isEqual(addSt,remSt)); 
				weight=0;
				break;
			case 3: // end 
				end=true;
				break;
			}
			if(end)
				break;
		} while(addSt<addEnd && remSt<remEnd);
		
		// we have all added lines
		if(addSt<getAddLen())
		{
			for(int i=addSt;i<getAddLen();i++)
				if(!isWhiteSpaceAdd(i))
				{
					setAddChange(i,i+1);
					addChanges++;
				}
		}
		
		// we have all removed lines
		if(remSt<getRemLen())
		{
			for(int i=remSt;i<getRemLen();i++)
				if(!isWhiteSpaceRem(i))
				{
					setRemChange(i,i+1);
					remChanges++;
				}
		}
	}
}

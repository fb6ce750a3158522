/*
 * Keeps a table's column metadata in one array; the column count is read live from that array's
 * size.
 */
package synevia.data.impl;

import synevia.collections.NCArray;

/***********************
* Class: BasicTable 
* single tier table;
*/
public class BasicTable
{
	NCArray	metaInfo		= new NCArray(10);

	public BasicTable()
	{
	}
	public NCArray getMetaInfo()
	{
	    return metaInfo;
	}
	public int getColumnCount()
	{
	    return metaInfo.size();
	}
}

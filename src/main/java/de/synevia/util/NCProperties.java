/*
 * Properties subclass that exposes its inherited defaults table through getDefaults.
 */
package de.synevia.util;

import java.util.Properties;

public class NCProperties extends Properties{

	public NCProperties()
	{
		
	}
	public NCProperties(Properties defaults)
	{
		super(defaults);
	}
	
	public Properties getDefaults()
	{
		return defaults;
	}
	
}

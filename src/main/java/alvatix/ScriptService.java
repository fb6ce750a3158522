/*
 * Marks script services as a subtype of JEBasicService, adding nothing beyond passing the
 * constructor arguments through.
 */
package alvatix;

public abstract class ScriptService extends JEBasicService
{
		
	public ScriptService(String category, String menuName, int usage)
	{
		super(category, menuName, usage);
	}
	
	
	}

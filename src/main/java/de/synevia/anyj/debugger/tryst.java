/*
 * Package-private class whose no-argument constructor prints a fixed string to standard output.
 */
package de.synevia.anyj.debugger;

class tryst
{
	
	public tryst(
	)
	{
		System.out.println("POAKASD");
	}
}

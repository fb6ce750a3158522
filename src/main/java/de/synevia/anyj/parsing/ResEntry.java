/*
 * Pairs a Scope with a raw relExpr list, storing both references as passed.
 */
package de.synevia.anyj.parsing;

import java.util.ArrayList;

class ResEntry 
{
	public ResEntry(Scope sc, ArrayList relExpr)
	{
		this.sc = sc;
		this.relExpr = relExpr;
	}
	Scope sc;
	ArrayList relExpr;
}

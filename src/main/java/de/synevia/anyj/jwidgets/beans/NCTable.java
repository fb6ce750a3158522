/*
 * Table view bean whose no-argument constructor runs the parent's setup and then initForBuilder.
 */
package de.synevia.anyj.jwidgets.beans;

import de.synevia.anyj.jwidgets.NCTableView;

public 
class NCTable extends NCTableView
{
public NCTable() {
	super();
	initForBuilder();
}
}

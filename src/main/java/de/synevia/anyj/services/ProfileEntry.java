/*
 * Plain holder for nine string fields of one profile entry, all unparsed text.
 */
package de.synevia.anyj.services;

class ProfileEntry{
    String rank,
	   perc,
	   accum,
	   liveBytes,
	   liveObj,
	   allocBytes,
	   allocObj,
	   traceNo,
	   type;
}

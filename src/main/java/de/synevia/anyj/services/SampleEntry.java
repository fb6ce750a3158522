/*
 * Plain holder for six string fields of one sample entry, all unparsed text.
 */
package de.synevia.anyj.services;

class SampleEntry{
    String rank,
	   perc,
	   accum,
	   count,
	   traceNo,
	   method;
}

/*
 * Holds a root Scope, a HashMap and an ISymbolTranslator together, with no behavior.
 */
package de.synevia.anyj.parsing;

import Jack.ISymbolTranslator;

import java.util.HashMap;

    class RegEntry {
	Scope root;
	HashMap scopMap;
	ISymbolTranslator symbolTranslator;
    }

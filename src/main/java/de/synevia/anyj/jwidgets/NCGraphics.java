/*
 * Declares an empty package-private class with no fields or methods.
 */
package de.synevia.anyj.jwidgets;

class NCGraphics {
}

/*
 * Holds public, mutable static flags shared globally, with CurrentAwt choosing between two int
 * constants.
 */
package de.synevia.anyj.jwidgets;

/**
 * Global options for the JWidget classes.
 */
public class JWOptions {

	public static boolean LOG_EVENTS = false;

	public static boolean DO_REQUEST_FOCUS = false;
	public static boolean DO_REQUEST_FOCUS_CONFIRMS = true;
	
	public static boolean DO_SET_CURSOR = true;
	public static boolean DO_SET_CURSOR_EDITOR = false;

	public static int AWT_SUN = 0;
	public static int AWT_MS = 1;

	public static int CurrentAwt = AWT_SUN;

	/**
	 * Compares with the non-final AWT_MS field, so reassigning either field changes the result.
	 */
	public static boolean AWT_MS(){
	    return CurrentAwt == AWT_MS;
	}

}

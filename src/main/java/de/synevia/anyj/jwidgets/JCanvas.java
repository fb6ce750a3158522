/*
 * Declares a panel type that adds nothing to NCPanel.
 */
package de.synevia.anyj.jwidgets;

public class JCanvas extends NCPanel {}

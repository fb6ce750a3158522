/*
 * Declares a JTextArea subclass that adds nothing, so it behaves as JTextArea.
 */
package de.synevia.anyj.jwidgets;

import javax.swing.JTextArea;

/**
 * Only the implicit no-argument constructor exists, because JTextArea's other constructors are not
 * inherited.
 */
public class TextAreaNoSBar extends JTextArea{
}

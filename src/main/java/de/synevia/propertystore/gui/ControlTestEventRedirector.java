package de.synevia.propertystore.gui;

import de.synevia.runtime.BasicRedirector;

/**
 * event redirector for the ControlTest form.
 * @see de.synevia.runtime.IRedirector
 *
 */
public class ControlTestEventRedirector
extends BasicRedirector
{}

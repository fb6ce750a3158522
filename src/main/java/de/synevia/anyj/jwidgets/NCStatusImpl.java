/*
 * Connects INCStatus to a JProgressBar: the text becomes the bar's string, the to-do count its
 * maximum from 0, and the done count its value.
 */
package de.synevia.anyj.jwidgets;

import javax.swing.JProgressBar;

public class NCStatusImpl implements INCStatus
{
JProgressBar bar;

public NCStatusImpl(JProgressBar progressBar)
    {
    bar = progressBar;
    }

public void setText(String text)
    {
    bar.setString(text);
    }

public void setToDo(int value)
    {
    bar.setMaximum(value);
    bar.setMinimum(0);
    }

public void setDone(int value)
    {
    bar.setValue(value);
    }
}

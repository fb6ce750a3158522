/*
 * Colour chooser panel that is held, with its dialog, as a single static instance created on the
 * first call to GetFrame. setTarget sets who receives the colour and, if given, the starting
 * colour. Ok and Apply pass the selected colour to the target when the panel is showing and the
 * target implements IColorTarget. Ok and Cancel also hide the dialog.
 */
package de.synevia.anyj.jwidgets.beans;

import de.synevia.anyj.jwidgets.IColorTarget;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

import synevia.tools.PropWriter;

public 
class NCColorChooser extends JPanel
{
    /**
     * Static, so every caller shares one dialog; the parent frame is used only on the first call.
     */
    static JDialog frame;
    static NCColorChooser panel;
    Object target;
    public JButton okBtn;
    public JButton cancelBtn;
    public JColorChooser colorChooser;
    public JComboBox choice;
    public JButton applyBtn;

    /**
     * Builds, fills and centres the dialog the first time it is called; later calls return the
     * same dialog.
     */
    public static Window GetFrame(Frame parent)
    {
        if (frame==null)
        {
            panel=new NCColorChooser();
            frame=new JDialog(parent);
            frame.getContentPane().add("Center", panel);
            panel.initGui();
            try
            {
                // loadProperty has an empty body here; any exception is printed and the dialog is
                // still shown.
                panel.loadProperty(EditApp.App.globalPW);
            }
            catch(Exception ex){ex.printStackTrace(Tracer.This);}
            frame.setTitle("ColorPanel");
            frame.pack();
            ApplicationHelper.Singleton().centerWindow(frame);
        }
        return frame;
    }

    public static NCColorChooser GetPanel(Frame parent)
    {
        // Ensures the shared panel exists before returning it.
        if (frame==null)
            GetFrame(parent);
        return panel;
    }

    /**
     * Enables or disables only the Apply button; super.setEnabled is not called.
     */
    public void setEnabled(boolean b)
    {
        applyBtn.setEnabled(b);
    }

    String []syscolors={"desktop","activeCaption","activeCaptionText",
    "activeCaptionBorder","inactiveCaption","inactiveCaptionText",
    "inactiveCaptionBorder","window","windowBorder","windowText",
    "menu","menuText","text","textText","textHighlight","textHighlightText",
    "textInactiveText","control","controlText","controlHighlight",
    "controlLtHighlight","controlShadow","controlDkShadow","scrollbar",
    "info","infoText"};


    public void initGui()
    {
        new NCColorChooserGUI().createGui(this);
        // The combo box is built but hidden.
        choice.setVisible(false);
    }

    public void storeProperty(PropWriter pw) throws IOException
    {
    }

    public void loadProperty(PropWriter pw) throws IOException
    {
    }


    public void setTarget(Object _target,Color init)
    {
        target=_target;
        // With a null colour the current selection is kept.
        if (init!=null)
            setSelection(init);
    }

    public JComboBox getChoice(){return choice;}


    public void setSelection(Color c)
    {
        colorChooser.getSelectionModel().setSelectedColor(c);
        // Makes Apply the default button, so Enter applies the colour.
        if (getRootPane() != null)
            getRootPane().setDefaultButton(applyBtn);
    }


    public void cancelBtn_actionPerformed(ActionEvent evt)
    {
        // Hides the whole dialog rather than just this panel.
        getTopLevelAncestor().hide();
    }



    public void okBtn_actionPerformed(ActionEvent evt)
    {
        // The colour is passed on only while the panel is showing; the dialog is hidden in either
        // case.
        if (isShowing())
                apply(colorChooser.getSelectionModel().getSelectedColor());
        getTopLevelAncestor().hide();
    }


    public void applyBtn_actionPerformed(ActionEvent evt)
    {
        if (isShowing())
                apply(colorChooser.getSelectionModel().getSelectedColor());
    }

    public void apply(Color c)
    {
        // A target that is null or does not implement IColorTarget receives nothing.
        if (target instanceof IColorTarget)
            ((IColorTarget)target).apply(c);
    }

}

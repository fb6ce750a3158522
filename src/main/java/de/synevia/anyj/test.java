/*
 * Demo panel whose child components are built by testGUI; main shows it in a 400 by 400 frame, and
 * the button handler only writes a trace line.
 */
package de.synevia.anyj;

import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class test extends javax.swing.JPanel {
    public test() {
        initGui();
    }

    public void initGui() {
        testGUI gui;
        gui = new testGUI();
        gui.createGui(this);
    }

    /**
     * testGUI.getImage finds this by name and two String parameters; pkgPrefix is ignored and the
     * image is looked up under "images/" relative to this class.
     */
    public java.awt.Image getImageForBuilder(String imageName, String pkgPrefix) {
        return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
    }

    public void button_actionPerformed(ActionEvent evt) {
        Tracer.This.println("HALLO");
    }

    public static void main(String[] args) {
	    Tracer.This.println("asdpok");	
        JFrame fr = ApplicationHelper.Singleton().createFrameOn(new test());
	
	// Sizing comes before showing so the frame first appears at 400 by 400.
	fr.setSize(400, 400);
	fr.show();
    }
}

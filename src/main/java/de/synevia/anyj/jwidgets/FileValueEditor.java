/*
 * A value editor that opens a modal directory or file chooser once it is shown. A selection is
 * stored as an absolute path and passed to applyFunc. A cancelled dialog, which returns null,
 * keeps the previous value and does not call applyFunc.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JIterationFunc;

import de.synevia.anyj.AJDirSelector;

import editapp.EditApp;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.io.File;

public class FileValueEditor implements JWValueEditor {

    String current = "";
    JIterationFunc applyFunc;
    boolean onlyDirs;

    public FileValueEditor(String current, boolean onlyDirs, JIterationFunc applyFunc) {
	this.current = current;
	this.applyFunc = applyFunc;
	this.onlyDirs = onlyDirs;
    }

    public void stopEditing() {}

    public Component getRepresentation() {
	// The component is only a blank white placeholder, because the actual editing happens in the
	// modal dialog.
	Component canvas = new Canvas();
	canvas.setBackground(Color.white);
	return canvas;
    }

    public void initAfterShowing() {
	// With onlyDirs set, an empty string is passed as the type argument, otherwise null.
	File result = AJDirSelector.SelectDirModal(EditApp.App.jolantheFrame, null, "Select a Directory or File", "", current, onlyDirs ? "" : null);
	if (result != null) {
	    current = result.getAbsolutePath();
	    applyFunc.func(current);
	}
    }
}

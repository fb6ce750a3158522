/*
 * Panel for listing, editing, adding and deleting the .tpl files under #inlinetemplates, with one
 * "Insert Template" service registered per file. initGui must run first: TemplateOptionsGUI fills
 * the widget fields, list selection is bound to actionListSel, and the templates are loaded.
 * Selection, revert, save and add all work on the single document held by editPanel. saveFailed
 * carries the result of a save back to actionListSel.
 */
package de.synevia.anyj;

import BriteZo.VFile;

import Jxe.JXEOptions;
import Jxe.TextDocument;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCEditor;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.application.services.INCService;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;

import alvatix.JEBasicService;

public class TemplateOptions extends NCPanel {

	NCButton revertBtn;
	NCButton saveBtn;
	NCButton remBtn;
	NCButton addBtn;
	NCTreeBean listPanel;
	NCEditor editPanel;
	/**
	 * Written by saveBtn_actionPerformed and read by actionListSel immediately after calling it.
	 */
	private boolean saveFailed;

	/**
	 * Set by initGui, so it refers to the most recently initialized panel.
	 */
	public static TemplateOptions This;

	public void initGui() {
		This = this;
		TemplateOptionsGUI gui = new TemplateOptionsGUI();
		gui.createGui(this);
		// The binding names actionListSel by string, so renaming that method silently breaks
		// selection handling.
		listPanel.binder().addTarget(this, "actionListSel");
		initTemplatesAndServices(false);
	}

	public NCEditor getEditPanel() {
		return editPanel;
	}

	public void initTemplatesAndServices(boolean onlyService) {
		// On first use, copies the default templates from #jxebase/templates/inline/ into
		// #inlinetemplates. A failure is only printed, and the null check on the listing below
		// handles the missing directory.
		if (!new VFile("#inlinetemplates").exists()) {
			try {
				EditApp.App.getTemplateEngine().instantiateTemplateDir(
					VFile.ResolveName("#jxebase/templates/inline/"),
					VFile.ResolveName("#inlinetemplates"),
					"");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// With onlyService true the list is kept and only services are registered; addTemplate
		// uses this after inserting its own entry.
		if (!onlyService)
			listPanel.clear();
		String[] files = (new VFile("#inlinetemplates/")).list();
		if (files != null)
			for (int n = 0; n < files.length; n++) {
				if (files[n].endsWith(".tpl")) {
					if (!onlyService)
						listPanel.addItem(new ListItem(files[n]));
					// Removes the four-character ".tpl" suffix, so "header.tpl" gives the menu
					// name "header".
					final String menu = files[n].substring(0, files[n].length() - 4);
					INCService ser =
						new JEBasicService("Insert Template", menu, 1) {
							public boolean canProcess(Object selection, Object selector) {
								return (selection instanceof TextDocument);
							}
							public void doProcess(Object selection, Object selector) {
								insertTemplate((TextDocument) selection, menu + ".tpl");
							}
						};
					// Registers the service only when the application has none under this name, so
					// repeated calls after add or delete do not register it again.
					if (EditApp.App.getServiceNamed("Insert Template " + menu) == null)
						EditApp.ServReg.addService(ser);
				}
			}
	}

	public Object actionListSel(Object arg, Object sen) {
		// Any answer other than "Save", including a closed dialog, discards the edits. A failed
		// save returns early and keeps the edited text in the editor.
		if (editPanel.getDocument().isModified()) {
			final String res =
				Confirm.DoModal(
					(Window) getTopLevelAncestor(),
					null,
					"Lose Changes ?",
					new String[] { "Lose changes made to the template in the editor below ?" },
					new String[] { "Lose", "Save" });
			if ("Save".equals(res)) {
				saveBtn_actionPerformed(null);
				if (saveFailed)
					return null;
			}
		}
		String file = (String) listPanel.getSelectedObject();
		if (file == null) {
			editPanel.getDocument().reset();
			editPanel.setEnabled(false);
			editPanel.repaint();
		} else {
			editPanel.setEnabled(true);
			// The file is set before loading, so later save and revert use this template's path.
			editPanel.getDocument().setFile(new VFile("#inlinetemplates/" + file));
			editPanel.getDocument().load(new VFile("#inlinetemplates/" + file));
			editPanel.getDocument().moveCursorAbs(0, 0);
			editPanel.repaint();
		}
		return null;
	}

	/**
	 * packageAsPath is not used; images always come from "images/" relative to this class.
	 */
	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(
			getClass(),
			"images/" + imageName);
	}

	public void revertBtn_actionPerformed(ActionEvent evt) {
		editPanel.getDocument().load(editPanel.getDocument().getFile());
		editPanel.repaint();
	}

	public void saveBtn_actionPerformed(ActionEvent evt) {
		// Reset first so that a failure from an earlier save does not make actionListSel return
		// early.
		saveFailed = false;
		try {
			editPanel.getDocument().save(editPanel.getDocument().getFile());
			EditApp.App.updateServices();
		} catch (Exception ex) {
			saveFailed = true;
			ex.printStackTrace();
		}
	}

	public void paint(Graphics g) {
		// Reassigned on every paint, so changes to the shared style table take effect on the next
		// repaint.
		editPanel.getDocument().styles = JXEOptions.StyleTable;
		super.paint(g);
	}

	public void remBtn_actionPerformed(ActionEvent evt) {
		String file = (String) listPanel.getSelectedObject();
		if (file != null) {
			(new VFile("#inlinetemplates/" + file)).delete();
			initTemplatesAndServices(false);
			editPanel.getDocument().reset();
			editPanel.repaint();
		}
	}

	public void addBtn_actionPerformed(ActionEvent evt) {
		addTemplate(null);
	}

	/**
	 * Returns without change when the dialog gives null. The FileOutputStream creates an empty
	 * file, or empties an existing template of the same name. The editor then reloads that file,
	 * and any initialDoc is pasted at the top without being saved.
	 */
	public void addTemplate(TextDocument initialDoc) {
		String s =
			Confirm.GetText(
				(Window) getFrame(),
				null,
				"Name of new Template",
				new String[] { "Please enter the new Template" },
				"TemplateName");
		if (s != null) {
			final String fi = VFile.ResolveName("#inlinetemplates/" + s + ".tpl");
			ListItem tmpListItem = new ListItem(s + ".tpl");
			// Adds a list entry only when none shows the same string, so re-entering an existing
			// name does not duplicate it.
			if (listPanel.indexOfByString(tmpListItem.getDisplayString()) < 0)
				listPanel.addItemRepainting(tmpListItem);
			listPanel.setSelectedString(s + ".tpl");
			editPanel.getDocument().reset();
			try {
				FileOutputStream out = new FileOutputStream(fi);
				out.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			initTemplatesAndServices(true);
			editPanel.getDocument().reset();
			editPanel.getDocument().setFile(new File(fi));
			editPanel.getDocument().load(new File(fi));
			if (initialDoc != null) {
				editPanel.getDocument().moveCursorAbs(0, 0);
				editPanel.getDocument().pasteDoc(initialDoc);
			}
			editPanel.repaint();
		}
	}

	public void insertTemplate(TextDocument target, String name) {
		// Loads the template file on each call, so the latest saved text is inserted into the
		// target document.
		TextDocument doc = new TextDocument(new VFile("#inlinetemplates/" + name));
		target.insertTemplate(doc);
	}
}

/*
 * Backs the editor's options panel, moving settings between the static fields of JXEOptions and
 * EditApp and the Swing widgets. initGui must run first: it builds the widgets, wires the
 * line-ending radio group and calls init, which fills the lists, loads current values through
 * readEditOptions and then attaches listeners. Any user change calls actionEditEnableApply, which
 * enables Apply and Cancel. Syntax colours and fonts are edited in bufStyles, a per-style CharAttr
 * array indexed through styleMap. actionApplyEdit writes everything back, reloads the keymap,
 * rebuilds JXEOptions.StyleTable and repaints open documents; actionCancelEdit re-reads the stored
 * values.
 */
package de.synevia.anyj;

import DalbeRen.JIterationFunc;
import DalbeRen.JUnsafeTable;

import Jxe.CharAttr;
import Jxe.EditPanel;
import Jxe.JXEOptions;
import Jxe.TextDocument;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.beans.NCTextField;

import editapp.EditApp;

public class AJEditOptions extends de.synevia.anyj.jwidgets.NCPanel implements de.synevia.anyj.jwidgets.IColorTarget, de.synevia.anyj.ITabbedPaneDiag
{
	/**
	 * Set by initGui to the most recently built panel, so other code can reach it statically.
	 */
	public static AJEditOptions This;

	public de.synevia.beans.numberpanel.NumberPanel getMaxEditors()
	{
		return maxEditors;
	}

	public void initGui()
	{
		(new AJEditOptionsGUI()).createGui(this);

		This = this;
		// The three radios share one group so exactly one line-ending mode is selected; "do not
		// modify" starts selected.
		grpLF = new javax.swing.ButtonGroup();
		grpLF.add(crlfRadio);
		grpLF.add(lfRadio);
		grpLF.add(doNotModifyRadio);
		grpLF.setSelected(doNotModifyRadio.getModel(), true);

		init();
		applyBtn.setMnemonic('O');
		cancelBtn.setMnemonic('C');
	}

	public int getLFSetting()
	{
		// Encodes the selected radio as 0 = do not modify, 1 = LF, anything else = CRLF (2);
		// setLFSetting uses the same codes, and a code outside 0 to 2 leaves the selection
		// unchanged.
		return grpLF.getSelection() == doNotModifyRadio.getModel() ? 0
				: (grpLF.getSelection() == lfRadio.getModel() ? 1 : 2);
	}

	public void setLFSetting(int setting)
	{
		switch (setting)
		{
		case 0:
			grpLF.setSelected(doNotModifyRadio.getModel(), true);
			break;
		case 1:
			grpLF.setSelected(lfRadio.getModel(), true);
			break;
		case 2:
			grpLF.setSelected(crlfRadio.getModel(), true);
			break;
		}
	}

	public java.awt.Image getImageForBuilder(String imageName, String packageAsPath)
	{
		// packageAsPath is ignored; the image is always looked up as "images/" plus imageName
		// relative to this class, e.g. "images/open.gif".
		return de.synevia.runtime.ApplicationHelper.Singleton().getImage(getClass(),
				new StringBuffer().append("images/").append(imageName).toString());
	}

	public javax.swing.JTabbedPane getMainTabbedPane()
	{
		return mainTabbedPane;
	}

	public void init()
	{
		super.init();
		maxEditors.setRange(1, 20, 1);
		// This start value is replaced when readEditOptions loads EditApp.MaxEditors further down.
		maxEditors.setValue(4);

		freeMem();

		setName("hideditor");
		applyBtn.addTarget(this, "actionApplyEdit");
		cancelBtn.addTarget(this, "actionCancelEdit");
		selColorBtn.addTarget(this, "actionSelColor");
		selEditorBgBtn.addTarget(this, "actionSelEditorBGColor");
		fontSize.setRange(4, 72, 1);
		externalTabSize.setRange(1, 1024, 2);
		internalTabSize.setRange(1, 16, 2);

		try
		{
			choiceLang.removeAll();
			// choiceLang was just emptied, so the remembered extra keymap entry must be forgotten,
			// or readEditOptions would not add it again.
			addedKeymap = null;
			choiceLang.addItemListener(new de.synevia.anyj.jwidgets.ItemListenerFilter(this, "actionLangChanged"));
			BriteZo.VFile lang = new BriteZo.VFile("#userdata");
			String s[] = lang.list();

			// Only files in #userdata ending in ".keymap" are offered as keymaps; a failure while
			// listing is printed and leaves the list empty.
			for (int n = 0; n < s.length; n++)
				if (s[n].endsWith(".keymap"))
					choiceLang.addItem(s[n]);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// The display order here differs from the indices in styleMap, so code must look up a
		// style by name rather than by its position in the list.
		choiceStyle.removeAll();
		choiceStyle.addItem("classes");
		choiceStyle.addItem("method calls");
		choiceStyle.addItem("variables");
		choiceStyle.addItem("comments");
		choiceStyle.addItem("// comments");
		choiceStyle.addItem("number constants");
		choiceStyle.addItem("string constants");
		choiceStyle.addItem("char constants");
		choiceStyle.addItem("reserved words");
		choiceStyle.addItem("default style");
		choiceEnhancement.removeAll();
		choiceEnhancement.addItem("PLAIN");
		choiceEnhancement.addItem("BOLD");
		choiceEnhancement.addItem("ITALIC");
		choiceEnhancement.addItem("BOLD & ITALIC");
		// Runs before the style and enhancement listeners below are attached, so its selections
		// and the defaults set next do not count as user edits; it also fills bufStyles, which
		// actionSelectHiStyle needs.
		readEditOptions();
		choiceStyle.setSelectedItem("default style");
		choiceEnhancement.setSelectedItem("PLAIN");
		txtFld.setText("Sample");

		// Shows the sample text in the "default style" colours and font, since no selection event
		// has happened yet.
		actionSelectHiStyle(null, null);
		vspaceBox.addTarget(this, "actionVSpace");
		choiceStyle.addItemListener(new de.synevia.anyj.jwidgets.ItemListenerFilter(this, "actionSelectHiStyle"));
		choiceEnhancement
				.addItemListener(new de.synevia.anyj.jwidgets.ItemListenerFilter(this, "actionSelectEnhancement"));
		choiceLang.addItemListener(new de.synevia.anyj.jwidgets.ItemListenerFilter(this, "actionEditEnableApply"));
		choiceEnhancement.addItemListener(new de.synevia.anyj.jwidgets.ItemListenerFilter(this,
				"actionEditEnableApply"));
		vspaceBox.addTarget(this, "actionEditEnableApply");
		tabsSaveBox.addTarget(this, "actionEditEnableApply");
		indentBox.addTarget(this, "actionEditEnableApply");
		indentPasteBox.addTarget(this, "actionEditEnableApply");
		onlySpaceBox.addTarget(this, "actionEditEnableApply");
		ifIndentBox.addTarget(this, "actionEditEnableApply");

		// Radio buttons report through a plain ActionListener, so this adapter routes them to the
		// same enable-Apply handler.
		java.awt.event.ActionListener act = new java.awt.event.ActionListener()
		{

			public void actionPerformed(java.awt.event.ActionEvent event)
			{
				actionEditEnableApply(null, null);
			}
		};

		doNotModifyRadio.addActionListener(act);
		lfRadio.addActionListener(act);
		crlfRadio.addActionListener(act);
		initFontBox();
		initMarginLineBox();
	}

	void initMarginLineBox()
	{
		// Margin columns are offered from 60 to 170 in steps of 10 and stored as strings;
		// readEditOptions and actionApplyEdit convert JXEOptions.LINECOL to and from these
		// strings.
		marginCombo.addItem("60");
		marginCombo.addItem("70");
		marginCombo.addItem("80");
		marginCombo.addItem("90");
		marginCombo.addItem("100");
		marginCombo.addItem("110");
		marginCombo.addItem("120");
		marginCombo.addItem("130");
		marginCombo.addItem("140");
		marginCombo.addItem("150");
		marginCombo.addItem("160");
		marginCombo.addItem("170");
		marginVisibChk.addItemListener(new de.synevia.anyj.jwidgets.ItemListenerFilter(this,
				"actionEditEnableApply"));
		marginCombo.addItemListener(new de.synevia.anyj.jwidgets.ItemListenerFilter(this, "actionEditEnableApply"));
	}

	void initFontBox()
	{
		// Only the listed monospaced families that are installed are offered; the logical
		// "Monospaced" font is always appended last, so the box is never empty.
		String[] f = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

		for (int n = 0; n < f.length; n++)
		{
			String fontName = f[n];

			if (fontName.equals("Andale Mono") || fontName.equals("Courier New") || fontName.equals("Lucida Console")
					|| fontName.equals("Courier") || fontName.equals("VT100") || fontName.equals("Lucida Console")
					|| fontName.equals("Monaco"))
			{
				fontBox.addItem(f[n]);
			}
		}

		fontBox.addItem("Monospaced");
		fontBox.addItemListener(new de.synevia.anyj.jwidgets.ItemListenerFilter(this, "actionEditEnableApply"));
		fontBox.addItemListener(new de.synevia.anyj.jwidgets.ItemListenerFilter(this, "actionSelectFont"));
	}

	/**
	 * Maps each style name to its index in bufStyles and StyleTable, e.g. "comments" maps to 5,
	 * and each enhancement name to its java.awt.Font style code from 0 to 3.
	 */
	static JUnsafeTable styleMap = new JUnsafeTable();
	/**
	 * Per-style colours and fonts being edited; index 0 is the default style, whose font size
	 * actionApplyEdit uses for every style.
	 */
	CharAttr[] bufStyles;

	/**
	 * Switches keymaps only when the selected name differs from EditApp.keymapFile ignoring case.
	 * The current map is saved first, the "keymap" volume is pointed at the chosen file, and the
	 * stream is closed even if parsing throws. A null table keeps the old map and shows a message.
	 * keymapChanged is sent in every case, even when nothing changed or loading failed.
	 */
	public void applyLangChange()
	{
		try
		{
			String sel = (String) choiceLang.getSelectedItem();

			if (sel != null)
				if (!sel.toUpperCase().equals(EditApp.keymapFile.toUpperCase()))
				{
					EditApp.App.saveKeyMap();
					BriteZo.VVolume.New("keymap", new StringBuffer().append("#userdata/").append(sel).toString());

					java.io.InputStream in = new BriteZo.VFile("#keymap").getInputStream();
					JUnsafeTable tab;

					try
					{
						tab = EditApp.App.loadKeyMap(in);
					} finally
					{
						in.close();
					}

					if (tab != null)
					{
						EditPanel.keyMap = tab;
						EditApp.keymapFile = sel;
					} else
						de.synevia.anyj.jwidgets.Confirm.UnModalMsg((java.awt.Window) getFrame(),
								"Can't load", new String[]
								{ "Failed to load new KeyboardMap" });
				}
		} catch (Exception e)
		{
			e.printStackTrace();
			de.synevia.anyj.jwidgets.Confirm.ModalMsg((java.awt.Window) getFrame(), "Error during keymap apply",
					new String[]
					{ "Eine Meldung der Examplesoft", "DebugDivision" });
		}

		EditApp.App.binderApplication().notifyTargets("keymapChanged");
	}

	/**
	 * Shows a style in the preview: the colour swatch and sample text take its foreground, and the
	 * sample takes its font.
	 */
	void applyAttr(CharAttr att)
	{
		borderColor.setBackground(att.fg);
		borderColor.repaint();

		java.awt.Font f = att.font;

		// Selects the enhancement that matches the font's style, touching the combo only when its
		// selection differs; bold and italic together must be tested before bold or italic alone.
		if (f.isPlain() && !choiceEnhancement.getSelectedItem().equals("PLAIN"))
			choiceEnhancement.setSelectedItem("PLAIN");
		else if (f.isBold() && f.isItalic() && !choiceEnhancement.getSelectedItem().equals("BOLD & ITALIC"))
			choiceEnhancement.setSelectedItem("BOLD & ITALIC");
		else if (f.isBold() && !choiceEnhancement.getSelectedItem().equals("BOLD"))
			choiceEnhancement.setSelectedItem("BOLD");
		else if (f.isItalic() && !choiceEnhancement.getSelectedItem().equals("ITALIC"))
			choiceEnhancement.setSelectedItem("ITALIC");

		txtFld.setForeground(att.fg);
		txtFld.setFont(att.font);
	}

	public Object actionLangChanged(Object sender, Object data)
	{
		return null;
	}

	/**
	 * The anonymous colour target changes only the swatch label and enables Apply; the colour
	 * reaches JXEOptions.EditorBG only in actionApplyEdit.
	 */
	public Object actionSelEditorBGColor(Object sender, Object data)
	{
		de.synevia.anyj.jwidgets.beans.NCColorChooser.GetPanel(
				EditApp.App.getMainWindow()).setTarget(new de.synevia.anyj.jwidgets.IColorTarget()
		{
			public void apply(java.awt.Color c)
			{
				actionEditEnableApply(null, null);
				editorColor.setBackground(c);
				editorColor.repaint();
			}
		}, editorColor.getBackground());
		de.synevia.anyj.jwidgets.beans.NCColorChooser.GetFrame(EditApp.App.getMainWindow()).show();

		return null;
	}

	public Object actionSelColor(Object sender, Object data)
	{
		// Passes this panel as the target, so the chosen colour arrives in apply(Color) and is
		// stored in the selected style's foreground.
		de.synevia.anyj.jwidgets.beans.NCColorChooser.GetPanel(EditApp.App.getMainWindow()).setTarget(this,
				borderColor.getBackground());
		de.synevia.anyj.jwidgets.beans.NCColorChooser.GetFrame(EditApp.App.getMainWindow()).show();

		return null;
	}

	public Object actionSelectHiStyle(Object sender, Object data)
	{
		String style = (String) choiceStyle.getSelectedItem();
		// Style name to bufStyles index through styleMap; a name missing from the map would make
		// the Integer cast fail on null.
		int i = ((Integer) styleMap.get(style)).intValue();
		CharAttr att = bufStyles[i];

		applyAttr(att);

		return null;
	}

	/**
	 * Colour-chooser callback. It changes the foreground of the selected style in bufStyles and
	 * refreshes the preview, marking the panel as changed.
	 */
	public void apply(java.awt.Color c)
	{
		actionEditEnableApply(null, null);

		String style = (String) choiceStyle.getSelectedItem();
		int i = ((Integer) styleMap.get(style)).intValue();
		CharAttr att = bufStyles[i];

		att.fg = c;
		applyAttr(att);
	}

	public void setAndApplyKeymap(String name)
	{
		choiceLang.setSelectedItem(name);
		applyLangChange();
	}

	public Object actionSelectFont(Object sender, Object data)
	{
		return null;
	}

	public Object actionSelectEnhancement(Object sender, Object data)
	{
		String style = (String) choiceStyle.getSelectedItem();
		int i = ((Integer) styleMap.get(style)).intValue();
		CharAttr att = bufStyles[i];
		// The codes match java.awt.Font: PLAIN 0, BOLD 1, ITALIC 2, BOLD|ITALIC 3. For example,
		// "BOLD & ITALIC" at size 12 in "Courier" gives new Font("Courier", 3, 12).
		int enh = 0;

		if (choiceEnhancement.getSelectedItem().equals("BOLD"))
			enh = 1;
		else if (choiceEnhancement.getSelectedItem().equals("ITALIC"))
			enh = 2;
		else if (choiceEnhancement.getSelectedItem().equals("BOLD & ITALIC"))
			enh = 3;

		att.font = new java.awt.Font(new StringBuffer().append("").append(fontBox.getSelectedItem()).toString(), enh,
				fontSize.getValue());
		applyAttr(att);

		return null;
	}

	public Object actionVSpace(Object sender, Object data)
	{
		return null;
	}

	/**
	 * Line-ending code captured at the last readEditOptions; actionCancelEdit restores the radios
	 * to it.
	 */
	int prevLF = 0;

	/**
	 * Name of a configured keymap that has no file in #userdata and was added to choiceLang by
	 * hand, kept so it is added only once.
	 */
	private String addedKeymap;

	static
	{
		styleMap.put("default style", new Integer(0));
		styleMap.put("classes", new Integer(1));
		styleMap.put("method calls", new Integer(2));
		styleMap.put("number constants", new Integer(3));
		styleMap.put("reserved words", new Integer(4));
		styleMap.put("comments", new Integer(5));
		styleMap.put("variables", new Integer(6));
		styleMap.put("string constants", new Integer(7));
		styleMap.put("char constants", new Integer(8));
		styleMap.put("// comments", new Integer(9));
		styleMap.put("PLAIN", new Integer(0));
		styleMap.put("BOLD", new Integer(1));
		styleMap.put("ITALIC", new Integer(2));
		styleMap.put("BOLD & ITALIC", new Integer(3));
	}

	/**
	 * Copies the current static options into the widgets and clears the changed state by disabling
	 * Apply and Cancel. It is called on start, after apply and on cancel.
	 */
	public void readEditOptions()
	{
		maxEditors.setValue(EditApp.MaxEditors);
		bufStyles = JXEOptions.CopyStyles(0);
		internalTabSize.setValue(JXEOptions.INDENT);
		externalTabSize.setValue(JXEOptions.TAB);
		fontSize.setValue(JXEOptions.FontSize);
		vspaceBox.setPressed(JXEOptions.VIRTUALSPACE);
		indentBox.setPressed(JXEOptions.AUTOINDENT);
		indentPasteBox.setPressed(JXEOptions.FORMATONPASTE);
		ifIndentBox.setPressed(JXEOptions.IFAUTO);
		tabsSaveBox.setPressed(JXEOptions.WRITE_TABS);
		onlySpaceBox.setPressed(!JXEOptions.USE_TABS);

		BriteZo.VFile f = new BriteZo.VFile(new StringBuffer().append("#userdata/").append(EditApp.keymapFile)
				.toString());

		// A keymap file that does not exist is still listed so the current setting can be
		// displayed and selected.
		if (!f.exists() && !EditApp.keymapFile.equals(addedKeymap))
		{
			choiceLang.addItem(EditApp.keymapFile);
			addedKeymap = EditApp.keymapFile;
		}

		choiceLang.setSelectedItem(EditApp.keymapFile);
		prevLF = getLFSetting();
		editorColor.setBackground(JXEOptions.EditorBG);
		hiLineColor.setBackground(JXEOptions.EditorLineBG);
		// LINECOL is turned into a string so it can match a margin entry; for a non-editable
		// JComboBox, a value not in the list leaves the selection unchanged.
		marginCombo.setSelectedItem(new StringBuffer().append("").append(JXEOptions.LINECOL).toString());
		marginVisibChk.setSelected(JXEOptions.DRAWLINE);
		fontBox.setSelectedItem(new StringBuffer().append("").append(JXEOptions.Monospaced).toString());
		applyBtn.setEnabled(false);
		cancelBtn.setEnabled(false);
	}

	/**
	 * Writes the widgets back into the static options, then reloads the keymap and pushes fonts
	 * and styles to every open editor.
	 */
	public Object actionApplyEdit(Object sender, Object data)
	{
		EditApp.MaxEditors = maxEditors.getValue();
		JXEOptions.EditorBG = editorColor.getBackground();
		JXEOptions.EditorLineBG = hiLineColor.getBackground();
		JXEOptions.WRITE_TABS = tabsSaveBox.isPressed();
		JXEOptions.USE_TABS = !onlySpaceBox.isPressed();
		JXEOptions.TAB = externalTabSize.getValue();
		JXEOptions.INDENT = internalTabSize.getValue();
		JXEOptions.VIRTUALSPACE = vspaceBox.isPressed();
		JXEOptions.AUTOINDENT = indentBox.isPressed();
		JXEOptions.FORMATONPASTE = indentPasteBox.isPressed();
		JXEOptions.IFAUTO = ifIndentBox.isPressed();

		try
		{
			// A margin entry that does not parse as a number is printed and leaves LINECOL at its
			// old value.
			JXEOptions.LINECOL = Integer.parseInt(new StringBuffer().append("").append(marginCombo.getSelectedItem())
					.toString());
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		JXEOptions.DRAWLINE = marginVisibChk.isSelected();
		applyLangChange();
		JXEOptions.Monospaced = new StringBuffer().append("").append(fontBox.getSelectedItem()).toString();

		// Every style gets the chosen font family and its own bold and italic bits, but all take
		// the size of bufStyles[0]. ChangeSize then applies the size from the fontSize field.
		for (int n = 0; n < JXEOptions.StyleTable.length; n++)
		{
			JXEOptions.StyleTable[n] = new CharAttr(new java.awt.Font(JXEOptions.Monospaced,
					bufStyles[n].font.getStyle(), bufStyles[0].font.getSize()), bufStyles[n].fg, bufStyles[n].bg);
		}

		JXEOptions.ChangeSize(fontSize.getValue());
		((EditApp) getApplication()).refreshDocumentFonts();
		// Reloads bufStyles and the widgets from the values just stored and disables Apply and
		// Cancel again.
		readEditOptions();

		// Gives a document the new style table and repaints it. It is run for each open document,
		// for the second editor when one exists, and for the template editor panel.
		JIterationFunc func = new JIterationFunc()
		{
			public boolean func(Object obj)
			{
				TextDocument doc = (TextDocument) obj;
				doc.styles = JXEOptions.StyleTable;
				doc.repaint();

				return false;
			}
		};

		((EditApp) getApplication()).forAllOpenDocuments(func);

		if (EditApp.App.jol.getSecondEditor() != null)
		{
			func.func(EditApp.App.jol.getSecondEditor().getDocument());
			EditApp.App.jol.getSecondEditor().refreshFonts();
		}

		func.func(TemplateOptions.This.getEditPanel().getDocument());
		TemplateOptions.This.getEditPanel().refreshFonts();

		return null;
	}

	public Object actionCancelEdit(Object sender, Object data)
	{
		// The radios are restored first, so the prevLF that readEditOptions captures again is the
		// restored value.
		setLFSetting(prevLF);
		readEditOptions();
		// Refreshes the preview, because bufStyles has just been reloaded.
		actionSelectHiStyle(null, null);

		return null;
	}

	public void selHiLineBtn_actionPerformed(java.awt.event.ActionEvent e)
	{
		de.synevia.anyj.jwidgets.beans.NCColorChooser.GetPanel(
				EditApp.App.getMainWindow()).setTarget(new de.synevia.anyj.jwidgets.IColorTarget()
		{
			public void apply(java.awt.Color c)
			{
				actionEditEnableApply(null, null);
				hiLineColor.setBackground(c);
				hiLineColor.repaint();
			}
		}, hiLineColor.getBackground());
		de.synevia.anyj.jwidgets.beans.NCColorChooser.GetFrame(EditApp.App.getMainWindow()).show();
	}

	public void indentBox_actionPerformed(java.awt.event.ActionEvent e)
	{
		// Conditional auto-indent can only be toggled while auto-indent itself is checked.
		ifIndentBox.setEnabled(indentBox.isSelected());
	}

	public void fontSize_actionPerformed(java.awt.event.ActionEvent e)
	{
		actionEditEnableApply(null, null);
	}

	public void externalTabSize_actionPerformed(java.awt.event.ActionEvent e)
	{
		actionEditEnableApply(null, null);
	}

	public void internalTabSize_actionPerformed(java.awt.event.ActionEvent e)
	{
		actionEditEnableApply(null, null);
	}

	public void maxEditors_actionPerformed(java.awt.event.ActionEvent e)
	{
		actionEditEnableApply(null, null);
	}

	/**
	 * Does nothing while applyBtn is null. Otherwise it enables Apply and Cancel and makes Apply
	 * the root pane's default button, so Enter applies.
	 */
	public Object actionEditEnableApply(Object sender, Object data)
	{
		if (applyBtn != null)
		{
			applyBtn.setEnabled(true);
			cancelBtn.setEnabled(true);
			applyBtn.setDefaultCapable(true);

			if (getRootPane() != null)
				getRootPane().setDefaultButton(applyBtn);
		}

		return null;
	}

	NCButton applyBtn;

	NCButton cancelBtn;

	javax.swing.JTabbedPane mainTabbedPane;

	NCCheckBox indentPasteBox;

	NCCheckBox vspaceBox;

	de.synevia.beans.numberpanel.NumberPanel maxEditors;

	NCCheckBox indentBox;

	de.synevia.beans.numberpanel.NumberPanel internalTabSize;

	de.synevia.beans.numberpanel.NumberPanel externalTabSize;

	NCCheckBox onlySpaceBox;

	NCCheckBox tabsSaveBox;

	NCCheckBox ifIndentBox;

	de.synevia.beans.numberpanel.NumberPanel fontSize;

	javax.swing.JComboBox fontBox;

	javax.swing.JLabel hiLineColor;

	NCButton selHiLineBtn;

	NCButton selEditorBgBtn;

	javax.swing.JLabel editorColor;

	de.synevia.anyj.jwidgets.JChoice choiceEnhancement;

	NCButton selColorBtn;

	de.synevia.anyj.jwidgets.JChoice choiceStyle;

	NCTextField txtFld;

	javax.swing.JLabel borderColor;

	javax.swing.JComboBox marginCombo;

	javax.swing.JCheckBox marginVisibChk;

	javax.swing.JRadioButton crlfRadio;

	javax.swing.JRadioButton lfRadio;

	javax.swing.JRadioButton doNotModifyRadio;

	de.synevia.anyj.jwidgets.JChoice choiceLang;

	javax.swing.ButtonGroup grp;

	javax.swing.ButtonGroup grpLF;
}

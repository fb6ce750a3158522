/*
 * Builds .jib layouts into fresh NCPanels through CompCreator.BuildFromFileIn and checks the
 * result. The LAYOUTS table pairs each layout's base name with the space-separated names of the
 * widgets its panel looks up. The first test requires exactly that many top-level components and
 * requires each name to resolve through getComponent. The other tests load a layout from a copied
 * file with capitals in its path and open the font dialog from its layout.
 */
package de.synevia.anyj.jwidgets;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JibLayoutsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Each shipped layout with the widgets its panel looks up by name. */
	static final String[][] LAYOUTS = {
		{"CardPanel", "cardPanel"},
		{"ChangeBrowser", "tableView copyBtn diffBtn searchBtn selFileBtn searchDirBtn showBtn nowBtn maxDateTxt fileTxt rollbackFileTxt txtFld minDateTxt headLabel chkBox"},
		{"ChangeBrowserBottom", "awtLabel editB"},
		{"Fontpanel", "awtChoice scroller listPanel chkItalic chkBold txtFld txtStatic applyBtn"},
		{"GeneralPlugin", "txtFld loadedPanel allPanel awtLabel txtArea upBtn downBtn loadBtn unloadBtn loadAllBtn"},
		{"MemOpt", "classDirTxt helpBtn backBtn showAllBtn remBtn applyBtn cancelBtn remAllBtn listPanel remPanel title1Label unUsedLabel numPanel percentBar"},
		{"cline", ""}, {"ibimage", ""},
		{"filediff", "aTxt bTxt editA editB selABtn selBBtn compareBtn doLabel upLabel nextBtn prevBtn"},
		{"ibborder", "borderChoice propChoice customPanel jwBtn"},
		{"ibinclude", "gmlChoice propChoice customPanel jwBtn"},
		{"ibtab", "txtFld listPanel upBtn removeBtn downBtn newBtn"},
		{"prepastrun", "awtChoice listPanel chkBox cancelBtn okBtn"},
		{"simplefilediff", "editA editB doLabel upLabel nextBtn prevBtn"},
		{"toolactions", "customCanvas okBtn cancelBtn"},
	};

	@Test
	public void everyLayoutBuildsTheWidgetsItsPanelLooksUp() {
		for (int n = 0; n < LAYOUTS.length; n++) {
			NCPanel panel = new NCPanel();
			CompCreator.BuildFromFileIn(panel, DefaultClassCreator.This, LAYOUTS[n][0] + ".jib");
			// An empty entry must give zero names, while "".split(" ") would give one empty name.
			String[] names = LAYOUTS[n][1].length() == 0 ? new String[0] : LAYOUTS[n][1].split(" ");
			// The component count must equal the name count, so extra widgets fail the test as
			// surely as missing ones.
			assertEquals(LAYOUTS[n][0], names.length, panel.getComponentCount());
			for (int i = 0; i < names.length; i++)
				assertNotNull(LAYOUTS[n][0] + ": " + names[i], panel.getComponent(names[i]));
		}
	}

	/** A layout kept as a file outside the shipped ones is loaded under its own name, capitals included. */
	@Test
	public void layoutFileWithCapitalsInItsPathBuilds() throws Exception {
		File f = new File(tmp.newFolder("Layouts"), "MyCard.jib");
		// The shipped card layout is copied under a new name into a folder with capitals, and it
		// must build from that absolute path as given.
		Files.copy(getClass().getResourceAsStream("/jibs/cardpanel.jib"), f.toPath());
		NCPanel panel = new NCPanel();
		CompCreator.BuildFromFileIn(panel, DefaultClassCreator.This, f.getAbsolutePath());
		assertNotNull(panel.getComponent("cardPanel"));
	}

	@Test
	public void fontPanelOpensFromItsLayout() {
		// NCApplication is initialized with the default AWT toolkit before the font dialog is
		// created.
		NCApplication.Init(java.awt.Toolkit.getDefaultToolkit(), null);
		JWFontDiag diag = new JWFontDiag(DefaultClassCreator.This);
		diag.setSelection(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 14));
		// getSelection must give back the size and style set just before.
		assertEquals(14, diag.getSelection().getSize());
		assertTrue(diag.getSelection().isBold());
	}
}

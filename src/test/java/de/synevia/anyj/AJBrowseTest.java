package de.synevia.anyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Jxe.TextDocument;

import editapp.EditApp;
import de.synevia.anyj.application.EditFrame;

import editapp.BasicBrowserNode;
import editapp.IndexEntry;
import editapp.SearchApp;
import editapp.SourceBase;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Browsing in the running program: index viewer, implementors, Open Type, JavaDoc. */
public class AJBrowseTest {

  @BeforeClass
  public static void app() throws Exception {
    SearchApp.start();
  }

  static TextDocument open(String rel) throws Exception {
    return SearchApp.open(SearchApp.file(rel)).getDocument();
  }

  /** Open Indexviewer (as F1) on the word under the cursor selects its index entry. */
  @Test
  public void indexViewerShowsWordUnderCursor() throws Exception {
    TextDocument doc = open("p/Hello.java");
    doc.moveCursorAbs(15, 4); // in "Hello" of "public class Hello"
    SearchApp.call("Open Indexviewer", doc, null);
    AJIndexViewer iv = (AJIndexViewer) SearchApp.find(AJIndexViewer.class);
    assertNotNull(iv);
    IndexEntry ie = (IndexEntry) iv.listPanel.getSelectedObject();
    assertEquals("Hello", ie.fieldName());
  }

  /** Browse all Implementors on an interface lists the classes implementing it. */
  @Test
  public void implementorsOfInterface() throws Exception {
    IndexEntry greeter = SourceBase.This().getPossibleClassDefFor("Greeter", null);
    assertTrue(greeter.isInterface());
    SearchApp.call("Browse all Implementors", greeter, null);
    final AJImplementorPanel ip = (AJImplementorPanel) SearchApp.find(AJImplementorPanel.class);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ip.actionSearch(null, null);
      }
    });
    assertEquals(1, ip.listPanel.listSize());
    assertEquals("Hello", ((BasicBrowserNode) ip.listPanel.getList().elementAt(0)).getEntry().realClassName());
  }

  /** Open Type lists the classes matching the typed start and opens the chosen one. */
  @Test
  public void openTypeByName() throws Exception {
    SearchApp.call("Open Type ..", null, null);
    final AJFindType ft = (AJFindType) SearchApp.find(AJFindType.class);
    ft.searchTxt.setText("Hel");
    for (int n = 0; n < 100 && ft.searcher != null; n++)
      Thread.sleep(50);
    assertEquals(1, ft.resList.listSize());
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ft.openBtn_actionPerformed(null);
      }
    });
    assertTrue(EditFrame.Host().getCurrentEditFrame().getDocument().getFile().getName().equals("Hello.java"));
  }

  /** Browse JavaDoc finds the class page in the JavaDoc path list and hands it to the browser command. */
  @Test
  public void javadocOpensInBrowserCommand() throws Exception {
    File docs = new File(SearchApp.ws.getParentFile(), "apidocs");
    File page = new File(docs, "p/Hello.html");
    page.getParentFile().mkdirs();
    page.createNewFile();
    File got = new File(docs, "got.txt");
    File browser = new File(docs, "browser.sh");
    Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" > " + got + "\n").getBytes());
    browser.setExecutable(true);
    // as the setup wizard writes it: a path list, here with an empty entry first
    EditApp.App.setWorkspaceProperty("Path.javadoc", File.pathSeparator + docs.getAbsolutePath());
    EditApp.App.setWorkspaceProperty("Commandline.HtmlBrowser", browser.getAbsolutePath());
    SearchApp.call("Browse JavaDoc", SourceBase.This().getPossibleClassDefFor("Hello", null), null);
    for (int n = 0; n < 100 && got.length() == 0; n++)
      Thread.sleep(50);
    assertEquals(page.getAbsolutePath() + "\n", new String(Files.readAllBytes(got.toPath())));
  }
}

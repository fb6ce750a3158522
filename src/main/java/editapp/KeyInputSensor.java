/*
 * Reacts to each typed key in an editor document. It keeps a running buffer of typed characters
 * and guards edits to non-writable files by offering a checkout or showing a read-only notice. It
 * also triggers completion popups, abbreviation expansion and Javadoc skeletons. keyTyped is the
 * entry point: for non-.java files it hands the buffer to a completion provider, while .java
 * files, and JSP code outside directives, go through the built-in rules in checkForAction and
 * analyzeLeftKontext. The diagopen flag, which ReadOnlyNotifier also sets, makes keyTyped ignore
 * keys while a checkout or read-only dialog is pending.
 */
package editapp;

import DalbeRen.JArray;
import DalbeRen.JSet;

import BriteZo.VFile;

import Jxe.AttributedTextLine;
import Jxe.DocumentStream;
import Jxe.TextDocument;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.ISelectedContext;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.application.services.INCService;
import de.synevia.util.Tracer;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import alvatix.ICompletionProvider;

public class KeyInputSensor {
  /**
   * Characters typed since the last reset. Most completion triggers test how it ends, and every
   * action that shows a popup or expands something clears it.
   */
  StringBuffer typed = new StringBuffer(50);
  String commentPre = null;
  /**
   * Global switches: AUTOPOPUP gates the provider popup, the popups in checkForAction and the
   * argument hint in analyzeLeftKontext. AUTOPOPCLASS and AUTOPOPPACK gate the class and package
   * lists, and AUTOCOMMENT gates the Javadoc skeleton.
   */
  public static boolean AUTOCOMMENT = true;
  public static boolean AUTOPOPUP = true;
  public static boolean AUTOPOPCLASS = true;
  public static boolean AUTOPOPPACK = true;
  /**
   * True while a checkout or read-only dialog is pending; keyTyped drops every key then, and
   * handleCheckOut does not queue a second dialog.
   */
  boolean diagopen = false;

  /**
   * Synchronized so that the shared typed buffer, commentPre and diagopen are updated by one key
   * at a time; any exception is printed rather than passed to the event caller.
   */
  synchronized public void keyTyped(final KeyEvent e, final TextDocument doc, final EditFrame source) {
    if (diagopen) return;
    char c = e.getKeyChar();
    // Only defined characters typed without Ctrl or Alt extend the buffer. A character that cannot
    // be part of an identifier ends the current word, so an open completion popup is closed.
    if (Character.isDefined(c) && !e.isControlDown() && !e.isAltDown()) {
      typed.append(c);
      if (!Character.isJavaIdentifierPart(c)) {
        source.closeCompletionPopup();
      }
    }
    try {
      // A key on a read-only document whose file is not writable goes to the checkout flow instead
      // of editing, unless it is navigation, F3 or F, or carries Alt or Ctrl.
      if (doc.isReadOnly() &&
          // don't handle selection grow and nav for read-only
          e.getKeyCode() != KeyEvent.VK_LEFT && e.getKeyCode() != KeyEvent.VK_UP
          && e.getKeyCode() != KeyEvent.VK_RIGHT && e.getKeyCode() != KeyEvent.VK_DOWN
          && e.getKeyCode() != KeyEvent.VK_END && e.getKeyCode() != KeyEvent.VK_HOME
          && e.getKeyCode() != KeyEvent.VK_PAGE_DOWN && e.getKeyCode() != KeyEvent.VK_PAGE_UP
          && e.getKeyCode() != KeyEvent.VK_F3 && e.getKeyCode() != KeyEvent.VK_F
          // don't handle a key, if alt is pressed.
          && !e.isAltDown()
          // don't handle a key, if control is pressed
          && (!e.isControlDown() || (e.getKeyCode() == KeyEvent.VK_C && e.getKeyCode() == KeyEvent.VK_INSERT))
          // don't handle a key, if the file is writable
          && !doc.getFile().canWrite()
          ) {
        handleCheckOut(e, doc, source);
        return;
      }
      // The path is lowercased so the extension tests ignore case; .java files skip the provider
      // branch and use the built-in Java rules below.
      String name = doc.getFile().getAbsolutePath().toLowerCase();
      ICompletionProvider completer = null;
      if (!name.endsWith(".java")) {
        boolean useCompleter = true;
        if (name.endsWith(".jsp")) {
          int x = doc.lineAt(doc.cY()).getLastChar();
          if (x < doc.lineAt(doc.cY()).size() && x >= 0) {
            int style = doc.styleAt(x, doc.cY());

            // In a JSP file, this applies when the last character on the current line has style 8,
            // is not '@', and the key is not VK_AT. The provider is then used only if the backward
            // scan finds an '@'; otherwise the key falls through to the Java rules.
            if (style == 8 && doc.charAt(x, doc.cY()) != '@' && e.getKeyCode() != KeyEvent.VK_AT)
            {
              useCompleter = false;
              // Each read moves one character back from the cursor and returns the character in
              // the low byte and its style in the higher bits.
              DocumentStream ds = new DocumentStream(doc, doc.cX(), doc.cY());
              int cc = ds.readBackwardWithStyle();
              int lastCC = 0;
              // scan backward to decide whether the cursor is inside a <%@ directive
              while (true) {
                // An '@' found before any stopping character enables the provider. A '<' whose
                // following character was '%' disables it, and typing '%' there opens the JSP
                // built-in help.
                if ((cc & 0xff) == '@') {
                  useCompleter = true;
                } else if ((cc & 0xff) == '<' && lastCC == '%') {
                  useCompleter = false;
                  if (e.getKeyChar() == '%') {
                    EditApp.App.helpEvent("html/jsp_builtin");
                  }
                } else {
                  lastCC = (cc & 0xff);
                  cc = ds.readBackwardWithStyle();
                  // The scan continues only across style-8 characters and whitespace; the first
                  // other character ends it with the provider left disabled.
                  if ((cc >> 8) == 8) {
                    continue;
                  }
                  if (Character.isWhitespace((char) (cc & 0xff))) {
                    continue;
                  }
                }
                Tracer.This.println("USING JSP (not java) COMPLETER:" + useCompleter);
                break;
              }
            }
          }
        }
        // The document's provider is looked up, with the shared default as fallback, and recorded
        // in lastAsked; lastAsked is cleared when the Java rules handle the key instead.
        if (useCompleter) {
          VFile.Extension(name);
          completer = EditApp.App.getCompletionProvider(doc);
          if (completer == null) {
            completer = EditApp.App.getCompletionProvider(doc);
          }
          if (completer == null) {
            completer = EditApp.DefaultCompleter;
          }
          EditApp.App.lastAsked = completer;
          // The provider sees the whole typed buffer. A non-empty result is shown as a popup and
          // starts a fresh buffer.
          Vector v = completer.keyTyped(typed, e, doc);
          if (v != null && v.size() > 0 && AUTOPOPUP) {
            EditApp.App.selectForCompletion(source, " ", new JSet(3), doc.getFile().getAbsolutePath(), new JArray(v), false);
            typed.setLength(0);
            commentPre = null;
          }
          // Keys handled by a provider never reach the Java rules, whether or not a popup was
          // shown.
          return;
        }
      }
      EditApp.App.lastAsked = null;
      Tracer.This.println(typed.toString());
      // Space and other defined characters typed without Ctrl or Alt that are not whitespace go to
      // checkForAction. Tab, Enter, undefined characters and Ctrl or Alt keys are handled here.
      if (c != ' ' && (!Character.isDefined(c) || e.isControlDown() || e.isAltDown() || Character.isWhitespace(c))) {
        typed.toString();
        // Only tab can pass this test, because space already went to checkForAction; it may open
        // package, class or argument lists.
        if (c == ' ' || c == '\t') {
          analyzeLeftKontext(doc, source);
        }
        if ((c != ' ' && c != '\t') || e.isControlDown() || e.isAltDown()) {
          // While a Javadoc block is being continued, Enter inserts the prefix, which becomes "* "
          // after the first continuation. Any other key in this branch ends both the word and the
          // continuation.
          if (commentPre != null && e.getKeyCode() == KeyEvent.VK_ENTER) {
            doc.insertAndMove(commentPre);
            if (commentPre.equals(" * ")) {
              commentPre = "* ";
            }
          } else {
            typed.setLength(0);
            commentPre = null;
          }
        } else {
          source.closeCompletionPopup();
        }
      } else {
        checkForAction(e, c, typed, doc, source);
      }
    } catch (Exception ee) {
      ee.printStackTrace();
    }
  }

  /**
   * Looks left of the cursor after a blank. An identifier followed by "( " asks for argument
   * completion, and the word just before the cursor can pick a package list (package, import) or a
   * class list (extends, new, instanceof).
   */
  public void analyzeLeftKontext(TextDocument doc, EditFrame source) {
    // For "foo( " with the cursor after the blank, column cX-2 holds '(', so the request offset -2
    // points at it. cX > 3 requires at least four columns before the cursor, so "f( " at the start
    // of a line does not qualify.
    if (AUTOPOPUP && doc.cX() > 3 && doc.charAt(doc.cX() - 1, doc.cY()) == ' '
        && doc.charAt(doc.cX() - 2, doc.cY()) == '(' && Character.isJavaIdentifierPart(doc.charAt(doc.cX() - 3, doc.cY()))) {
      // try to show argument completion.
      EditApp.App.requestCompletionIn(source, false, false, true, -2);
      typed.setLength(0);
      commentPre = null;
    }

    // The word ending just left of the cursor is trimmed so that surrounding blanks do not affect
    // the keyword match.
    if (doc.cX() > 0) {
      String s = doc.completionWordAsString(doc.cX() - 1, doc.cY()).trim();
      if (AUTOPOPPACK && (s.equals("package") || s.equals("import"))) {
        EditApp.App.selectForCompletion(source, " ", new JSet(3), doc.getFile().getAbsolutePath(),
                                        SourceBase.This().getKnownPackages().asJArray(), true);
        typed.setLength(0);
        commentPre = null;
      } else if (AUTOPOPCLASS && (s.equals("extends") || s.equals("new") || s.equals("instanceof"))) {
        EditApp.App.selectForCompletion(source, " ", new JSet(3), doc.getFile().getAbsolutePath(),
                                        SourceBase.This().knownClassAndInterfacesAsArray(), true);
        typed.setLength(0);
        commentPre = null;
      }
    }
  }

  /**
   * Looks up the checkout service under several capitalisations of its name. With a service, the
   * user is asked through the widget job queue; without one, a ReadOnlyNotifier thread shows a
   * plain notice.
   */
  public void handleCheckOut(final KeyEvent e, final TextDocument doc, final EditFrame source) {
    INCService serv = EditApp.App.getServiceNamed("External Tools Checkout");
    if (serv == null)
      serv = EditApp.App.getServiceNamed("External Tools checkout");
    if (serv == null)
      serv = EditApp.App.getServiceNamed("External Tools Checkout");
    if (serv == null)
      serv = EditApp.App.getServiceNamed("External Tools CheckOut");
    if (serv == null)
      serv = EditApp.App.getServiceNamed("External Tools CHECKOUT");
    // diagopen is set before the job is queued, so keys typed before the dialog appears are
    // ignored and no second dialog is queued.
    if (serv != null && !diagopen) {
      diagopen = true;
      final INCService finalserv = serv;
      JWidgetsUtil.AddJob(
          new Runnable() {
            public void run() {
              final String res = Confirm.DoModal(source.getFrame(), null, "Check out ?",
                                    new String[] {
                                    "The file you tried to change is not writable.",
                                    "Should AnyJ run the Checkout Tool on this file ?",
                              }

                                    , new String[] {
                                    "Check out",
                                    "Check out directory",
                                    "Do not check out",
                              }

                  );
              try {
                // Both "Check out" and "Check out directory" start with "Check out"; a null answer
                // or "Do not check out" does nothing.
                if (res != null && res.startsWith("Check out")) {
                  // A one-element context passes either the file or its directory to the service.
                  ISelectedContext context = new ISelectedContext() {
                    public int size() {
                      return 1;
                    }

                    public Object at(int n) {
                      // Only "Check out directory" ends in "ory", so that answer selects the
                      // file's parent directory instead of the file.
                      if (res.endsWith("ory")) {
                        return new File(VFile.ExtractDir(doc.getFile().getAbsolutePath()));
                      }
                      return doc.getFile();
                    }
                  };
                  finalserv.doProcess(context, source);
                  ServiceRegistry.AddServiceCall(finalserv);
                  // A second job polls the file's writability up to eight times, sleeping one
                  // second after each failed check. Once the file is writable it refreshes the
                  // directory tree and the frame's read-only state, then stops.
                  JWidgetsUtil.AddJob(
                      new Runnable() {
                        public void run() {
                          for (int n = 0; n < 8; n++) {
                            if (doc.getFile().canWrite()) {
                              EditApp.App.updateDirTree();
                              source.checkReadOnly();
                              break;
                            } else {
                              try {
                                Thread.sleep(1000);
                              } catch (Exception Ee) {
                                Ee.printStackTrace();
                              }
                              ;
                              Tracer.This.println("waiting for checkout to finish");
                            }
                          }
                          ;
                          diagopen = false;
                        }
                      });
                }
              } finally {
                // Clears the flag however the dialog ends, including a cancel or an exception from
                // the service.
                diagopen = false;
              }
            }
          });
    } else {
      // Without a checkout service, a separate thread shows the read-only notice and manages
      // diagopen itself.
      if (!diagopen) {
        new ReadOnlyNotifier(this, source,
                             this.getClass().getName() + ":keyTyped").start();
      }
    }
  }

  /**
   * Scans s backward from pos, counting ')' and ']' against '(' and '['. It returns the index of
   * the first opening bracket with no closer to its right, or -1 if the scan runs below 0.
   * Example: for "f(a, g(b), " starting at index 10, ')' raises the count to 1, the '(' of g at
   * index 6 lowers it to 0, and the '(' at index 1 makes it -1, so 1 is returned.
   */
  int matchArgumentBraceBackward(StringBuffer s, int pos) {
    int count = 0;
    while (pos >= 0) {
      if (s.charAt(pos) == ')' || s.charAt(pos) == ']') {
        count++;
      } else if (s.charAt(pos) == '(' || s.charAt(pos) == '[') {
        count--;
      }
      if (count < 0) {
        return pos;
      }
      pos--;
    }
    return -1;
  }

  public void checkForAction(KeyEvent e, char typedChar, StringBuffer buff, TextDocument doc, EditFrame source) {
    boolean comment = false;

    try {
      // Styles 5, 7 and 9 of the character left of the cursor set comment; at the start of a line
      // column 0 is checked instead.
      char style = doc.styleAt(Math.max(doc.cX() - 1, 0), doc.cY());

      if (style == 5 || style == 9 || style == 7) {
        comment = true;
      }
    } catch (Exception ee) {
      ee.printStackTrace();
    }

    String s = buff.toString();
    if (!comment && AUTOPOPUP) {
      // A "(" requests argument completion one column left, except after "if", "for", "while",
      // "return" or a blank.
      if (s.endsWith("(")
          && !s.endsWith("if(") && !s.endsWith("for(") && !s.endsWith(" (") && !s.endsWith("while(") && !s.endsWith("return(")) {
        EditApp.App.requestCompletionIn(source, false, false, true, -1);
        typed.setLength(0);
        commentPre = null;
      } else if (s.endsWith(",")) {
        try {
          StringBuffer bf = new StringBuffer(doc.lineAt(doc.cY()).toString());
          // Searches the current line, from the column left of the cursor, for the unmatched
          // opening bracket of the call being typed; if there is none, nothing is shown.
          int pos = matchArgumentBraceBackward(bf, doc.cX() - 1);
          if (pos >= 0) {
            Tracer.This.println("SBUF:" + bf.toString() + " " + pos + " " + doc.cX());
            // The offset is relative to the cursor: with the '(' at column 1 and the cursor at
            // column 11 it is -10.
            EditApp.App.requestCompletionIn(source, false, false, true, pos - doc.cX());
            typed.setLength(0);
            commentPre = null;
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      } else if (s.endsWith(".")) {
        // Member completion after a dot uses the three-argument form, with no offset.
        EditApp.App.requestCompletionIn(source, false, false);
        typed.setLength(0);
        commentPre = null;
      } else if (typedChar == ' ' && !e.isControlDown()) {
        s = s.trim();
        // For "=", the first word of the trimmed line is taken as the declared type; if it names a
        // known class, a cast is offered, e.g. "(Foo)" for "Foo f =".
        if (s.equals("=")) {
          String line = doc.lineAt(doc.cY()).toString().trim();
          int idx = line.indexOf("=");
          if (idx >= 0) {
            idx = line.indexOf(" ");
            if (idx >= 0) {
              String clz = line.substring(0, idx).trim();
              if (SourceBase.This().isClass(clz)) {
                JArray res = new JArray(3);
                res.add("(" + clz + ")");
                res.add("zzzzzzz");
                EditApp.App.selectForCompletion(source, " ", new JSet(3), doc.getFile().getAbsolutePath(), res, true, false);
              }
            }
          }
          typed.setLength(0);
          commentPre = null;
        } else if (s.equals("new")) {
          String line = doc.lineAt(doc.cY()).toString().trim();
          int idx = line.indexOf("= new");
          if (idx < 0) {
            idx = line.indexOf("=new");
          }
          if (idx < 0) {
            idx = line.indexOf("=\tnew");
          }
          if (idx < 0) {
            idx = line.indexOf("=  new");
          }
          if (idx < 0) {
            idx = line.indexOf("=   new");
          }
          if (idx >= 0) {
            idx = line.indexOf(" ");
            if (idx >= 0) {
              String clz = line.substring(0, idx).trim();
              if (SourceBase.This().isClass(clz)) {
                JArray res = new JArray(3);
                res.add(clz);
                res.add("zzzzzzz");
                EditApp.App.selectForCompletion(source, " ", new JSet(3), doc.getFile().getAbsolutePath(), res, true, false);
              }
            }
          }
          typed.setLength(0);
          commentPre = null;
        } else {
          while (s.length() > 0 && Character.isWhitespace(s.charAt(0))) {
            s = s.substring(1);
          }
          Tracer.This.println("ABBREV PAST:>" + s + "<");
          s = s.trim();
          // A known abbreviation is removed together with one further character before the cursor,
          // and is then expanded by the registry.
          if (EditApp.ServReg.hasAbbrev(s, doc)) {
            for (int i = 0; i < s.length() + 1; i++) {
              doc.deleteBackward();
            }
            EditApp.ServReg.invokeAbbrev(s, doc);
          } else {
            try {
              String clName = doc.completionWordAsString(doc.cX() - 1, doc.cY());
              typed.setLength(0);

              // Skips qualified names: for the line "a.Foo " with the cursor at column 6, clName
              // "Foo" gives pointIdx 6-5=1, which holds '.', so nothing is offered.
              int pointIdx = doc.cX() - (clName.length() + 2);
              if (pointIdx >= 0) {
                if (doc.charAt(pointIdx, doc.cY()) == '.') {
                  return;
                }
              }

              // For a known class name, the packages that could provide it are offered as imports;
              // in JSP files, packages already imported are removed first.
              if (EditApp.App.isClass(clName)) {
                ArrayList packs = source.findPossiblePackages(clName);

                if (doc.getFile().getName().toLowerCase().endsWith(".jsp")) // for jsp: skip packages already imported
                {
                  SourceBase.This().scanImports(doc, doc.getFile().getAbsolutePath());
                  FileEntry fe = FileRegistry.This.get(doc.getFile().getAbsolutePath());
                  String imps[] = fe.imports();
                  for (int i = 0; imps != null && i < imps.length; i++) {
                    packs.remove(imps[i]);
                  }
                }
                // Each package gives two entries after sorting, a wildcard import and a
                // single-class import, both prefixed "? import ".
                if (packs != null && packs.size() > 0) {
                  Collections.sort(packs);
                  JArray res = new JArray(3);
                  for (int i = 0; i < packs.size(); i++) {
                    res.add("? import " + packs.get(i) + ".*");
                    res.add("? import " + packs.get(i) + "." + clName);
                  }
                  ;
                  res.add("zzzzzzz");
                  EditApp.App.selectForCompletion(source, " ", new JSet(3), doc.getFile().getAbsolutePath(), res, true, false);
                } else {
                  // suggest variable names derived from the class name
                  JArray poss = new JArray(3);
                  // With no import to suggest, variable names are built from the class name's
                  // capitals. For "StringBuffer", the loop records "string" when 'B' starts a new
                  // word and collects the capitals "sb". The capitals minus the last one, plus the
                  // tail after the last recorded word, give "sBuffer", and the full lowercase
                  // "stringbuffer" follows.
                  StringBuffer curr = new StringBuffer();
                  StringBuffer bigLetters = new StringBuffer();
                  boolean lastWasUpper = true, addA = false;
                  // lastWasUpper starts true so a leading capital records nothing; the lowercase
                  // prefix so far is recorded only when it is longer than two characters.
                  for (int i = 0; i < clName.length(); i++) {
                    boolean upper = Character.isUpperCase(clName.charAt(i));
                    if (upper) {
                      if (!lastWasUpper) {
                        if (curr.length() > 2) {
                          poss.add(curr.toString().toLowerCase());
                        }
                        lastWasUpper = true;
                      }
                      bigLetters.append(clName.charAt(i));
                    } else {
                      lastWasUpper = false;
                    }
                    curr.append(Character.toLowerCase(clName.charAt(i)));
                  }
                  String bl = bigLetters.toString().toLowerCase();
                  if (poss.size() > 0) {
                    String last = poss.get(poss.size() - 1).toString();
                    poss.setSize(0);
                    poss.add(new StringBuffer().append("").append(bl.substring(0, bl.length() - 1)).append(
                        clName.substring(last.length())).toString());
                    String t = bl.substring(0, bl.length() - 1);
                    if (addA) {
                      poss.add(new StringBuffer().append("a").append(Character.toUpperCase(t.charAt(0))).append(t.substring(1)).
                               append(clName.substring(last.length())).toString());
                    }
                  }
                  poss.add(curr.toString().toLowerCase());
                  if (poss.size() > 0) {

                    // The capitals alone are offered only when there are at least three, e.g.
                    // "jal" for "JArrayList".
                    if (bl.length() >= 2) {
                      if (bl.length() > 2) {
                        poss.add(bl);
                      }
                      if (addA) {
                        poss.add("a" + (new StringBuffer().append("").append(bl.charAt(0)).toString()).toUpperCase() +
                                 bl.substring(1));
                      }
                    }
                    if (addA) {
                      poss.add("a" + (new StringBuffer().append("").append(clName.charAt(0)).toString()).toUpperCase() +
                               clName.substring(1));
                    }
                    poss.add("zzzzzzz");
                    EditApp.App.selectForCompletion(source, " ", new JSet(3), doc.getFile().getAbsolutePath(), poss, true,
                                                    false);
                  }
                }
              }
            } catch (Exception ex) {
              ex.printStackTrace(Tracer.This);
            }
          }
        }

        // Every space handled above ends with a fresh buffer, so the next word is examined on its
        // own.
        typed.setLength(0);
      }
    } else if (AUTOCOMMENT && s.endsWith("/**")) {
      // insert comment !
      AttributedTextLine act = doc.lineAt(doc.cY());
      String li = act.toString();
      while (li.endsWith(" ")) {
        li = li.substring(0, li.length() - 1);
      }
      if (li.endsWith("/**") && li.substring(0, li.length() - 3).trim().length() == 0) {
        li = li.substring(0, li.length() - 3);
        doc.insertLine(doc.cY() + 1, new AttributedTextLine(li + " */"));
        doc.insertLine(doc.cY() + 1, new AttributedTextLine(li + " * "));
        doc.highLightLine(doc.cY());
        doc.highLightLine(doc.cY() + 1);
        doc.highLightLine(doc.cY() + 2);
        doc.repaintAll();
        commentPre = " * ";
        typed.setLength(0);
      }
    }
  }

}

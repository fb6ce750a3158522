/*
 * Offers DTD-driven XML completion. setContext restores parsed DTD state from the document's
 * completionEngineContext or, on first use, calls findAndLoadDtd, which takes the DTD file name
 * from !DOCTYPE, loads it from static data and caches an XmlCompletionContext or the noDTD marker.
 * The fields are a working copy that each setContext overwrites, so both completion entry points
 * call it first. With a DTD, '<' offers child elements, a space inside a tag offers attributes and
 * "</" offers open tags; without one the superclass answers. parseDtd maps element names to HTML
 * help text.
 */
package Jxe.completers;

import BriteZo.VFile;

import Jxe.DocumentStream;
import Jxe.TextDocument;

import com.wutka.dtd.DTD;
import com.wutka.dtd.DTDAny;
import com.wutka.dtd.DTDContainer;
import com.wutka.dtd.DTDElement;
import com.wutka.dtd.DTDItem;
import com.wutka.dtd.DTDName;
import com.wutka.dtd.DTDParser;
import de.synevia.anyj.application.EditFrame;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

public class XmlCompleter extends BasicMLCompleter {

  /**
   * Working state for the current document, copied to and from an XmlCompletionContext; all four
   * are null when no DTD is available.
   */
  File dtdFile;
  HashMap elemOrWhatEverToComment = new HashMap(100);
  DTD dtd;
  DTDParser parser;

  /**
   * A parse failure is printed and leaves no DTD; parseDtd still runs over the file for element comments.
   */
  public void setDtd(File dtdFile) {
    this.dtdFile = dtdFile;
    // A fresh map keeps contexts already stored for other documents from gaining this DTD's
    // entries.
    elemOrWhatEverToComment = new HashMap(100);
    try {
      parser = new DTDParser(dtdFile);
      dtd = parser.parse();
    } catch (Exception ex) {
      dtd = null;
      ex.printStackTrace();
    }
    parseDtd();
  }

  protected boolean shouldAddTag(int nestCount, String tag) {
    // todo optimize: for xml with dtd we should parse the dtd of the start element
    return nestCount == 0 && !tag.endsWith("/");
  }

  public File getDtd() {
    return dtdFile;
  }

  /**
   * Per-document snapshot of the four working fields, kept in doc.completionEngineContext.
   */
  static class XmlCompletionContext {
    File dtdFile;
    HashMap elemOrWhatEverToComment = new HashMap(100);
    DTD dtd;
    DTDParser parser;
  }
  /**
   * Shared marker meaning the lookup already failed for a document; it is compared by identity.
   */
  static Object noDTD = new Object();

  /**
   * Any other value, such as null on first use, triggers a load; a noDTD document gets null fields
   * and so fails canComplete.
   */
  public void setContext(TextDocument doc) {
    if (doc.completionEngineContext instanceof XmlCompletionContext) {
      XmlCompletionContext ctx = (XmlCompletionContext) doc.completionEngineContext;
      dtdFile = ctx.dtdFile;
      elemOrWhatEverToComment = ctx.elemOrWhatEverToComment;
      dtd = ctx.dtd;
      parser = ctx.parser;
    } else if (doc.completionEngineContext == noDTD) {
      dtdFile = null;
      elemOrWhatEverToComment = null;
      dtd = null;
      parser = null;
    } else {
      findAndLoadDtd(doc);
    }
  }

  protected void findAndLoadDtd(TextDocument doc) {
    try {
      DocumentStream ds = new DocumentStream(doc, 0, 0);
      // Without "!DOCTYPE" followed by ".dtd", the else branch caches noDTD.
      if (ds.findNext("!DOCTYPE", true, true) && ds.findNext(".dtd", true, false)) {
        StringBuffer dtdName = new StringBuffer();
        // Reads backward, prepending each character, until a slash, backslash or quote, so only
        // the last segment of the system identifier is looked up.
        for (char c = 0; (c = (char) ds.readBackward()) > 0; ) {
          if (c == '/' || c == '\\' || c == '\"' || c == '\'') {
            break;
          }
          dtdName.insert(0, c);
        }
        VFile dtdFile = new VFile("#staticdata/dtds/" + dtdName);
        Tracer.This.println("DTD LOOKUP:" + dtdName);
        // A missing file is also cached as noDTD, so the lookup and status message do not repeat
        // on every completion call.
        if (!dtdFile.exists()) {
          if (EditFrame.Host().getCurrentEditFrame() != null) {
            EditFrame.Host().setStatusText(EditFrame.Host().getCurrentEditFrame(), "File " + dtdFile.getAbsolutePath() + " not found, no assistance");
          }
          doc.completionEngineContext = noDTD;
          this.dtdFile = null;
          elemOrWhatEverToComment = null;
          dtd = null;
          parser = null;
          return;
        }
        setDtd(dtdFile);
        XmlCompletionContext ctx = new XmlCompletionContext();
        ctx.dtdFile = this.dtdFile;
        ctx.elemOrWhatEverToComment = elemOrWhatEverToComment;
        ctx.dtd = dtd;
        ctx.parser = parser;
        doc.completionEngineContext = ctx;
      } else {
        if (EditFrame.Host().getCurrentEditFrame() != null) {
          EditFrame.Host().setStatusText(EditFrame.Host().getCurrentEditFrame(), "!DOCTYPE not found, no assistance (please copy dtd file to [anyj]/bin/dtds)");
        }
        doc.completionEngineContext = noDTD;
        dtdFile = null;
        elemOrWhatEverToComment = null;
        dtd = null;
        parser = null;
      }
    } catch (Exception ex) {
      doc.completionEngineContext = noDTD;
      dtdFile = null;
      elemOrWhatEverToComment = null;
      dtd = null;
      parser = null;
      ex.printStackTrace(Tracer.This);
    }
  }


  public Vector findAttributesFor(String tagName) {
    if (dtd == null) return null;
    DTDElement elem = (DTDElement) dtd.elements.get(tagName);
    if (elem == null) return null;
    return new Vector(elem.attributes.keySet());
  }

  /**
   * A container content model is expanded into the element names it mentions; ANY yields every
   * declared element, and any other content yields an empty list.
   */
  public Vector findSubTagsFor(String tagName) {
    if (dtd == null) return null;
    DTDElement elem = (DTDElement) dtd.elements.get(tagName);
    if (elem == null) return null;
    DTDItem it = elem.content;
    Vector res = new Vector(10);
    if (it instanceof DTDContainer) {
      DTDContainer cnt = (DTDContainer) it;
      expandContainer(res, cnt, 0, new HashSet());
    } else if (it instanceof DTDAny) {
      res.addAll(dtd.elements.keySet());
    }
    return res;
  }

  /**
   * Walks groups depth-first, ignoring those nested more than five levels down, and expands each
   * container object once; (a, (b | c)*) gives a, b, c.
   */
  void expandContainer(Vector res, DTDContainer cont, int count, HashSet checked) {
    if (count > 5) return;
    Vector v = cont.getItemsVec();
    for (int i = 0; i < v.size(); i++) {
      DTDItem it = (DTDItem) v.get(i);
      if (it instanceof DTDContainer) {
        if (!checked.contains(it)) {
          checked.add(it);
          expandContainer(res, (DTDContainer) it, count + 1, checked);
        }
      } else if (it instanceof DTDName) {
        res.add(((DTDName) it).value);
      }
    }
  }



  /**
   * Scans the DTD file as plain text, apart from DTDParser: each comment is remembered and each
   * <!ELEMENT is stored with the most recent comment, which may also have preceded an earlier
   * element.
   */
  public void parseDtd() {
    TextDocument doc = new TextDocument(dtdFile);
    DocumentStream ds = new DocumentStream(doc, 0, 0);
    StringBuffer tok = new StringBuffer(100);
    StringBuffer lastComment = new StringBuffer(100);
    while (true) {
      // A token with no letter is not cleared, so the next readToken call continues from it before
      // the indexOf checks.
      if (tok.length() > 0) {
        // read till we try to read a token again, after reading till whitespace
        for (int i = 0; i < tok.length(); i++) {
          if (Character.isLetter(tok.charAt(i))) {
            tok.setLength(0);
            break;
          }
        }
      }
      if (!ds.readToken(tok)) return;
      String token = tok.toString();
      if (token.indexOf("<!ELEMENT") >= 0) {
        tok.setLength(0);
        ds.readToken(tok);
        // maybe not properly handled for ( and the like
        String elementName = tok.toString();
        while (!Character.isWhitespace((char) ds.peekRight())) {
          elementName += (char) ds.read();
        }
        // Escaping < and > makes markup quoted in DTD comments show as text in the HTML help.
        String comment = NCStringUtilities.Replace(lastComment.toString(), "<", "&lt;");
        comment = NCStringUtilities.Replace(comment, ">", "&gt;");
        // Each pair of spaces becomes one &nbsp;, so four spaces give two.
        comment = NCStringUtilities.Replace(comment, "  ", "&nbsp;");
        comment = NCStringUtilities.Replace(comment, "\n", "<br>");
        comment = "<html><h3>Element " + elementName + "</h3>" + comment + "</html>";
        elemOrWhatEverToComment.put(elementName, comment);
        tok.setLength(0);
      } else if (token.indexOf("<!--") >= 0) {
        lastComment.setLength(0);
        lastComment.append(token.substring(token.indexOf("<!--") + 4));
        lastComment.append(" ");
        // Copies the comment body, starting with any text that shared the "<!--" token, until a
        // '-' directly before '>' or the end of the file.
        for (int c = ds.read(); (c != '-' || ds.peekRight() != '>') && c >= 0; c = ds.read()) {
          lastComment.append((char) c);
        }
        tok.setLength(0);
      }
    }
  }


  /**
   * Uses the first entry from findLastOpenTags, or the second when the first is not declared, with
   * a trailing '>' removed; if that tag is still undeclared, every declared element is offered
   * instead.
   */
  public Vector completeOnTagOpen(TextDocument doc) {
    Vector v = findLastOpenTags(doc);
    if (v.size() > 0) {
      String tag = v.get(0).toString();
      if (tag.endsWith(">")) {
        tag = tag.substring(0, tag.length() - 1);
      }
      if (!existsTag(tag) && v.size() > 1) {
        tag = v.get(1).toString();
        if (tag.endsWith(">")) {
          tag = tag.substring(0, tag.length() - 1);
        }
      }
      Tracer.This.println("DETECT TAG:" + tag);
      Tracer.This.println("SIZE:" + v.size());
      if (!existsTag(tag)) {
        return findTopLevelTags();
      }
      return findSubTagsFor(tag);
    }
    return findTopLevelTags();
  }

  public boolean existsTag(String tag) {
    if (dtd == null) return false;
    return dtd.elements.get(tag) != null;
  }

  public Vector findTopLevelTags() {
    Vector res = new Vector(20);
    if (dtd != null) {
      res.addAll(dtd.elements.keySet());
    }
    return res;
  }

  /**
   * The temp file opens later through doLazy, and only for tags that parseDtd recorded.
   */
  protected void showTagDoc(final String tag) {
    if (elemOrWhatEverToComment != null && elemOrWhatEverToComment.get(tag) != null)
      EditApp.App.doLazy(new Runnable() {
        public void run() {
          EditApp.App.agent.createAndShowTempFile(elemOrWhatEverToComment.get(tag).toString());
        }
      });
  }

  public Vector keyTyped(StringBuffer typedContext, KeyEvent e, TextDocument doc) {
    Vector res = internalKeyTyped(typedContext, e, doc);
    if (res != null)
      res.add("zzzzzzz");
    return res;
  }

  public boolean canComplete() {
    return dtd != null;
  }

  public Vector internalKeyTyped(StringBuffer typedContext, KeyEvent e, TextDocument doc) {
    setContext(doc);
    if (!canComplete())
      return super.keyTyped(typedContext, e, doc);
    if (typedContext.length() >= 1) {
      // The check at cX()-2 looks at the character before the typed '/', so "</" offers open tags
      // to close; cX() > 1 keeps that index at 0 or above.
      if (typedContext.charAt(typedContext.length() - 1) == '/' && doc.cX() > 1 && doc.charAt(doc.cX() - 2, doc.cY()) == '<') {
        typedContext.setLength(0);
        return findLastOpenTags(doc);
      } else if (typedContext.charAt(typedContext.length() - 1) == '<') {
        return completeOnTagOpen(doc);
      } else if (typedContext.charAt(typedContext.length() - 1) == '=') {
        typedContext.setLength(0);
        return null;
      }
    }
    // A plain space, without Ctrl or Alt, inside a tag opens that tag's docs and offers its
    // attributes; any other key resets the typed context.
    if (e.getKeyCode() == KeyEvent.VK_SPACE && !e.isControlDown() && !e.isAltDown()) {
      String tag = findIfInTag(doc);
      if (tag == null) return null;
      typedContext.setLength(0);
      showTagDoc(tag);
      return findAttributesFor(tag);
    } else {
      typedContext.setLength(0);
      return null;
    }
  }

  /**
   * The extra entry is added only when exactly one suggestion came back, unlike keyTyped, which
   * adds it to every non-null list.
   */
  public Vector explicitCompletionRequest(TextDocument doc) {
    Vector res = internalExplicitCompletionRequest(doc);
    if (res != null && res.size() == 1)
      res.add("zzzzzzz");
    return res;
  }

  public Vector internalExplicitCompletionRequest(TextDocument doc) {
    setContext(doc);
    if (!canComplete())
      return super.explicitCompletionRequest(doc);
    String compWord = doc.completionWordAsString();
    if (compWord.equals("<")) {
      return completeOnTagOpen(doc);
    }
    // Inside a tag the element docs are shown and completeOnTagOpen supplies the suggestions;
    // outside any tag the request goes to the superclass.
    String tag = findIfInTag(doc);
    if (tag == null) return super.explicitCompletionRequest(doc);
    showTagDoc(tag);
    return completeOnTagOpen(doc);
  }

  public void clientCompleted(String match) {
    showTagDoc(match);
  }

  /**
   * Manual check that parses one DTD, prints an element's attributes and child elements, then
   * exits with status -1.
   */
  public static void main(String[] args) {
    XmlCompleter cp = new XmlCompleter();
    cp.setDtd(new File("D:\\work\\anyj\\incoming\\dtd\\weblogic-ejb-jar.dtd"));
    Vector v = cp.findAttributesFor("entity-descriptor");
    for (int i = 0; i < v.size(); i++) {
      System.out.println("   " + v.get(i));
    }
    System.out.println("SUBTAGS entity-descriptor");
    v = cp.findSubTagsFor("entity-descriptor");
    for (int i = 0; i < v.size(); i++) {
      System.out.println("   " + v.get(i));
    }
    System.exit(-1);
  }
}

/*
 * Extends HTML completion with JSP directives. findIfInTag scans backward from the cursor to the
 * nearest '<' and returns the tag name there, turning "<%@" plus the directive word into a key
 * such as "%@page". getAttributesAsVector and getHid map those keys to fixed attribute lists and
 * help ids, and pass other tags to HtmlCompleter.
 */
package Jxe.completers;

import Jxe.DocumentStream;
import Jxe.TextDocument;

import java.io.File;
import java.util.Vector;

public class JSPCompleter extends HtmlCompleter {

  public JSPCompleter(File dtd) {
    super(dtd);
  }

  protected String findIfInTag(TextDocument doc) {
    DocumentStream ds = new DocumentStream(doc, doc.cX(), doc.cY());

    int c = 0;
    int prevC = 0;
    StringBuffer lastTag = new StringBuffer(10);
    // Tag characters are gathered in reverse until another character ends the run, so only the
    // word right after '<' counts.
    while ((c = ds.readBackward()) > 0) {
      if (isTagChar((char) c)) {
        lastTag.append((char) c);
      } else {
        if (c == '>') {
          return null; // Closing tag first, that's not good, under no circumstances
        }
        if (c == '<') {
          // prevC is the nearest non-blank character to the right of '<', so "</" and "< /" both
          // give null.
          if (prevC == '/')
            return null; // shortcut: no autoopening on </>
          String tag = lastTag.reverse().toString().trim();
          if ("%@".equals(tag)) {
            // These reads step forward over '<', '%' and '@'; the whitespace loop also eats the
            // directive's first character, which readBackward then restores.
            ds.read();
            ds.read();
            ds.read();
            while (Character.isWhitespace((char) ds.read())); {}
            ds.readBackward();
            String directive = "";
            while ((c = ds.read()) >= 0 && !Character.isWhitespace((char) c)) {
              directive += (char) c;
            }
            // Lowercasing lets "<%@ Page" match, so "<%@ include file=...>" yields "%@include";
            // any other directive falls through to plain "%@".
            directive = directive.toLowerCase();
            if ("page".equals(directive) || "include".equals(directive) || "taglib".equals(directive)) {
              return tag + directive;
            }
          }
          if (tag.length() > 0)
            return tag;
        }
        lastTag.setLength(0);
      }
      if (c > 32)
        prevC = c;
    }

    return null;
  }


  protected Vector getAttributesAsVector(String tag) {
    // An unknown "%@" directive gets an empty list, not HTML attributes.
    if (tag != null && tag.startsWith("%@")) {
      tag = tag.toLowerCase();
      if ("%@".equals(tag)) {
        Vector res = new Vector();
        res.add("page");
        res.add("include");
        res.add("taglib");
        return res;
      } else if (tag.equals("%@page")) {
        Vector res = new Vector();
        res.add("language");
        res.add("extends");
        res.add("import");
        res.add("session");
        res.add("buffer");
        res.add("autoFlush");
        res.add("isThreadSafe");
        res.add("info");
        res.add("errorPage");
        res.add("isErrorPage");
        res.add("contentType");
        res.add("pageEncoding");
        return res;
      } else if (tag.equals("%@include")) {
        Vector res = new Vector();
        res.add("file");
        res.add("zzzzzzz");
        return res;
      } else if (tag.equals("%@taglib")) {
        Vector res = new Vector();
        res.add("uri");
        res.add("prefix");
        return res;
      } else {
        return new Vector(1);
      }
    }
    return super.getAttributesAsVector(tag);
  }

  protected String getHid(String tag) {
    if ("%@".equals(tag))
      return "jsp_klammeraffe";
    else if ("%@page".equals(tag))
      return "jsp_page";
    else if ("%@taglib".equals(tag))
      return "jsp_taglib";
    else if ("%@include".equals(tag))
      return "jsp_include";
    else if ("%".equals(tag))
      return "jsp_builtin";
    else
      return super.getHid(tag);
  }

}

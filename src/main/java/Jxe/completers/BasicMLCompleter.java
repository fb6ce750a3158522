/*
 * Suggests closing tags for markup by scanning the document backward from doc.cX()-2, doc.cY(),
 * counting closing and opening tags to find the ones still open. keyTyped starts that scan when
 * the typed context ends in '</'. findIfInTag scans backward to tell whether the position sits
 * inside an opening tag and returns that tag's name. Subclasses can filter the candidates through
 * shouldAddTag.
 */
package Jxe.completers;

import Jxe.DocumentStream;
import Jxe.TextDocument;
import Jxe.highlighters.JavaHighlighter;

import de.synevia.util.Tracer;

import java.awt.event.KeyEvent;
import java.util.Vector;

public class BasicMLCompleter extends DefaultCompletionProvider {
  
  Vector findLastOpenTags(TextDocument doc) {
    Tracer.This.println("-------looking for tags");

    DocumentStream ds = new DocumentStream(doc,doc.cX()-2,doc.cY());
    Vector result = new Vector(10);
    int c = 0;
    int prevC = 0;
    int nestCount = 0;
    StringBuffer lastTag = new StringBuffer(50);
    boolean wasTagZu = false;
    
    // Characters arrive in reverse order, so tag names build up reversed and are turned back at
    // the '<'; the packed value holds the style above the low byte and the character in the low
    // byte.
    while((c = ds.readBackwardWithStyle()) > 0) {
      int style = c >> 8;
      c = c & 0xFF;
      
      // Characters styled as comments are left out of tag matching but still count as the previous
      // character.
      if (style == JavaHighlighter.COMMENT) {
        if (c > ' ') prevC = c;
        continue;
      }      
      if (isTagChar((char)c)) {
        lastTag.append((char)c);
      } else {
        if (c == '>') {
          wasTagZu = true;
        } else if (c == '<') {
          // prevC is the character read just before, which follows '<' in the text, so '</' marks
          // a closing tag and raises the nesting depth.
          if (prevC == '/') {
            nestCount++;
          } else {
            String tag = lastTag.reverse().toString().trim();
            Tracer.This.println("---candidate:"+tag+" nestCount:"+nestCount);
            if (tag.length() > 0 && shouldAddTag(nestCount,tag)) result.addElement(tag+">");
          
            // An opening tag lowers the count unless its name ends in '/'; once the count falls
            // below zero the scan stops and returns the candidates found so far.
            if (wasTagZu && !tag.endsWith("/")) nestCount--;
          
            if (nestCount < 0) {
              if (result.size() == 1) result.addElement("zzzzzzz");
              return result;
            }
          }
        }
        lastTag.setLength(0);
      }
      if (c > ' ') prevC = c;
    }
    return result;
  }
  
  protected boolean shouldAddTag(int nestCount,String tag) {
    return true;
  }
  
  boolean isTagChar(char c) {
    return !Character.isWhitespace(c) && c != '>' && c != '<';
  }
  
  protected String findIfInTag(TextDocument doc) {
    DocumentStream ds = new DocumentStream(doc,doc.cX(),doc.cY());
    int c = 0;
    int prevC = 0;

    StringBuffer lastTag = new StringBuffer(10);
    
    while((c = ds.readBackward()) > 0) {
      if (isTagChar((char)c)) {
        lastTag.append((char)c);
      } else {
        if (c == '>') return null;
        if (c == '<') {
          if (prevC == '/') return null;
          else {
            String tag = lastTag.reverse().toString().trim();
            if (tag.length() > 0) return tag;
          }
        }
        lastTag.setLength(0);
      }
      if (c > ' ') prevC = c;
    }
    return null;
  }
  
  public Vector keyTyped(StringBuffer typedContext,KeyEvent e,TextDocument doc) {
    if (typedContext.length() >= 2 && typedContext.charAt(typedContext.length()-2) == '<' && typedContext.charAt(typedContext.length()-1) == '/') {
      typedContext.setLength(0);
      return findLastOpenTags(doc);
    }
    if (typedContext.length() > 2) typedContext.setLength(0);
    return null;
  }  
}

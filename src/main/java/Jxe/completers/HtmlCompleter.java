/*
 * HTML completer that reads tag, attribute and value lists from a config file and answers
 * according to the character just typed. '<' lists tags, '</' lists unclosed tags, '=' lists the
 * values recorded for the word before it, and a space inside a tag lists that tag's attributes.
 * Attribute and value answers also fire a help event for the tag's help id. When the tag being
 * edited starts with an upper-case letter, upperTags is set and suggestions come back upper-cased.
 * Tags listed in singles count as needing no closing tag.
 */
package Jxe.completers;

import DalbeRen.JUnsafeTable;

import Jxe.DocumentStream;
import Jxe.TextDocument;

import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.util.Tracer;

import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Vector;

public class HtmlCompleter extends BasicMLCompleter {
  
  /**
   * Maps each lowercase tag name to its attribute table; addTag and addAttribute decide what kinds
   * of entries it holds.
   */
  JUnsafeTable tags = new JUnsafeTable(61);
  protected JUnsafeTable singles;
  /**
   * Set by the last lookup that found a tag; completeOnTagOpen reuses whatever value it holds.
   */
  boolean upperTags = false;
  
  public HtmlCompleter(File config) {
    try {
      FileInputStream fr = new FileInputStream(config);
      DataInputStream in = new DataInputStream(fr);
      String line = null;
      String lastTag = "notag";
      String lastAtt = "noatt";
      // Same line format as the Ant config: '#' adds a value to the last attribute, '-' adds an
      // attribute to the last tag, and other lines name a tag with an optional '==' help id.
      while((line = in.readLine()) != null) {
        line = line.trim();
        if (line.length() <= 0) continue;
        switch(line.charAt(0)) {
          case '#' :
            addAttributeValue(lastTag,lastAtt,line.substring(1));
            break;
          case '-' :
            addAttribute(lastTag,lastAtt = line.substring(1));
            break;
          default :
            int i = line.indexOf("==");
            if (i < 0) {
              addTag(line,line);
            } else {
              String hid = line.substring(i+2);
              line = line.substring(0,i);
              addTag(line,hid);
            }
            lastTag = line;
            break;
          
        }
      }      
      fr.close();
    } catch(Exception th) {
      th.printStackTrace();
    }
    // Runs even when reading failed, so singles is set either way.
    initSingles();
  }
  
  /**
   * Opening tags named here do not lower the nesting count during the backward scan for unclosed
   * tags.
   */
  public void initSingles() {
    singles = new JUnsafeTable(11);
    String[] s = {"br","p","img","li"};
    for (int n=0; n<s.length; n++) singles.put(s[n],Boolean.TRUE);
  }
  
  protected String getHid(String tag) {
      JUnsafeTable attTable = getAttributes(tag);
      if (attTable == null) return null; 
      return (String)attTable.get("helpid"); 
  }
  
  Vector getValues(String tag,String attribute) {
      JUnsafeTable attTable = getAttributes(tag.toLowerCase());
      if (attTable == null) return null;
      // Returns values only when some were listed; an attribute without values holds TRUE, and the
      // method then gives null.
      Object res = attTable.get(attribute);
      if (res instanceof Vector) return (Vector)res;    
      return null;
  }
  
  JUnsafeTable getAttributes(String tag) {
      return (JUnsafeTable)tags.get(tag.toLowerCase());
  }

  
  void addAttributeValue(String tag,String attribute,String value) {
      tag = tag.toLowerCase(); value = value.toLowerCase(); attribute = attribute.toLowerCase();
      JUnsafeTable atts = (JUnsafeTable)tags.get(tag);
      if (atts == null) {
          atts = new JUnsafeTable(5);
          tags.put(tag,atts);
      }
      Vector values = null;
      if (atts.get(attribute) instanceof Boolean || atts.get(attribute) == null) atts.put(attribute,new Vector(3));
      values = (Vector)atts.get(attribute);
      values.addElement(value);
  }
  void addAttribute(String tag,String attribute) {
      tag = tag.toLowerCase(); attribute = attribute.toLowerCase();
      JUnsafeTable atts = (JUnsafeTable)tags.get(tag);
      if (atts == null) {
          atts = new JUnsafeTable(5);
          tags.put(tag,atts);
      }
      atts.put(attribute,Boolean.TRUE);
  }
  
  void addTag(String name,String helpId) {
      name = name.toLowerCase(); helpId = helpId.toLowerCase();
      JUnsafeTable atts = (JUnsafeTable)tags.get(name);
      if (atts == null) {
          atts = new JUnsafeTable(5);
          tags.put(name,atts);
      }
      if (helpId == null || helpId.trim().length() == 0) helpId = name;
      // Keeps the first explicit help id; a later one only replaces a help id that still equals
      // the tag name.
      if (atts.get("helpid") == null || name.equals(atts.get("helpid"))) atts.put("helpid",helpId);
  }

  Vector findLastOpenTags(TextDocument doc) {
    Tracer.This.println("-------looking for tags");

    DocumentStream ds = new DocumentStream(doc,doc.cX()-2,doc.cY());
    Vector result = new Vector(10);
    int c = 0;
    int prevC = 0;
    int nestCount = 0;
    StringBuffer lastTag = new StringBuffer(50);
    // Unlike the base version, this reads without style, so comments are not skipped, and tag
    // names are made of letters and digits only.
    while((c = ds.readBackward()) > 0) {
      if (Character.isLetterOrDigit((char)c)) {
        lastTag.append((char)c);
      } else {
        if (c == '<') {
          // A '/' just after '<' in the text marks a closing tag, whose opening tag must be passed
          // over later.
          if (prevC == '/') {
            nestCount++;
          } else {
            String tag = lastTag.reverse().toString().trim();
            Tracer.This.println("---candidate:"+tag+" nestCount:"+nestCount);
            if (tag.length() > 0) result.addElement(tag+">");
          
            // For '<div><br>' read backward, 'br>' is added but the count stays 0; 'div>' then
            // takes it to -1, and the scan returns both entries.
            if (singles.get(tag.toLowerCase()) == null) nestCount--;  
          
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

    protected Vector getAttributesAsVector(String tag) {
        JUnsafeTable atts = getAttributes(tag);
        if (atts != null) {
          Vector res = new Vector(atts.size());
          Enumeration en = atts.keys();
          while(en.hasMoreElements()) {
            String s = en.nextElement().toString();
            if (!s.equals("helpid")) res.addElement(s);
          }
          // With a single attribute, a fixed extra string is appended so that the result has two
          // entries.
          if (res.size() == 1) res.addElement("zzzzzzz");
          return res;
        } else return null;
    }
    
    public Vector completeOnTagOpen(TextDocument doc) {
        Vector res = new Vector(tags.size());
        Enumeration en = tags.keys();
        while(en.hasMoreElements()) res.addElement(en.nextElement());
        // Keys come straight from the tag table, so they stay lowercase unless upperTags turns
        // them to upper case.
        return toUpper(res,upperTags);
    }

    public Vector completeOnEqual(TextDocument doc) {
        String tag = findIfInTag(doc);
        if (tag == null) return null;
        // The case of the tag's first letter as written decides the case of the suggestions.
        upperTags =tag.length() > 0 && Character.isUpperCase(tag.charAt(0));        
        tag = tag.toLowerCase();
        JWidgetsUtil.HelpEvent("html"+File.separator+getHid(tag));
        // The attribute name is the completion word taken at doc.cX()-1; the value list is cloned
        // because toUpper rewrites its elements in place.
        if (doc.cX() > 0) {
            String cW1 = doc.completionWordAsString(doc.cX()-1,doc.cY());
            Vector v = getValues(tag,cW1.toLowerCase());
            if (v != null) v = (Vector)v.clone();
            return toUpper(v,upperTags);
        } else return null;
    }
    public Vector keyTyped(StringBuffer typedContext,KeyEvent e,TextDocument doc) {
        if (typedContext.length() >= 1) {
          // '/' counts as the start of a closing tag only if the character at doc.cX()-2 is '<'.
          if (typedContext.charAt(typedContext.length()-1) == '/' && doc.cX() > 1 && doc.charAt(doc.cX()-2,doc.cY()) == '<') {
            typedContext.setLength(0);
            return findLastOpenTags(doc);
          }
          // Unlike the other branches, this one keeps the typed context.
          if (typedContext.charAt(typedContext.length()-1) == '<') {
            return completeOnTagOpen(doc);
          }         
          if (typedContext.charAt(typedContext.length()-1) == '=') {
            typedContext.setLength(0);
            return completeOnEqual(doc);
          }
        }
        // A plain space, without Ctrl or Alt, inside an opening tag lists that tag's attributes.
        if (e.getKeyCode() == KeyEvent.VK_SPACE && !e.isControlDown() && !e.isAltDown()) {
            String tag = findIfInTag(doc);
            if (tag == null) return null;
            upperTags =tag.length() > 0 && Character.isUpperCase(tag.charAt(0));
            tag = tag.toLowerCase();
            JWidgetsUtil.HelpEvent("html"+File.separator+getHid(tag));
            typedContext.setLength(0);
            return toUpper(getAttributesAsVector(tag),upperTags);
        } else if (e.getKeyChar() == '@') {
            String tag = findIfInTag(doc);
            if (tag == null) return null;
            Vector res = new Vector();
            res.add("page");
            res.add("include");            
            res.add("taglib");            
            JWidgetsUtil.HelpEvent("html"+File.separator+getHid(tag));
            typedContext.setLength(0);
            return res;
        } else if (e.getKeyChar() == '%') {
            String tag = findIfInTag(doc);
            if (tag == null) return null;
            JWidgetsUtil.HelpEvent("html"+File.separator+getHid(tag));
            typedContext.setLength(0);
            return null;
        } else {
            typedContext.setLength(0);
            return null;
        }
    }

    Vector toUpper(Vector ofStrings,boolean toUp) {
        if (toUp && ofStrings != null) {
            int n;
            for (n=0; n<ofStrings.size(); n++) {
                // Rewrites the vector in place, so callers hand in fresh vectors or copies.
                ofStrings.setElementAt(ofStrings.elementAt(n).toString().toUpperCase(),n);
            }
            return ofStrings;
        } else return ofStrings;
    }
    
    public Vector explicitCompletionRequest(TextDocument doc) {
        String compWord = doc.completionWordAsString();
        // A bare '<' or '=' as the completion word is handled as if it had just been typed.
        if (compWord.equals("<")) return completeOnTagOpen(doc);
        if (compWord.equals("=")) return completeOnEqual(doc);

        String tag = findIfInTag(doc);
        Tracer.This.println("#######found Tagstart "+tag);
        // Outside any tag, this falls back to the token-based completion from the whole document.
        if (tag == null) return super.explicitCompletionRequest(doc);
        upperTags =tag.length() > 0 && Character.isUpperCase(tag.charAt(0));
        Tracer.This.println("UPPER TAGS DETECTED");
        JWidgetsUtil.HelpEvent("html"+File.separator+getHid(tag.toLowerCase()));
        // When the word being typed is the tag name itself, every tag is offered.
        if (compWord.equals(tag)) {
          Vector res = new Vector(tags.size());
          Enumeration en = tags.keys();
          while(en.hasMoreElements()) res.addElement(en.nextElement());
          return toUpper(res,upperTags);
        } else if (doc.cX() > compWord.length() && (compWord.equals("=") ||  doc.charAt(doc.cX()-compWord.length()-1,doc.cY()) == '=')) {
          String cW1 = "";
          if (compWord.equals("=")) cW1 = doc.completionWordAsString(doc.cX()-1,doc.cY());
          else cW1 = doc.completionWordAsString(doc.cX()-compWord.length()-1,doc.cY());
          Tracer.This.println("############cw1 "+cW1);
          Vector v = getValues(tag,cW1.toLowerCase());
          if (v != null) v = (Vector)v.clone();
          return toUpper(v,upperTags);
        } else return toUpper(getAttributesAsVector(tag),upperTags);
    }
}

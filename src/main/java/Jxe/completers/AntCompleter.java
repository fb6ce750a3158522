/*
 * XML completer that reads its tag and attribute knowledge once, in the constructor, from a plain
 * text config, and whose DTD loading does nothing. Each tag maps to a table of its attributes plus
 * a helpid entry. An attribute maps to TRUE until values are listed for it, and from then on to a
 * Vector of those values. Lookups lowercase the tag, and sub-tag completion offers every known tag
 * whatever the parent.
 */
package Jxe.completers;

import DalbeRen.JUnsafeTable;

import BriteZo.VFile;

import Jxe.TextDocument;

import editapp.EditApp;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Vector;

public class AntCompleter extends XmlCompleter {
  
  JUnsafeTable tags = new JUnsafeTable(61);
  public AntCompleter(String cfgFile) {
    try {
      FileInputStream fr = new FileInputStream(cfgFile);
      DataInputStream in = new DataInputStream(fr);
      String line = null;
      String lastTag = "notag";
      String lastAtt = "noatt";
      // Lines are trimmed and blank ones skipped. A leading '#' adds a value to the latest
      // attribute, '-' starts an attribute of the latest tag, and any other line names a tag,
      // optionally followed by '==' and a help id; for example, 'copy==copytask' gives tag copy
      // with help id copytask.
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
            // For a line with '==', lastTag becomes only the part before it, so the following
            // attributes attach to the tag name.
            lastTag = line;
            break;
          
        }
      }      
      fr.close();
    } catch(Exception th) {
      th.printStackTrace();
    }
  }
  protected void findAndLoadDtd(TextDocument doc) {}
  
  void addTag(String name,String helpId) {
    name = name.toLowerCase(); helpId = helpId.toLowerCase();
    JUnsafeTable atts = (JUnsafeTable)tags.get(name);
    if (atts == null) {
      atts = new JUnsafeTable(5);
      tags.put(name,atts);
    }
    if (helpId == null || helpId.trim().length() == 0) helpId = name;
    // A help id is replaced only while it is missing or still equals the tag name, so the first
    // explicit id wins over later ones.
    if (atts.get("helpid") == null || name.equals(atts.get("helpid"))) atts.put("helpid",helpId);
  }
  
  void addAttributeValue(String tag,String attribute,String value) {
    tag = tag.toLowerCase(); value = value.toLowerCase(); attribute = attribute.toLowerCase();
    JUnsafeTable atts = (JUnsafeTable)tags.get(tag);
    if (atts == null) {
      atts = new JUnsafeTable(5);
      tags.put(tag,atts);
    }
    Vector values = null;
    // The TRUE marker set by addAttribute is swapped for a fresh Vector when the first value
    // arrives.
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
  
  JUnsafeTable getAttributes(String tag) {
    return (JUnsafeTable)tags.get(tag.toLowerCase());
  }
  
  public Vector findAttributesFor(String tag) {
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
  protected void showTagDoc(final String tag) {
    EditApp.App.doLazy(new Runnable() {
      public void run() {
        EditApp.App.agent.showFile(new VFile("#staticdata/doc/agent/ant/"+tag+".html"));
      }
    });
  }
  
  public Vector findSubTagsFor(String tagName) {
    return findTopLevelTags();
  }
  public Vector findTopLevelTags() {
    Vector res = new Vector(tags.size());
    Enumeration en = tags.keys();
    while(en.hasMoreElements()) res.add(en.nextElement());
    return res;
  }
  public boolean canComplete() {
    return true;
  }
}

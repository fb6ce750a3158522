/*
 * A list item for an options tree that carries the dialog component it opens, along with a normal
 * image and an optional image for the open state. The static block registers the tree icons with
 * NCApplication once, when the class is loaded.
 */
package editapp;

import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCApplication;

import java.awt.Component;
import java.awt.Image;

class OptionsNode extends ListItem
{
   static
   {
      NCApplication.PutImage("options-form","fileprot.gif");
      NCApplication.PutImage("options-dir","folder8.gif");
      NCApplication.PutImage("options-active","folder8a.gif");
      NCApplication.PutImage("options-dir-open","folder8o.gif");
      NCApplication.PutImage("options-active-open","folder8ao.gif");
   }
   Component dlg;
   Image imOpen;
   int tabIndex=-1;
   String parName;
   //===========================================================================
   OptionsNode(Object o,IListItem[] contents,Component dlg)
   {
      // Uses an image named after the wrapped object, so an object shown as "Editor" uses
      // "props/Editor.gif".
      this("props/"+o.toString()+".gif",o,contents,dlg);
   }
   //===========================================================================
   OptionsNode(String im,String openIm,Object o,IListItem[] contents,Component dlg)
   {
      super(o,contents);
      this.dlg=dlg;
      this.im=NCApplication.GetImage(im);
      // The open-state image is loaded only when a name is given. getOpenImage falls back to the
      // normal image otherwise.
      if (openIm!=null) imOpen=NCApplication.GetImage(openIm);
   }
   //===========================================================================
   OptionsNode(String im,Object o,IListItem[] contents,Component dlg)
   {
      super(o,contents);
      this.dlg=dlg;
      this.im=NCApplication.GetImage(im);
   }
   //===========================================================================
   public Image getOpenImage() { if (imOpen!=null) return imOpen; else return getImage();}
   //===========================================================================
   Component getDlg() { return dlg;}
   //===========================================================================
   OptionsNode createCopy()
   {
      // The copy keeps the wrapped object and dialog. It uses empty image names and has no
      // children.
      return new OptionsNode("","",wrappedObject(),new IListItem[0],dlg);
   }
   //===========================================================================

}

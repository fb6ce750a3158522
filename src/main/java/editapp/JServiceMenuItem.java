/*
 * A menu entry bound to one service, which supplies its text, icon, keyboard shortcut, check state
 * and enabled state. The caller sets the selection and selector before the entry fires; the action
 * then hands the first selection element the service can process to that service and records the
 * call. Mnemonics come from a static set shared by every entry, so entries built after a reset
 * claim letters in creation order. A static timestamp records when any entry last fired.
 */
package editapp;

import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.application.services.INCService;
import de.synevia.util.Tracer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

import alvatix.JEBasicService;

public class JServiceMenuItem extends JCheckBoxMenuItem
{
  /**
   * Checkable services use the check-box UI, all others the plain item UI. This also runs inside
   * the superclass constructor, before service is assigned, which is why isCheckable accepts null
   * and the constructor calls updateUI again for checkable services.
   */
  public String getUIClassID()
   {
      if ( isCheckable() )
       {
        return "CheckBoxMenuItemUI";
       }
      return "MenuItemUI";
   }

  public Icon im;

  INCService service;
  Vector selection;
  Object selector;

  JMenu par;

  public static Icon GetEmptyIcon()
   {
    return new EmptyIcon();
   }


 /**
  * Paints nothing but reports 16 x 16 pixels; used when a service has no menu image.
  */
 static class EmptyIcon implements Icon
  {
    public EmptyIcon ()
     {}

    public void paintIcon (Component c, Graphics g, int x, int y)
     {
     }

    public int getIconWidth()
     {
       return 16;
     }

    public int getIconHeight()
     {
       return 16;
     }
  }

 /**
  * Lower-cased characters already taken as mnemonics by any item; ResetShortCutTab starts a fresh
  * set.
  */
 static HashSet shortcuts = new HashSet();
 public static void ResetShortCutTab()
  {
    shortcuts=new HashSet();
  }
 public static void PutToShortCutTab(Character c)
  {
    shortcuts.add(c);
  }

 /**
  * True when any item's action ran less than 300 ms ago; ResetRecentShortCutTime makes it false
  * until the next action.
  */
 public static boolean WasRecentShortCut()
  {
    return  System.currentTimeMillis()-lastAction<300;
  }
 public static void ResetRecentShortCutTime()
  {
    lastAction=0;
  }

 static long lastAction=0;

  public JServiceMenuItem(INCService serv,JMenu parent)
   {
     par = parent;
     service = serv;
     // The service must be a JEBasicService; its menu name also selects the image
     // /images/menus/<name>.gif.
     setText(((JEBasicService)serv).getMenuName());
     Image i = NCApplication.GetImage("/images/menus/"+((JEBasicService)serv).getMenuName()+".gif");
     if ( i == null )
      {
       im = new EmptyIcon();
      }
     else
      {
        im = new ImageIcon(i);
      }
     setIcon(im);
    setAction
      (
          new AbstractAction()
           {
             public void actionPerformed(ActionEvent e)
              {

               Tracer.This.println("ACTION PERFORMED ACTION PERFORMED ACTION PERFORMED ACTION PERFORMED ACTION PERFORMED ");
               if ( par != null )
                {
                  EditApp.App.jol.actionMenuOpening(par);
                }

                 // The timestamp is set before the service runs, so WasRecentShortCut is already
                 // true during the action.
                 lastAction=System.currentTimeMillis();
               performAction(selection,selector);
               EditApp.App.getMainMenu().getSelectionModel().setSelectedIndex(-1);
              }
           }
      );


    recalcMnemonic();

    if ( isCheckable() == true )
     {
      // This model asks the service on every query, so the check mark follows the service's state.
      setModel
       (
          new DefaultButtonModel()
           {

             public boolean isSelected()
              {
                return service.isChecked();
              }

           }
       );
      setSelected(service.isChecked());
      // The UI class was chosen while service was still null, so it is picked again now that the
      // item is known to be checkable.
      updateUI();
     }
   }

  public void setPar(JMenu par)
   {
    this.par = par;
   }

  public JMenu getPar()
   {
    return par;
   }

  /**
   * Without a one-key shortcut, the first visible character of the menu name not yet taken becomes
   * the mnemonic: for Open File with o taken, p is chosen, and if every character is taken none is
   * set. Otherwise the service's shortcut becomes an accelerator, each flag adding its modifier
   * mask.
   */
  public void recalcMnemonic()
   {


     if ( service.getOneKey() == false )
      {
       String s = service.getMenuName();
       for (int n=0;n<s.length();n++)
        {
          if (s.charAt(n)>' ')
           {
             Character c = new Character(Character.toLowerCase(s.charAt(n)));
             if (shortcuts.contains(c) == false)
              {
                shortcuts.add(c);
                // set the mnemonic
                setMnemonic(c.charValue());
                break;
              }
           }
        }
      }
     else
      {
       setAccelerator(
          KeyStroke.getKeyStroke(
            service.getShortcut().key,
            (service.getShortcut().alt?KeyEvent.ALT_MASK:0)
            |(service.getShortcut().control?KeyEvent.CTRL_MASK:0)
            |(service.getShortcut().shift?KeyEvent.SHIFT_MASK:0)
            |(service.getShortcut().meta?KeyEvent.META_MASK:0)

          )
       );
      }

   }

  public boolean isCheckable()
   {
    if ( service == null )
     {
      return false;
     }
    return service.isCheckable();
   }


  public Icon getIcon()
   {
    if ( im != null ) return im;
    return super.getIcon();
   }

  /**
   * For menu name Compile and abbreviation C this gives Compile [C]; an empty abbreviation gives
   * the name alone.
   */
  public String getText()
   {
     if ( service == null ) return "service == null";
     String ab = ((JEBasicService)service).getAbbrev();
     if (ab.length()==0) ab = null;
     else ab="["+ab+"]";
     return ((JEBasicService)service).getMenuName()
      +
      ( ab!=null
        ?
        (" "+ab)
        :
        ""
       )
      ;

   }

  /**
   * Works on the selection and selector fields, so setSelection must come first. Only the first
   * element the service can process is passed on and the call recorded; if none qualifies, nothing
   * happens and null is returned.
   */
  public Object performAction(Object arg,Object sen)
   {
     for (int n=0;n<selection.size();n++)
      {
         if (service.canProcess(selection.elementAt(n),getSelector()))
          {
            service.doProcess(selection.elementAt(n),getSelector());
            ServiceRegistry.AddServiceCall(service);
            break;
          }
      }
     return null;
   }

  public INCService getService()
   {
     return service;
   }

  public void setSelector(Object selector)
   {
    this.selector = selector;
   }

  public Object getSelector()
   {
     return selector;
   }

  public void setSelection(Vector selection)
   {
     this.selection = selection;
   }

  public Vector getSelection()
   {
    return selection;
   }

  /**
   * Armed state follows enabled state.
   */
  public boolean isArmed()
   {
    return isEnabled();
   }


  /**
   * Dynamic services are enabled only when at least one selection element can be processed; with
   * no service, no selection or a non-dynamic service, the normal enabled state applies.
   */
  public boolean isEnabled()
   {
     if (( service != null )
         &&
         ( selection != null )
         &&
         ( service.isDynamic() == true )
       )
      {
        for (int n=0;n<selection.size();n++)
         {
          if (service.canProcess(selection.elementAt(n),getSelector()))
           {
              return true;
           }
         }
        return false;
      }
     return super.isEnabled();
   }

}

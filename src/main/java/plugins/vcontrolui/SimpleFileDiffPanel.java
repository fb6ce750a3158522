/*
 * Shows two read-only text documents one above the other, marks the line pairs returned by
 * docA.diffTo(docB) and keeps both cursors aligned to those pairs. setDocuments installs the
 * documents and calls compare, which restyles every line and stores the pairs in currDiff. The
 * cursor-move handlers read that list, while actionNext reads the line styles. init must run
 * before any other method, since it looks up the editors, labels and buttons by name and wires
 * their actions to this panel.
 */
package plugins.vcontrolui;

import Jxe.AttributedTextLine;
import Jxe.EditPanel;
import Jxe.TextDocument;

import de.synevia.anyj.jwidgets.JIBPanel;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.util.Tracer;

import java.awt.Window;

import javax.swing.JLabel;

/** Simple file diff-panel used to show the 
  differences "diff()" between two Documents
  
 */
public class SimpleFileDiffPanel extends JIBPanel
{
   protected EditPanel editB;
   protected EditPanel editA;
   protected JLabel doLabel;
   protected JLabel upLabel;
   protected NCButton nextBtn;
   protected NCButton prevBtn;
   
   /**
    * Pairs from the last compare: currDiff[i][0] is a line in editA's document and currDiff[i][1]
    * the matching line in editB's; while it is null both cursor handlers do nothing.
    */
   protected int[][] currDiff;

   public void init()
   {
      super.init();
      editB = (EditPanel) getComponent ("editB");
      editA = (EditPanel) getComponent ("editA");
      doLabel = (JLabel) getComponent ("doLabel");
      upLabel = (JLabel) getComponent ("upLabel");
      nextBtn = (NCButton) getComponent("nextBtn");
      prevBtn = (NCButton) getComponent("prevBtn");
      editA.getDocument().setReadOnly(true);
      editB.getDocument().setReadOnly(true);      
      // A cursor move in either editor goes to the handler that moves the other editor's cursor to
      // the matching diff line.
      editA.addTarget(this,"actionEditACMove");
      editB.addTarget(this,"actionEditBCMove");
      // Both buttons are optional in the layout, so each is wired only if it was found.
      if (nextBtn!=null)
      {
         nextBtn.addTarget(this,"actionNext");
      }
      if (prevBtn!=null)
      {
         prevBtn.addTarget(this,"actionPrev");
         prevBtn.setVisible(false);
      } 
      setName("hidFileDiff");
   }

   public String getJIBName()
   {
      return "simplefilediff.jib";
   }

   /**
    * currDiff is cleared before compare so that no cursor sync uses pairs from the previous
    * documents.
    */
   public void setDocuments  (TextDocument a, TextDocument b, String titleA, String titleB) // show diffs 
   {
      editA.setDocument(a);
      editB.setDocument(b); 
      a.setReadOnly(true);
      b.setReadOnly(true);      
      upLabel.setText(titleA);
      doLabel.setText(titleB);      
      currDiff = null;      
      compare();      
   }

   public void compare()
   {
      TextDocument docA = editA.getDocument();
      TextDocument docB = editB.getDocument();
      int[][] diff = docA.diffTo (docB);      

      int i = 0;
      // Every line in both documents first gets style 10, so marks from an earlier compare don't
      // linger; the paired lines then get style 0, A's from column 0 of each pair and B's from
      // column 1.
      for (i=0; i<docA.size(); i++) //  reset style
      {
         docA.setLineStyle(10, i, false);
      }
      for (i=0; i<docB.size(); i++) //  reset style
      {
         docB.setLineStyle(10, i, false);
      }
      for (i=0; i<diff.length; i++)
      {
         docA.setLineStyle(0, diff[i][0],false);
      }
      editA.forceComponentRepaint();
      for (i=0; i<diff.length; i++)
      {
         docB.setLineStyle(0, diff[i][1],false);
      }
      editB.forceComponentRepaint();
      for (i=0; i<diff.length; i++)
      {
         // Each pair is also written to the tracer as "lineA lineB".
         Tracer.This.println(diff[i][0]+" "+diff[i][1]);
      }
      currDiff = diff;
   }
   
   /**
    * Moves to the next marked block. Starting from the line after each cursor, it skips the rest
    * of the block the cursor is in. It then scans both documents in step and places the cursor on
    * the first line whose first character has style '\n', checking A before B, and syncs the other
    * editor.
    */
   public Object actionNext(Object arg, Object sen)
   {
      TextDocument a = editA.getDocument();
      TextDocument b = editB.getDocument();
      int ya = a.cY()+1;
      int yb = b.cY()+1;
      AttributedTextLine li;
      if (ya<a.size() && yb<b.size())
      {
         li = a.lineAt(ya);
         while (li.size()>0 && li.styleAt(0)=='\n')
         {
            ya++;
            if (ya>=a.size()) break;
            li = a.lineAt(ya);
         }
         li = b.lineAt(yb);
         while (li.size()>0 && li.styleAt(0)=='\n')
         {
            yb++;
            if (yb>=b.size()) break;
            li = b.lineAt(yb);
         }
      }
      else
      {
         ya = 0;
         yb = 0;
      }
      // ya and yb advance together, so the scan stops when the shorter document runs out; if no
      // marked line is found, nothing moves.
      while (ya < a.size() && yb < b.size())
      {
         li = a.lineAt(ya);
         if (li.size()>0 && li.styleAt(0)=='\n')
         {
            a.moveCursorAbs(a.cX(),ya);
            actionEditACMove(null, null);
            return null;
         }
         li = b.lineAt(yb);
         if (li.size()>0 && li.styleAt(0)=='\n')
         {
            b.moveCursorAbs(b.cX(),yb);
            actionEditBCMove(null, null);
            return null;
         }
         ya++;
         yb++;
      }
      return null;
   }
   
   public Object actionPrev(Object arg, Object sen)
   {
      return null;
   }
   /**
    * Set while one handler moves the other editor's cursor, so that if the move calls back into
    * the opposite handler, that handler returns at once.
    */
   boolean ignoreNext = false;
   public Object actionEditACMove(Object arg, Object sen)
   {
      if (currDiff!=null && !ignoreNext)
      {
         int cy = editA.getDocument().cY();
         int max = 0;
         int maxB = 0;
         for (int i=0; i<currDiff.length; i++)
         {
            if (currDiff[i][0]<=cy && max < currDiff[i][0])
            {
               max = currDiff[i][0];
               maxB = currDiff[i][1];
            }
         }
         ignoreNext = true;
         if (editB.getDocument().cY() != maxB) editB.getDocument().moveCursorAbs(editB.getDocument().cX(), maxB); // forces the other
      }
      // Cleared on every exit, including a call that the flag blocked.
      ignoreNext = false;
      return null;
   }
   
   /**
    * Passes this panel's window to ChangeBrowserPanel.App.dropFrame when the frame closes.
    */
   public void frameClosing()
   {
      ChangeBrowserPanel.App.dropFrame((Window) getFrame());
   }

   /**
    * Mirror of actionEditACMove with the roles swapped: the pair with the largest B line at or
    * above B's cursor decides A's target line, with the same line-0 behaviour.
    */
   public Object actionEditBCMove(Object arg, Object sen)
   {
      if (currDiff!=null && !ignoreNext)
      {
         int cy = editB.getDocument().cY();
         int max = 0;
         int maxA = 0;
         for (int i=0; i<currDiff.length; i++)
         {
            if (currDiff[i][1]<=cy && max < currDiff[i][1])
            {
               max = currDiff[i][1];
               maxA = currDiff[i][0];
            }
         }
         ignoreNext = true;
         if (editA.getDocument().cY() != maxA) editA.getDocument().moveCursorAbs(editA.getDocument().cX(), maxA); // forces the other
      }
      ignoreNext = false;
      return null;
   }
}

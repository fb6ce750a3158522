/*
 * Moves the cursor back to the start of the previous word without scanning beyond the cursor's
 * line. Plain Ctrl, without Shift or Alt, drops the selection first.
 */
package TelneVia;

import Jxe.DocumentStream;
import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtStandardWordLeft extends EditorExtension{
    public boolean action(TextDocument doc, KeyboardEvent e){
        if (!e.shift && !e.alt && e.control)
            doc.unsetSelection();

        DocumentStream ds = new DocumentStream(doc, doc.cX(), doc.cY());
        
        int cnt = 0;
        // scanning stops at the start of the current line
        if (java.lang.Character.isLetterOrDigit(ds.peekLeft())) {
            char ch = 0;
            int curY = ds.docY;
            // Each readBackward consumes the character it tests, so the loop stops one step past
            // the word start. In "foo bar" with the cursor at 7, it reads r, a and b (cnt 3), then
            // consumes the space at 3, and the read() below returns to 4.
            while (java.lang.Character.isJavaIdentifierPart(ch = (char)ds.readBackward()) &&
            ds.docY == curY && ch > 0 && ch < 0xFFFE) 
                cnt++;
            
            if (cnt > 0) 
                ds.read();
            
        } else {
            char ch = 0;
            int curY = ds.docY;
            // Skips separators first, then the word before them. '_' and '$' count as word
            // characters in these loops, even though the branch test uses isLetterOrDigit.
            while (!java.lang.Character.isJavaIdentifierPart(ch = (char)ds.readBackward()) 
            && ds.docY == curY && ch > 0 && ch < 0xFFFE)
                cnt++;
            
            while (java.lang.Character.isJavaIdentifierPart(ch = (char)ds.readBackward()) 
            && ds.docY == curY && ch > 0 && ch < 0xFFFE)
                cnt++;
            
            if (cnt > 0) 
                ds.read();
        }
        doc.moveCursorAbs(ds.posX(), ds.posY());

        return true;
    }
    
    public String description(){
        return "move the cursor one word to the left (standard compatible implementation)";
    }
}

/*
 * Moves the cursor forward to the start of the next word, scanning without leaving the line. It
 * does nothing at the very end of the document, and plain Ctrl drops the selection.
 */
package TelneVia;

import Jxe.DocumentStream;
import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtStandardWordRight extends EditorExtension{
    public boolean action(TextDocument doc, KeyboardEvent e){
        if (doc.cY() == doc.size()-1 && doc.cX() >= doc.lineAt(doc.size()-1).size()) return true; // cursor is at end of doc

        if (!e.shift && !e.alt && e.control)
            doc.unsetSelection();

        DocumentStream ds = new DocumentStream(doc, doc.cX(), doc.cY());

        int cnt = 0;
        if (java.lang.Character.isJavaIdentifierPart((char)ds.peekRight())) {
            char c = 0;
            int curY = ds.docY;
            // When the cursor is at or past the end of its line, the limit moves to the following
            // line so the scan can continue there.
            if (doc.cX() >= doc.lineAt(curY).size()) curY++;
            // In "foo bar" from column 0, this reads f, o and o (cnt 3). It consumes the space,
            // then consumes 'b' in the second loop, and the step back leaves the cursor at 4, the
            // start of "bar".
            while (    java.lang.Character.isJavaIdentifierPart(    (c=(char)ds.read())    ) 
						&& ds.docY==curY && c>0 && c<0xFFFE) cnt++;
			while (!java.lang.Character.isJavaIdentifierPart(    (c=(char)ds.read())     )
				   	&& ds.docY==curY && c>0 && c<0xFFFE) cnt++;
            if (cnt > 0 && c < 0xFFFE) ds.readBackward();
        } else {
            char c = 0;
            int curY = ds.docY;
            if (doc.cX() >= doc.lineAt(curY).size()) curY++;
            while (   !java.lang.Character.isJavaIdentifierPart(    (c=(char)ds.read())    )
                   && ds.docY==curY && c>0 && c<0xFFFE) cnt++;
            if (cnt > 0 && c < 0xFFFE) ds.readBackward();
        }
        
        doc.moveCursorAbs(ds.posX(), ds.posY());
        return true;
    }


    public String description(){
        return "move the cursor one word to the right";
    }
}

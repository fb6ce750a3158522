/*
 * Moves the cursor to the end of the current run of whitespace, of punctuation, or of letters and
 * digits, so each kind of run is a separate stop. Unlike ExtStandardWordRight, its loops check no
 * line number. Plain Ctrl drops the selection first.
 */
package TelneVia;

import Jxe.DocumentStream;
import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtWordRight extends EditorExtension{
    public boolean action(TextDocument doc, KeyboardEvent e){
        if (doc.cY() == doc.size()-1 && doc.cX() >= doc.lineAt(doc.size()-1).size()) return true; // cursor is at end of doc

        if( !e.shift && !e.alt && e.control ) doc.unsetSelection();
        DocumentStream ds = new DocumentStream(doc, doc.cX(), doc.cY());
        int cnt = 0;
        if(Character.isSpace((char)ds.peekRight())){
            ds.skipWS();
        } else if ( !Character.isLetterOrDigit((char)ds.peekRight()) ){
            // Punctuation runs stop at whitespace as well as at a letter or digit, so a space
            // after punctuation becomes its own stop.
            char c=0;
            while (!Character.isLetterOrDigit(c=(char)ds.read()) && !Character.isWhitespace(c) && c>0 && c<0xFFFE) cnt++;
            if(cnt > 0 && c < 0xFFFE) ds.readBackward();
        }else{
            // In "foo.bar" from column 0, this reads f, o and o (cnt 3) and consumes the dot. The
            // step back leaves the cursor at 3, before the dot.
            char c=0;
            while(Character.isLetterOrDigit(c=(char)ds.read()) && c>0 && c<0xFFFE)cnt++;
            // Steps back onto the character that ended the scan, only when at least one was read.
            if(cnt > 0 && c < 0xFFFE) ds.readBackward();
        }
        doc.moveCursorAbs(ds.posX(), ds.posY());
        return true;
    }

    public String description(){
        return "move the cursor one word to the right";
    }
}

package TelneVia;

import Jxe.DocumentStream;
import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

/**
 * This implementation of a word-jump command stops at the
 * separating non-letter-sequences
 *
 */
public class ExtWordLeft extends EditorExtension{
    public boolean action(TextDocument doc, KeyboardEvent e){
        if( !e.shift && !e.alt && e.control ) doc.unsetSelection();
        DocumentStream ds = new DocumentStream(doc, doc.cX(), doc.cY());
        int cnt = 0;
        // There are three cases by the character left of the cursor: whitespace, a punctuation
        // run, or a letter and digit word.
        if(Character.isSpace(ds.peekLeft())){
            ds.skipWSBackward();
        } else if ( !Character.isLetterOrDigit(ds.peekLeft()) ){
            char ch=0;
            while (!Character.isLetterOrDigit(ch = (char)ds.readBackward()) && !Character.isWhitespace(ch) && ch > 0 && ch < 0xFFFE) cnt++;
            if(cnt > 0) ds.read();
        }else{
            char ch=0;
            while(Character.isLetterOrDigit(ch= (char)ds.readBackward()) && ch > 0 && ch < 0xFFFE)cnt++;
            // Steps forward past the character that stopped the scan, only after at least one
            // letter or digit was read.
            if(cnt > 0) ds.read();
        }
        doc.moveCursorAbs(ds.posX(), ds.posY());

        return true;
    }

    public String description(){
        return "move the cursor one word to the left";
    }
}

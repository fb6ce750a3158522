package synevia.tools;

import java.awt.Image;

/**
* Helper interface: Classes can implement this interface to
* be able to receive output from processes started with the 
* synevia tools.
*/
public interface INCExtendedPrintout extends INCPrintOut {
        /**
        * Clear hilighting and switch to 
        * default hilighting for subsequential output.
        */
        public void clear();
        /**
        * Switch to a new hilighting for 
        * subsequential output.
        */
        public void printLine(Image clue, String line);
        /**
        * Enable line wrapping
        */
        public void setWrapLines(boolean b);
}

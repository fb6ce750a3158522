/*
 * Runs a thread that sets the key sensor's diagopen flag, waits briefly, shows a notice that the
 * edited file is not writable, then clears the flag.
 */
package editapp;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.jwidgets.Confirm;

// Shows the read-only notice on its own thread.
class ReadOnlyNoticeThread extends Thread{

    private final KeyInputSensor sensor;
    private final EditFrame frame;
    
    ReadOnlyNoticeThread(KeyInputSensor s,EditFrame f,String thname){
        super(thname);
        sensor=s;
        frame=f;
    }
    public void run(){
        // Set before the pause so the flag is already true while the notice is pending.
        sensor.diagopen=true;
        // Waits 200 ms; if the sleep is interrupted, the trace is printed and the notice still
        // shows.
        try{Thread.sleep(200);}catch(Exception e){e.printStackTrace();}
        Confirm.ModalMsg(frame.getFrame(),"This file is readonly",
                         new String[]{ "The file you are trying to edit is not writable.",
                                       "If you like a checkout command to be run",
                                       "instead of this dialog, define a Tool named",
                                       "\"Checkout\". This will be run automatically    ",
                                       "next time you try to edit a readonly file."}
        );
        // Cleared only once ModalMsg returns.
        sensor.diagopen=false;
    }
}

/*
 * A panel for editing a note, with a subject field and a rich-text body. BMEditNoteGUI builds and
 * wires its widgets when the panel is constructed, and main shows the panel in a frame of its own.
 */
package plugins.bookmarks;

import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BMEditNote extends JPanel
{
	JButton      cancelBtn;
	JButton      okBtn;
	JTextField   subjectTxt;
	JEditorPane  txtTxt;
	
	public BMEditNote()
	{
		initGui(); 
	}
	
	public void initGui()
	{
		new BMEditNoteGUI().createGui( this );
	}

	/**
	 * BMEditNoteGUI.getImage calls this by reflection to load icons. packageAsPath is ignored, and
	 * the image is looked up under "images/" relative to this class.
	 */
	public Image getImageForBuilder( String imageName, String packageAsPath )
	{
		return de.synevia.runtime.ApplicationHelper.Singleton().getImage( getClass(), "images/"+imageName );
	}
	public void okBtn_actionPerformed(ActionEvent e) {}
	public void cancelBtn_actionPerformed(ActionEvent e) {}
	public static void main( String args[] )
	{
		ApplicationHelper.Singleton().createFrameOn( new BMEditNote() ).show();
	}
}

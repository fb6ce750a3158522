/*
 * Shows a modal startup dialog that asks the user to pick a workspace from a list and returns the
 * chosen entry. Open fills the list, selects the first entry and blocks in show() until the dialog
 * is disposed, then returns result. A background countdown takes the current selection after about
 * six seconds unless a single click on the list stops it. Start or a double click pick at once,
 * and Exit ends the process.
 */
package de.synevia.anyj.application;

import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StartUpProjectChooser extends JPanel

{

	JLabel timeoutLabel;

	JButton exbutton;

	NCTreeBean projectList;

	JButton button;

	boolean dontStop = false;

	String result;

	public StartUpProjectChooser()

	{

		initGui();

		// countdown; closes the dialog with the current selection unless the user clicked the list

		new Thread()

		{

			public void run()

			{

				// Counts 5 down to 0 with one-second sleeps, six steps in all.
				for (int i = 5; i >= 0; i--)

				{

					timeoutLabel.setText("starting in " + i + " s.");

					try

					{

						Thread.sleep(1000);

					}

					catch (Exception ex)

					{

						ex.printStackTrace();

					}

				}

				// result is set even when the countdown was stopped; a later Start or double click
				// overwrites it. With nothing selected it becomes the string "null".
				result = "" + projectList.getSelectedObject();

				if (!dontStop)

				{

					((Window) getTopLevelAncestor()).dispose();

				}

			}

		}

			.start();

		button.requestFocus();

	}

	public void initGui()

	{

		StartUpProjectChooserGUI g = new StartUpProjectChooserGUI();

		g.createGui(this);

		// Handlers are bound by method name, which relies on createGui having assigned
		// projectList.
		projectList.binder().addTarget(this, "actionListClick");

		projectList.binderDoubleClick().addTarget(this, "actionListDClick");

	}

	public Object actionListClick(Object sender, Object arg)

	{

		dontStop = true;

		timeoutLabel.setVisible(false);

		return null;

	}

	public Object actionListDClick(Object sender, Object arg)

	{

		result = "" + projectList.getSelectedObject();

		((Window) getTopLevelAncestor()).dispose();

		return null;

	}

	/**

	 * Method to simplify finding images in the file system,

	 * by placing them in a directory called "images" below your package root.

	 */

	public Image getImageForBuilder(String imageName, String packageAsPath)

	{

		// packageAsPath is not used; the name is looked up under images/ relative to this class.
		// StartUpProjectChooserGUI.getImage calls this method by reflection.
		return ApplicationHelper.Singleton().getImage(

			getClass(),

			"images/" + imageName);

	}

	public String getResult()

	{

		return result;

	}

	public void exbutton_actionPerformed(ActionEvent evt)

	{

		System.exit(-1);

	}

	public void button_actionPerformed(ActionEvent evt)

	{

		result = "" + projectList.getSelectedObject();

		((Window) getTopLevelAncestor()).dispose();

	}

	public static String Open(String[] list)

	{

		javax.swing.JDialog jf =

			new javax.swing.JDialog(

				new JFrame(),

				"Choose a workspace",

				true);

		StartUpProjectChooser supc = new StartUpProjectChooser();

		for (int i = 0; i < list.length; i++)

		{

			supc.projectList.addLine(

				NCApplication.GetImage(

					"/de/synevia/anyj/folder8a.gif"),

				list[i]);

		}

		supc.projectList.setSelectionIndex(0);

		jf.getContentPane().add(supc);

		jf.pack();

		JWidgetsUtil.CenterOnScreen(jf);

		jf.show();

		return supc.result;

	}

	public static void main(String[] args)

	{

		String s = Open(new String[] { "a", "b", "c" });

		System.out.println(s);

	}

}

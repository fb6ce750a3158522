/*
 * Manages several named deployment configurations as tabs, each holding an AJDeploymentPanel, and
 * keeps one "Deploy Jar" service per tab title registered with EditApp. Adding, removing and
 * loading tabs all end in updateServices, so the service list follows the tab titles. loadProperty
 * and storeProperty share one layout: a tab count, then each title, with each panel stored under a
 * sub-writer keyed by its tab index. The static This holds the most recently constructed instance.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;

import java.awt.Window;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.swing.JTabbedPane;

import alvatix.JEBasicService;

import synevia.tools.PropWriter;

public class AJDeploymentMultiplexer extends NCPanel {
	public static AJDeploymentMultiplexer This;
	
	NCButton addBtn;
	NCButton removeBtn;
	JTabbedPane tabbedPane;

	public AJDeploymentMultiplexer() {
		This = this;
		initGui();
	}
	
	public void initGui() {
		// The tab pane and buttons must be set by createGui, since they are used on the next
		// lines.
		new AJDeploymentMultiplexerGUI().createGui(this);

		tabbedPane.addTab("Default", new AJDeploymentPanel());
		setGUIState();
	}
	
	public String getNameAt( int idx ) {
		return tabbedPane.getTitleAt(idx);	
	}

	/**
	 * The panel of the tab with that name, or null if there is none.
	 */
	public AJDeploymentPanel getDeploymentPanel(String name) {
		int i = tabbedPane.indexOfTab(name);
		return i < 0 ? null : (AJDeploymentPanel)tabbedPane.getComponentAt(i);
	}

	public Vector getDeploymentConfigs() {
		Vector v = new Vector(tabbedPane.getTabCount());
		for (int i=0; i < tabbedPane.getTabCount(); i++) {
			v.add(tabbedPane.getComponent(i));	
		}
		return v;
	}

	public void reset() {
		// Keeps only the first tab: with three tabs, index 1 is removed twice, leaving tab 0.
		for( ;tabbedPane.getTabCount() > 1; ) {
			tabbedPane.removeTabAt( 1 );
		}
		setGUIState();
	}
	
	public java.awt.Image getImageForBuilder(String name, String resourcePath) {
		return ApplicationHelper.Singleton().getImage(getClass(), "images/"+name);
	}

	public void setGUIState() {
		removeBtn.setEnabled( tabbedPane.getTabCount()>0 );
	}

	public void loadProperty( PropWriter pw ) throws Exception {
		// Loading replaces every tab, including the default one.
		for( ; tabbedPane.getTabCount() > 0; ) {
			tabbedPane.removeTabAt( 0 );
		}
		DataInputStream dis = pw.getStream( this );
		int cnt = dis.readInt();
		for( int i=0; i<cnt; i++ ) {
			String title = dis.readUTF();
			tabbedPane.addTab( title, new AJDeploymentPanel() );
			((AJDeploymentPanel)tabbedPane.getComponentAt( i )).loadProperty( pw.copy( ""+i ) );
		}
		updateServices();
	}

	public void storeProperty( PropWriter pw ) throws Exception {
		DataOutputStream dos = pw.createStream( this );
		dos.writeInt( tabbedPane.getTabCount() );
		for( int i=0; i<tabbedPane.getTabCount(); i++ ) {
			dos.writeUTF( tabbedPane.getTitleAt( i ) );
			((AJDeploymentPanel)tabbedPane.getComponentAt( i )).actionListSel( null, null );
			((AJDeploymentPanel)tabbedPane.getComponentAt( i )).storeProperty( pw.copy( ""+i ) );
		}
	}

	void updateServices() {
		// Dropping the whole category first avoids services for tabs that no longer exist.
		EditApp.ServReg.remCategory( "Deploy Jar" );
		for( int i=0; i<tabbedPane.getTabCount(); i++ ) {
			final String title = tabbedPane.getTitleAt( i );
			EditApp.ServReg.addService( 
				new JEBasicService( "Deploy Jar", title, 1 ) {
					public boolean canProcess( Object target, Object actSel ) {
						// A deployment is offered only while the long-term job queue is empty.
						return JWidgetsUtil.IsLongTermQueueEmpty();
					}
		
					public void doProcess( Object target, Object actSel ) {
						JWidgetsUtil.AddLongRunningJob( 
							new Runnable() { 
								public void run() { 
									// The tab is found by title when the job runs, not by the
									// index it had when the service was built. With duplicate
									// titles, the first match is used.
									final int indexOfTab = tabbedPane.indexOfTab(title);
									((AJDeploymentPanel)tabbedPane.getComponentAt(indexOfTab)).runDeployment(); 
								} 
							} 
						);
					}
				}
			);
		}
		// Listeners are told about the service change only after every tab has been registered.
		EditApp.App.binderApplication().notifyTargets( "servicesChanged" );
	}

	public void removeBtn_actionPerformed( java.awt.event.ActionEvent ae ) {
		tabbedPane.removeTabAt( tabbedPane.getSelectedIndex() );
		setGUIState();
		updateServices();
	}

	public void addBtn_actionPerformed( java.awt.event.ActionEvent ae ) {
		String name = Confirm.GetText( (Window)getFrame(), null, "Name of new Deployment Config", new String[] { "Please enter the new Deployment Configuration" }, "config0" );
		if ( name != null ) {
			addNewConfig( name );
		}
	}
	
	public void addNewConfig(String name){
		tabbedPane.addTab( name, new AJDeploymentPanel() );
		setGUIState();
		updateServices();
	}

	public void tabbedPane_stateChanged( javax.swing.event.ChangeEvent ce ) {
		for( int i=0; i<tabbedPane.getTabCount(); i++ ) {
			// Every panel gets actionListSel(null, null) on each tab change.
			if (tabbedPane.getComponentAt( i ) instanceof AJDeploymentPanel) {
				((AJDeploymentPanel)tabbedPane.getComponentAt( i )).actionListSel( null, null );
			}	
		}
		setGUIState();
	}
}

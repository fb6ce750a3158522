/*
 * Lets a command-line launcher pass requests to an already running editor over local UDP, or start
 * a new editor when none answers. The listener side (constructor with an editor, then init) binds
 * loopback port APPLICATION and its thread reads fixed-size packets whose first byte is a command
 * code and whose remaining bytes are text. Each accepted packet first writes a "tryst" file in the
 * working directory. The sending side (main) deletes that file, sends, waits 1.5 seconds and
 * treats a missing file as "no listener", launching the editor itself.
 */
package alvatix;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.util.NCFileUtilities;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Frame;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.StringTokenizer;
import java.util.Vector;

public class IPCStub implements Runnable
{
	DatagramSocket	socket;
	/**
	 * Every packet is exactly this many bytes both ways: one code byte plus up to 219 text bytes,
	 * with unused bytes left zero.
	 */
	public static int		packetSize	= 220;
	public static int		APPLICATION	= 8910;
	/**
	 * Resolves to 8912, two above the listener port.
	 */
	public static int		DEBUGGER	= IPCStub.APPLICATION + 2;
	/**
	 * Set by the editor-taking constructor, so it holds the most recently created listener for
	 * that editor.
	 */
	public static IPCStub	This;
	public Thread	thread;
	EditApp		app;

	/**
	 * Created lazily on the first Send and shared by later calls from the same process.
	 */
	static DatagramSocket SendSocket;

	/**
	 * Packs code into byte 0 and each char of s into the following bytes, keeping only its low 8
	 * bits, then sends the whole 220-byte buffer to loopback:port. The sending socket binds a
	 * random local port from 10000 to 19999. Returns true once sent, or false after printing any
	 * exception.
	 */
	public static boolean Send(int port, int code, String s)
	{
		try
		{
			char[] c = s.toCharArray();
			byte[] b = new byte[packetSize];
			for(int n= 0; n<c.length; n++)
				b[n+1] = (byte) c[n];
			b[0] = (byte) code;
			if(SendSocket == null)
				SendSocket = new DatagramSocket((int)(Math.random()*10000.0)+10000);
			SendSocket.send(new DatagramPacket(b, packetSize , InetAddress.getLoopbackAddress(), port));
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;		
	}
	
	public IPCStub()
	{
	}
	
	/**
	 * Only this constructor attaches an editor and sets This; the no-argument form leaves app
	 * null.
	 */
	public IPCStub(EditApp app)
	{
		this.app = app;
		This = this;
	}

	/**
	 * Binding only the loopback address keeps other hosts from reaching the port; returns false,
	 * tracing the exception, if the port is already taken.
	 */
	public boolean init()
	{
		try
		{
			socket = new DatagramSocket(APPLICATION, InetAddress.getLoopbackAddress());
			thread = new Thread(this);
			thread.start();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace(Tracer.This);
		}
		return false;
	}
	
	/**
	 * Accepts loopback addresses and addresses that belong to one of this machine's interfaces;
	 * any lookup exception counts as not local.
	 */
	private static boolean isLocalSender(InetAddress a)
	{
		try
		{
			return a != null && (a.isLoopbackAddress() || NetworkInterface.getByInetAddress(a) != null);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Returns the canonical form of the path, or the input unchanged if canonicalization throws.
	 */
	public String normalizedPath(String fil)
	{
		File f = new File(fil);
		try
		{
			return f.getCanonicalPath();
		}
		catch (Exception e)
		{
			// fall back to the path as given
		}
		return fil;
	}

	public void run()
	{
		// One packet object is reused for every receive, so getData() is the same buffer each
		// pass.
		DatagramPacket p = new DatagramPacket(new byte[packetSize], packetSize);
		while(true)
		{
			try
			{
					Vector v =null;
					socket.receive(p);
					// Packets from non-local senders are dropped before the tryst file is written,
					// so such senders get no acknowledgement.
					if(!isLocalSender(p.getAddress()))
						continue;
					// creating tryst file tells caller that file was opened
					FileOutputStream out = new FileOutputStream("tryst");
					out.write(0);
					out.close();
					out.flush();
					Tracer.This.println("CREATED TRYST");
					String s = null;
					byte[]res = p.getData();
					Tracer.This.println("AnyJ-IPC received:"+res[0]);
					// The sender always sends full 220-byte packets, so the text slices below
					// include trailing zero bytes; trim() strips them because they are below the
					// space character.
					switch(res[0])
					{
						// open file
						case 0:
							Tracer.This.println("RECEIVING FILE");
							s = new String(res, 1, p.getLength()-1).trim();
							// Example: ".../w/crashproj.anyj" becomes ".../w/proj.anyj" and is
							// then skipped by the next test, but the tryst file has already been
							// written, so the sender still sees an answer.
							s=new File(s).getCanonicalPath();
							System.out.println("opening nun "+s);
							if(s.endsWith("crashproj.anyj"))
								s = new File(s).getParent()+File.separator+"proj.anyj";
							if(s.endsWith("proj.anyj"))
								continue;
							app.getMainWindow().toFront();
							app.getMainWindow().requestFocus(); 
							app.openEditorOrShow(normalizedPath(s));
							app.getMainWindow().toFront();
							app.getMainWindow().requestFocus();
							break;
						// open editor, move to line
						case 1:
							// Expects "file;line"; the editor is placed at that line with column
							// 0.
							s = new String(res, 1, p.getLength()-1).trim();
							v =  NCStringUtilities.SplitSeparatedString(";", s);
							Tracer.This.println("opening 1"+ v.elementAt(0).toString());
							app.openEditorOrShow(new DocumentPosition(normalizedPath(v.elementAt(0).toString()),Integer.parseInt(v.elementAt(1).toString()),0,0));
							break;
						// open editor, set cursor to line and column
						case 2:
							// Needs three ';'-separated fields, the last two numeric, and fewer
							// fields drop the packet.
							s = new String(res, 1, p.getLength()-1).trim();
							v =  NCStringUtilities.SplitSeparatedString(";", s);
							Tracer.This.println("opening 2"+ v.elementAt(0).toString());
							app.openEditorOrShow(new DocumentPosition(normalizedPath(v.elementAt(0).toString()),Integer.parseInt(v.elementAt(1).toString()),Integer.parseInt(v.elementAt(2).toString()),
								0));
							break;
						// recent files menu
						case 8:
							// Passing null rescans the recently edited files list.
							app.updateSBFromRecentFiles(null);
							break;
						case 100:
							// Unlike the other cases, the text is not trimmed, so the logged
							// string keeps its trailing zero bytes.
							s = new String(res, 1, p.getLength()-1);
							Tracer.This.println(s);
							break;
					}
			}
			catch(Exception e)
			{
				// Any failure, such as a malformed number or missing field, is printed and the
				// loop carries on with the next packet.
				e.printStackTrace();
			}
		}
	}
	


static void printHelp()
{
	// Shows a modal usage dialog on a new, unshown frame.
	Confirm.ModalMsg(new Frame(), "Usage", new String[]{
		"Send commands to running AnyJ ------ (c) Example Soft 1998-Now",
		"",
		"AnyJremote 1 filename;lineno \t\t\t- open editor on given file move to lineno",
		"AnyJremote 2 filename;lineno;colnr \t- open editor on given file move to lineno, colno",
		"AnyJremote 4 line;filename \t\t\t- add breakpoint",
		"AnyJremote 5 line;filename \t\t\t- remove breakpoint",
		"AnyJremote 8  \t\t\t\t\t\t\t- rescan recently edited files",
		"AnyJremote filename \t\t\t\t\t- open editor on given file (=>Drag&Drop)"
	});
}
public static void main(String[]arg)
{
	// The tryst file expected beside the editor's classpath entry; it stays null if no classpath
	// entry matches.
	File ack = null;
	// A help word is tested before a file name given alone is made canonical below.
	if(arg.length == 1 && (arg[0].equals("-help") || arg[0].equals("-h") || arg[0].equals("--help") || arg[0].equals("-?") || arg[0].equals("/?") || arg[0].equals("/help") || arg[0].equals("/h")))
	{
		printHelp();
		return;
	}
	try
	{
		// With no arguments this index throws and is caught, so ack stays null. Only a file name
		// given alone is made canonical; a command code stays as given.
		if (arg.length != 2) arg[0] = new File(arg[0]).getCanonicalPath();
		String cp = System.getProperty("java.class.path");
		Vector v = NCFileUtilities.GetPathAsVector(cp);
		// If several entries match, the last one wins; the tryst file is taken in the parent
		// directory of that entry.
		for(int i = 0; i<v.size(); i++)
		{
			String s = v.get(i).toString();
			if(new File(s).getName().equals("anyj.jar") || s.indexOf("classes") >= 0)
				ack = new File(new File(s).getAbsoluteFile().getParent(), "tryst");
		}
	}	
	catch(Exception ex)
	{
		ex.printStackTrace();
	}
	
	try
	{
		// Deleting first means a tryst file seen after the pause can only have been written by a
		// listener answering this run. The listener writes it relative to its own working
		// directory, so the two only meet when that directory is the one found here.
		if(ack != null)
			ack.delete();
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
	}
	
	
	if(arg.length == 0)
	{
		// With no arguments this process becomes a listener with no editor attached.
		IPCStub li= new IPCStub();
		li.init();
	}
	else if(arg.length == 1)
	{
		if(!arg[0].endsWith("proj.anyj"))
		{
			// Sends code 0 (open file) with the canonical path.
			Send(IPCStub.APPLICATION, 0, arg[0]);
			if(SendSocket != null)
				SendSocket.close();
		}
			
		try
		{
			// Gives a running listener time to receive the packet and write the tryst file.
			Thread.sleep(1500);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		if(ack == null || !ack.exists() || arg[0].endsWith("proj.anyj"))
		{
			if(ack != null)
				ack.delete();
			try
			{
				// Reads the first line of clineondoubleclick.txt, replaces ANYJBIN with the
				// install directory, splits it on whitespace, appends "-proj" and the argument,
				// and runs it in that directory. For example, "ANYJBIN/run x" in /opt/e becomes
				// {"/opt/e/run", "x", "-proj", file}.
				String cline = null;
				FileInputStream clineF = new FileInputStream(ack.getParentFile()+File.separator+"clineondoubleclick.txt");
				DataInputStream in = new DataInputStream(clineF);
				cline = in.readLine();
				clineF.close();
				cline = NCStringUtilities.Replace(cline, "ANYJBIN", ack.getParent());
				Vector cmd = new Vector();
				for(StringTokenizer st = new StringTokenizer(cline); st.hasMoreTokens();)
					cmd.add(st.nextToken());
				cmd.add("-proj");
				cmd.add(arg[0]);
				Runtime.getRuntime().exec((String[]) cmd.toArray(new String[0]), null, ack.getParentFile());
				return;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				try
				{
					// Any failure above, including a missing command file, falls back to this
					// fixed command line.
					Runtime.getRuntime().exec(new String[] {ack.getParent()+File.separator+"jre\\bin\\java", "-Xmx64m", "-cp", "classes;anyj.jar", "editapp.EditApp", "-proj", arg[0]}, null, ack.getParentFile());
				}
				catch(Exception ex1)
				{
					ex1.printStackTrace();
				}
			}
		}
	}
	else if(arg.length == 2)
	{
		try
		{
			// The first argument is the command code, which goes out as the packet's first byte.
			int i = Integer.parseInt(arg[0]);
			Send(IPCStub.APPLICATION, i, arg[1]);
			SendSocket.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
}

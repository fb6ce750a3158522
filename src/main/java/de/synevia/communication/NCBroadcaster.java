/*
 * Peer messaging over UDP: init opens a send socket and a receive socket on the first free port of
 * a fixed list, then runs run on its own thread to read packets. Each message is the text
 * command;user;host;port followed by more semicolon-separated fields, with data quoted so it holds
 * no bare semicolon. Request-acknowledge calls park a lock in haltedThreadLocks under a numeric
 * token, and the receiving thread wakes it when an ACK_ or VETO_ reply with that token arrives.
 */
package de.synevia.communication;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Frame;
import java.awt.Window;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Vector;

public class NCBroadcaster implements Runnable, INCCommunicationCalls {

	/**
	 * A peer may listen on any of these, so broadcasts and multi-sends go to all of them.
	 */
	int[] ports={1038, 2879, 9876, 14553, 18765, 33875, 47623, 55123};
	INCCommunicationCallback callback;
	boolean initialized=false;
	DatagramSocket sendSocket;
	DatagramSocket receiveSocket;
	int receivePort;

	public NCBroadcaster(INCCommunicationCallback callback){
		this.callback=callback;
	}

	public void init() throws SocketException{
		initialized=false;
		doRun=true;
		try{
			sendSocket=new DatagramSocket();
			System.out.println("SENDER BOUND");
		}
		catch(SocketException ex){
			ex.printStackTrace(Tracer.This);
			return;
		}
		boolean done=false;
		int i=0;
		// Tries each port in order and keeps the first that binds.
		while((!done)&&(i<ports.length)){
			try{
				receiveSocket=new DatagramSocket(ports[i]);
				System.out.println("RECEIVER BOUND:"+ports[i]);
				receivePort=ports[i];
				done=true;
			}
			catch(SocketException ex){
				System.out.println("PORT FAILED:"+ports[i]);
				i++;
			}
		}
		if ((sendSocket!=null)&&(receiveSocket!=null)){
			initialized=true;
			(thread=new Thread(this)).start();
			// Waits up to one second for run to signal it is about to block in receive, so callers
			// can send right after init.
			synchronized (startLock){
				 try{ startLock.wait(1000);} catch(Exception ex){ex.printStackTrace();}
			}
		}
	}

	int packetSize=32767;
	Thread thread;
	Object startLock=new Object();
	boolean doRun=true;

	public boolean isInitialized(){
		return initialized;
	}

	public boolean isRunning(){
		return doRun;
	}

	public boolean send(InetAddress ip, int port, String s){
		if (initialized&&isRunning()){
			try{
				byte[]data=s.getBytes();
				sendSocket.send(new DatagramPacket(data,data.length,ip,port));
				return true;
			}
			catch(Exception e){
				Tracer.This.println(e.getMessage());
				return false;
			}
		}
		return false;
	}
	public boolean sendMulti(InetAddress ip, String s){
		if (initialized&&isRunning()){
			for(int i=0;i<ports.length;i++){
				send(ip,ports[i],s);
			}
			return true;
		}
		return false;
	}

	/**
	 * Escapes & first, then ;, so data never holds the field separator: a;b&c becomes a1&2b&&c.
	 * unquote applies the steps in reverse order.
	 */
	String quote(String s){
		s=NCStringUtilities.Replace(s,"&","&&");
		s=NCStringUtilities.Replace(s,";","1&2");
		return s;
	}

	String unquote(String s){
		s=NCStringUtilities.Replace(s,"1&2",";");
		s=NCStringUtilities.Replace(s,"&&","&");
		return s;
	}

	int ackIdCount=0;
	/**
	 * Maps a token to a waiting thread's lock; an ACK_ removes the entry and a VETO_ replaces it
	 * with VETO: plus the reason, so the waiter can tell the outcome after waking.
	 */
	HashMap haltedThreadLocks=new HashMap();
	/**
	 * Waits up to wait ms, then reads the entry: removed gives OK, still the lock gives TIMEOUT, a
	 * veto gives its reason.
	 */
	public String waitForAck(int wait, String token)  throws Exception{
		Object waitLock=new Object();
		synchronized(haltedThreadLocks){
			haltedThreadLocks.put(token,waitLock);
		}
		synchronized(waitLock){
			waitLock.wait(wait);
		}
		synchronized(haltedThreadLocks){
			if (haltedThreadLocks.get(token)==null)
				return "OK";
			if (haltedThreadLocks.get(token)==waitLock)
				return "TIMEOUT";
			if ((haltedThreadLocks.get(token)+"").startsWith("VETO:"))
				return ((String)haltedThreadLocks.get(token)).substring("VETO:".length());
			return "UNDEFINED";
		}
	}
	/**
	 * True only when the wait ends with the lock still registered, meaning neither acknowledgement
	 * nor veto arrived.
	 */
	public boolean waitForVeto(int wait, String token)  throws Exception{
		Object waitLock=new Object();
		synchronized(haltedThreadLocks){
			haltedThreadLocks.put(token,waitLock);
		}
		synchronized(waitLock){
			waitLock.wait(wait);
		}
		synchronized(haltedThreadLocks){
			if (haltedThreadLocks.get(token)==null)
				return false;
			if (haltedThreadLocks.get(token)==waitLock)
				return true;
			if ((haltedThreadLocks.get(token)+"").startsWith("VETO:"))
				return false;
			return false;
		}
	}
	public void run(){	//thread running
		DatagramPacket p=new DatagramPacket(
			new byte[packetSize],packetSize
			);
		while (doRun){
			byte[] data=p.getData();
			// Clears the reused buffer so bytes from an earlier, longer packet do not trail this
			// one's text.
			for(int i=0;i<data.length;i++) data[i]=0;
			try{
				synchronized(startLock){
				 	try{ startLock.notifyAll();} catch(Exception ex){ex.printStackTrace();}
				}
				receiveSocket.receive(p);
				String s=new String(p.getData());
				Vector parts=NCStringUtilities.SplitSeparatedString(";", s ,true);
				String command=parts.get(0).toString();
				String sender=parts.get(1).toString();
				String senderHost=parts.get(2).toString();
				int senderPort=Integer.parseInt(parts.get(3).toString());

				println("COMMAND:"+command);
				println("SENDER:"+sender);
				println("HOST:"+senderHost);
				println("PORT:"+senderPort);

				// Broadcasts also reach this instance; packets naming its own host and receive
				// port are skipped.
				if ( (senderHost.equals(getLocaHostAddress() ))	&& (senderPort==receivePort) )
					continue;

				// GUCKU is a ping and is answered with HALLO, sent both before and after the
				// callback; HALLO only reports the user.
				if (command.equals("GUCKU")||command.equals("HALLO")){
					println("RECEIVED "+command+" FROM:"+sender);
					if (command.equals("GUCKU")) send(InetAddress.getByName(senderHost),senderPort,getSignature("HALLO"));
					userReceived(command,sender,senderHost,senderPort);
					if (command.equals("GUCKU")) send(InetAddress.getByName(senderHost),senderPort,getSignature("HALLO"));
				}
				else if (command.startsWith("RA_")){
					String ackId=(String)parts.get(4);
					String ackData=(String)parts.get(5);
					// The RA_ prefix is stripped before the callback, whose answer picks the
					// reply: OK sends ACK_ with the token, VETO:reason sends VETO_ with token and
					// reason, anything else sends nothing.
					String res=reqAckReceived(command.substring(3),sender,senderHost,senderPort,ackData,ackId);
					if (res.equals("OK")){
						send(InetAddress.getByName(senderHost),senderPort,getSignature("ACK_")+";"+ackId);
					}
					else{
						if (res.startsWith("VETO:")){
							send(InetAddress.getByName(senderHost),senderPort,getSignature("VETO_")+";"+ackId+";"+res.substring("VETO:".length()));
						}
					}
				}
				else if (command.startsWith("ACK_")){
						String ackId=(String)parts.get(4);
						synchronized(haltedThreadLocks){
							Object waitLock=haltedThreadLocks.get(ackId);
							haltedThreadLocks.remove(ackId);
							if (waitLock!=null)
								synchronized(waitLock){
									waitLock.notifyAll();
								}
						}
				}
				else if (command.startsWith("VETO_")){
						String ackId=(String)parts.get(4);
						String vetoRes=(String)parts.get(5);
						synchronized(haltedThreadLocks){
							Object waitLock=haltedThreadLocks.get(ackId);
							haltedThreadLocks.put(ackId,"VETO:"+vetoRes);
							if (waitLock!=null)
								synchronized(waitLock){
									waitLock.notifyAll();
								}
						}
				}
				else{
					String strData=(String)parts.get(4);
					dataReceived(command,sender,senderHost,senderPort,unquote(strData));
				}
			}
			catch(Exception e){
				// A malformed packet or failing callback is traced and the loop goes on with the
				// next packet.
				e.printStackTrace(Tracer.This);
			}
		}
	}

	public String getBCastAdressB(String caddr) throws Exception{
		int i=caddr.lastIndexOf(".255");
		i=caddr.lastIndexOf(".",i-1);
		caddr=caddr.substring(0,i)+".255.255";
		return caddr;
	}

	public String getBCastAdressA(String baddr) throws Exception{
		int i=baddr.lastIndexOf(".255.255");
		i=baddr.lastIndexOf(".",i-1);
		baddr=baddr.substring(0,i)+".255.255.255";
		return baddr;
	}

	public static String localIp=null;

	public String getBCastAdress() throws Exception{
		String addr=getLocaHostAddress();
		System.out.println("IP:"+addr);
		int i=addr.lastIndexOf(".");
		addr=addr.substring(0,i)+".255";
		System.out.println("BCAST:"+addr);
		return addr;
	}

	/**
	 * localIp is set only after the user was asked. If lookup fails or gives loopback, a dialog
	 * asks for the IP; a null answer falls back to loopback.
	 */
	public static String getLocaHostAddress(){
		if (localIp!=null) return localIp;
		String addr=null;
		try{
			addr=InetAddress.getLocalHost().getHostAddress();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		if ((addr==null)||addr.equals("127.0.0.1")){
			Window w;
			if (EditApp.App==null)
				w=new Frame();
			else
				w=EditApp.App.getMainWindow();
			addr=Confirm.GetText(w,
				null,
				"Unable to ressolve IP",
				new String[]{
					"AnyJ was unable to get the localhost",
					"IP (127.0.0.1 was returned, wrong).",
					"Please specify the ip address of your",
					"Machine.",
				});
			if (addr==null)
				addr="127.0.0.1";
			localIp=addr;
		}
		return addr;
	}

	/**
	 * Header of every outgoing message: command, user.name property, local address and receive
	 * port, so replies can go straight back.
	 */
	public String getSignature(String command) throws Exception{
		return 	command+";"+
				System.getProperty("user.name")+";"+
				getLocaHostAddress()+";"+
				receivePort;
	}

	public void println(String s){
	}

	public void userReceived(String command, String sender, String senderHost, int senderPort){
		callback.userReceived(command,sender,senderHost,senderPort);
	}

	public void dataReceived(String command, String sender, String senderHost, int senderPort, String data){
		callback.dataReceived(command,sender,senderHost,senderPort,data);
	}

	public String reqAckReceived(String command, String sender, String senderHost, int senderPort, String data, String ackId){
		return callback.reqAckReceived(command, sender, senderHost, senderPort, data,ackId);
	}

	// INCCommunicationCalls*****************************************************************************

	public void pingUsers() throws Exception{
		println("XX:ping users:");
		sendMulti("GUCKU","");
	}

	/**
	 * Clears the cached IP for the next init; closing receiveSocket makes the blocked receive in
	 * run fail, and with doRun false the loop ends.
	 */
	public void stopNetwork() throws Exception{
		localIp=null;
		doRun=false;
		try{ receiveSocket.close();} catch(Exception ex){ex.printStackTrace();}
		try{ sendSocket.close();} catch(Exception ex){ex.printStackTrace();}
	}

	/**
	 * Sends the same message to the subnet, second-octet and first-octet broadcast addresses, each
	 * on every listed port.
	 */
	public void sendMulti(String cmd, String data) throws Exception{
		String s=getBCastAdress();
		InetAddress iAddress;
		iAddress=InetAddress.getByName(s);
		sendMulti(InetAddress.getByName(s),getSignature(cmd)+";"+quote(data));
		s=getBCastAdressB(s);
		iAddress=InetAddress.getByName(s);
		sendMulti(iAddress,getSignature(cmd)+";"+quote(data));
		s=getBCastAdressA(s);
		sendMulti(InetAddress.getByName(s),getSignature(cmd)+";"+quote(data));
	}

	public void sendSingle(String ip, int port, String cmd, String data) throws Exception{
		send( InetAddress.getByName(ip), port, 	getSignature(cmd)+";"+quote(data)  );
	}

	public boolean sendCheckVetoMulti(String cmd, String data)  throws Exception{
		ackIdCount++;
		String token=""+ackIdCount;
		String msg=getSignature("RA_"+cmd)+";"+token+";"+quote(data);
		String s=getBCastAdress();
		Object waitLock=new Object();
		synchronized(haltedThreadLocks){
			haltedThreadLocks.put(token,waitLock);
		}
		// Sending inside this lock keeps the receiving thread from notifying before wait begins,
		// since it needs this monitor for notifyAll.
		synchronized(waitLock){
			sendMulti(InetAddress.getByName(s),msg);
			s=getBCastAdressB(s);
			sendMulti(InetAddress.getByName(s),msg);
			s=getBCastAdressA(s);
			sendMulti(InetAddress.getByName(s),msg);
			waitLock.wait(1000);
		}
		synchronized(haltedThreadLocks){
			// True when nobody answered within one second; any ACK_ or VETO_ reply makes it false.
			return haltedThreadLocks.get(token)==waitLock;
		}
	}

	public String sendRequestAck(String ip, int port, String cmd, String data) throws Exception{
		ackIdCount++;
		send(
			InetAddress.getByName(ip), port,
			getSignature("RA_"+cmd)+";"+(ackIdCount)+";"+quote(data)
			);
		// The token is the counter value sent in the request, so a reply carrying it wakes this
		// wait.
		return waitForAck(1000,""+ackIdCount);
	}
}

/*
 * Identity of a network peer as user name, host and receive port.
 */
package de.synevia.communication;

public class NCUserData {
	String sender;
	String senderHost;
	int senderPort;
	
	public NCUserData(String sender, String senderHost, int senderPort){
		this.sender=sender;
		this.senderHost=senderHost;
		this.senderPort=senderPort;
	}
	
	public String getKey(){
		return getSender()+"#"+getSenderHost()+"#"+getSenderPort();
	}
	
	public void setSender(String sender){
		this.sender=sender;
	}
	public String getSender(){
		return sender;
	}
	public void setSenderHost(String senderHost){
		this.senderHost=senderHost;
	}
	public String getSenderHost(){
		return senderHost;
	}
	public void setSenderPort(int senderPort){
		this.senderPort=senderPort;
	}
	public int getSenderPort(){
		return senderPort;
	}
	
}

/*
 * Called by NCBroadcaster for incoming messages; reqAckReceived answers OK to acknowledge or VETO:
 * plus a reason to object.
 */
package de.synevia.communication;

public interface INCCommunicationCallback {
	public void userReceived(String command, String sender, String senderHost, int senderPort);
	public void dataReceived(String command, String sender, String senderHost, int senderPort, String data);
	public String reqAckReceived(String command, String sender, String senderHost, int senderPort, String data, String ackId);

}

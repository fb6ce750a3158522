/*
 * Network operations: peer discovery, shutdown, broadcast or direct messages, and requests that
 * wait for an acknowledgement or veto.
 */
package de.synevia.communication;

public interface INCCommunicationCalls {
	public void pingUsers() throws Exception;

	public void stopNetwork() throws Exception;
	
	public void sendMulti(String cmd, String data) throws Exception;
	
	public void sendSingle(String ip, int port, String cmd, String data) throws Exception;
	
	public boolean sendCheckVetoMulti(String cmd, String data)  throws Exception;
	
	public String sendRequestAck(String ip, int port, String cmd, String data) throws Exception;
}

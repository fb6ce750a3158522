/*
 * Routes every creation of an `AcceptorNode` or a node array through the replaceable instance
 * `This`, so assigning a subclass changes which nodes the constructor, `loadFrom` and
 * `Acceptor.EOF` get. `EOF` is created when `Acceptor` is initialised, so a later replacement does
 * not affect it.
 */
package Jack;

/**
 * Abstract Factory and Factory Method for <code>AcceptorNode</code>s and
 * <code>AcceptorNode</code> arrays.
 */

public class JackFactory {

	public static JackFactory This = new JackFactory();

	public static AcceptorNode CreateAcceptorNode(int id,String symbolName,String inversed){
		return This.createAcceptorNode(id,symbolName,inversed);
		}
	public static AcceptorNode CreateAcceptorNode(){
		return This.createAcceptorNode();
		}
	public static AcceptorNode[] CreateAcceptorNodeArray(int size){
		return This.createAcceptorNodeArray(size);
		}
		
	public AcceptorNode createAcceptorNode(int id,String symbolName,String inversed){
		return new AcceptorNode(id,symbolName,inversed);
		}
	public AcceptorNode createAcceptorNode(){
		return new AcceptorNode();
		}
	
	/**
	 * `AcceptorNode`'s constructor asks for 256 slots, one per byte value; `loadFrom` passes the
	 * stored length.
	 */
	public AcceptorNode[] createAcceptorNodeArray(int size){
		return new AcceptorNode[size];
		}
		
	}

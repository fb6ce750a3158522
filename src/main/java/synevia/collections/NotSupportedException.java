package synevia.collections;

/**
 * NotSupportedException is thrown if an unsupported operation is tried, for example
 * changing an Element in a NCSortedCollection.
 */
public class NotSupportedException extends RuntimeException {
	/**
	 * Constructor for NotSupportedException.
	 */
	public NotSupportedException(String msg) {
		// Unchecked, so callers of the throwing mutators need not declare it.
		super(msg);
	}

}

package Jack;

/** Jack input streams are more convinient than normal Java InputStreams as they
 * know about push back of single input objects...
 */
abstract public class JackInputStream {

	/**
	 * No symbol table by default; subclasses override both lookups.
	 */
	public String symbolFor(int symId) {
		return null;
	}

	public int idFor(String symbol) {
		return -1;
	}

	/**
	 * Returns the first Id that can be used for real symbols.
	 * All Ids less than <code>idBase()</code> have a special meaning. 
	 */
	public abstract int idBase();
	
	/** Returns the next byte from the input
	    and translates whitespace to spaces. */
	public abstract int primitiveRead();

	/** reads one <code>InputObject</code> from the stream. */
	public abstract InputObject read();

	/** Pushes the last <code>cnt</code> inputs back to be
	* returned by the next read calls. */
	public abstract void pushBack(int cnt);
	
	/** returns the position of this input-stream. */
	public abstract int position();
	
	public abstract int filePosition();
	public abstract int linePosition();
	public abstract int colPosition();

	}

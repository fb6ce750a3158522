package Jack;

/**
 * This interface provides the translation between symbol-codes (Integers)
 * and the corresponding symbol names.
 */
public interface ISymbolTranslator {

	/** Returns the Symbol-String for <code>symbolId</code>. */
	String symbolFor(int symbolId);
	
	/** Looks up the symbol-id for <code>symbol</code>. Returns -1 if
      <code>symbol</code> is not a known Jack-symbol. */
	int idFor(String symbol);
	}

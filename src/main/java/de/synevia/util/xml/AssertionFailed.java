package de.synevia.util.xml;

/** Signals a failed assertion.
 */
class AssertionFailed extends Throwable {
	/**
	 * This extends Throwable, not Exception, so catch (Exception) blocks do not catch it.
	 */
	public AssertionFailed(String msg) {
		super(msg);
	}
}

/*
 * Waits one second on a separate thread and then has the document repaint a single line.
 */
package Jxe;

class TextDocument$2 extends Thread
{
	private final int[] xy;
	private final TextDocument document;

	TextDocument$2(final TextDocument document, int[] xy)
	{
		this.document = document;
		this.xy = xy;
	}

	@Override
	public void run()
	{
		// repaints line xy[1] after a delay
		try
		{
			// An interrupted sleep is ignored and the repaint runs at once.
			Thread.sleep(1000L);
		}
		catch(Exception ignored) {}
		document.repaintLines(xy[1]);
	}
}

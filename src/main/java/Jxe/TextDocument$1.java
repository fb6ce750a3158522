/*
 * Sleeps one second on its own thread, then asks the document to repaint one line.
 */
package Jxe;

class TextDocument$1 extends Thread
{

	private final int[] xy;
	private final TextDocument document;

	TextDocument$1(TextDocument document, int[] xy)
	{
		this.document = document;
		this.xy = xy;
	}

	public void run()
	{
		// repaints line xy[1] after a delay
		try
		{
			Thread.sleep(1000L);
		}
		catch(Exception e) {}
		// xy[1] is read only after the sleep, so a write to the shared array during the wait
		// changes the line.
		document.repaintLines(xy[1]);
	}
}

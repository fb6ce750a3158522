/*
 * Small program to run under a debugger: main creates a tryst and a tryst1, then runs _main, which
 * creates a JFrame, loops ten times printing fixed lines and creating a tryst each pass, then
 * exits.
 */
package de.synevia.anyj.debugger;

import javax.swing.JFrame;

/*
 * Test class for Debugging
 */
public class DebugTest {
    /**
     * A static int, an instance int and a String array, values a debugger can inspect.
     */
    static int trulla=5;
    int ulla=5;
    String[] tulla = {"PASE","PAK","OAISDJ"};
	public DebugTest() {
	}

	public void _main(String[] arg)
	{
			JFrame f = new JFrame();
			Object x=null;
	
		for(int n=0;n<10;n++)
		{
			System.out.println("Hello");
			System.out.println("Hello1");
			System.out.println("Hello2");
			System.out.println("Hello3");
			System.out.println("Hello4");
			System.out.println("Hello5");
            Math.max(n,5);
            System.out.println("Hello35");
            System.out.println("Hello77");

			System.out.println("Hello6");
            tryst t = new tryst();
		}
		// Ends the JVM with status 1, so main's call to _main never returns.
		System.exit(1);
	}
    public static void main(String[] arg)
    {
        tryst t = new tryst();
        tryst1 x = new tryst1();
        new DebugTest()._main(arg);
    }
    
    static class tryst1
    {
        public tryst1()
        {
            System.out.println("POAKASD");
        }
    }
}

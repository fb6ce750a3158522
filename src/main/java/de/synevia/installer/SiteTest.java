/*
 * Times repeated HTTP fetches: main runs 200 rounds of eight readUrl calls on one URL and prints
 * the round index and elapsed milliseconds after each round.
 */
package de.synevia.installer;

import java.io.InputStream;
import java.net.URL;

/*
    test how fast loading a website...
*/
public class SiteTest
{
    /**
     * Reads the whole response one byte at a time and discards it; errors are printed and
     * swallowed, so a failed fetch still counts toward the timing.
     */
    public static void readUrl(String url)
    {
        try {
            InputStream in = new URL(url).openStream();
            try {
                int by=0;
                while ((by = in.read()) >= 0) {
                }
            } finally {
                in.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public static void main(String[] args)
    {
        String url = "http://localhost:8080//jhost/sample.jsp";
        // Never reset, so each printed figure is cumulative.
        long time = System.currentTimeMillis();
        for (int i=0; i<200; i++) {
            readUrl("http://localhost:8080//ncbg.gif");
            readUrl("http://localhost:8080//ncbg.gif");
            readUrl("http://localhost:8080//ncbg.gif");
            readUrl("http://localhost:8080//ncbg.gif");
            readUrl("http://localhost:8080//ncbg.gif");
            readUrl("http://localhost:8080//ncbg.gif");
            readUrl("http://localhost:8080//ncbg.gif");
            readUrl("http://localhost:8080//ncbg.gif");
            System.out.println("read "+i+" in "+(System.currentTimeMillis()-time));
        }
    }
}

package de.synevia.anyj;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import plugins.BuildRunApp;

/** Generate Javadoc: the generator panel runs the JDK's javadoc for the packages under the source path. */
public class AJJavaDocCreatorTest {

    @Test(timeout = 90000)
    public void applyWritesJavadocIndex() throws Exception {
        File ws = BuildRunApp.start();
        File out = new File(ws, "javadoc");
        AJJavaDocCreator jdoc = new AJJavaDocCreator();
        jdoc.init(new File(ws, "src").getAbsolutePath(), out.getAbsolutePath());
        jdoc.applyBtn_actionPerformed(null);
        File index = new File(out, "a/Hello.html");
        for (int i = 0; i < 600 && !index.isFile(); i++)
            Thread.sleep(100);
        assertTrue(index.isFile());
    }
}

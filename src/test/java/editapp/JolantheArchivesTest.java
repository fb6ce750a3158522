/*
 * Runs the archive services of the workspace application on a new folder: a compiled class is
 * packed into a jar beside its folder, the jar is extracted into a ".unpacked" folder, and a jar
 * built with a Main-Class is run. Zipping and running finish in their own time, so their results
 * are polled for on disk, and the folder is deleted in finally.
 */
package editapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipFile;

import javax.tools.ToolProvider;

import org.junit.Test;

/** Pack, unpack and run archives: popup Zip ▸ Zip to .jar, Extract Archive and Run Jar. */
public class JolantheArchivesTest {

    /**
     * Tries up to 200 times, 100 ms apart, about 20 seconds, and returns whether the file exists
     * at the end.
     */
    static boolean waitFor(File f) throws Exception {
        for (int n = 0; n < 200 && !f.exists(); n++)
            Thread.sleep(100);
        return f.exists();
    }

    @Test
    public void zipExtractAndRunJar() throws Exception {
        EditApp app = WorkspaceTestApp.app();
        File base = WorkspaceTestApp.newDir("arch");
        File d = new File(base, "d");
        d.mkdirs();
        try {
            FileWriter w = new FileWriter(new File(d, "Hello.java"));
            w.write("public class Hello { public static void main(String[] a) throws Exception {"
                + " new java.io.File(\"ran\").createNewFile(); } }");
            w.close();
            // The system compiler returns 0 on success and writes Hello.class next to the source.
            assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, new File(d, "Hello.java").getPath()));

            File jar = new File(base, "d.jar");
            // The jar takes the folder's name plus ".jar" and is placed in the folder's parent,
            // base.
            app.getServiceNamed("Zip Zip to .jar").doProcess(d, null);
            assertTrue(waitFor(jar));
            ZipFile zf = null;
            // Opening can fail while the jar is still being written, so it is retried up to 100
            // times.
            for (int n = 0; n < 100 && zf == null; n++)
                try { zf = new ZipFile(jar); } catch (Exception e) { Thread.sleep(100); }
            assertTrue(zf.getEntry("Hello.class") != null);
            zf.close();

            // Answers the extract prompt with the Extract button.
            WorkspaceTestApp.answer(null, "Extract");
            app.getServiceNamed("Zip Extract Archive").doProcess(jar, null);
            assertTrue(new File(base, "d.jar.unpacked/Hello.class").isFile());

            // Main-Class makes the jar runnable by name, and the manifest is written as the
            // stream's first entry.
            Manifest mf = new Manifest();
            mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
            mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "Hello");
            File run = new File(base, "run.jar");
            JarOutputStream out = new JarOutputStream(new FileOutputStream(run), mf);
            out.putNextEntry(new JarEntry("Hello.class"));
            out.write(Files.readAllBytes(new File(d, "Hello.class").toPath()));
            out.close();
            // Hello creates "ran" in its working directory, so that file showing up in base means
            // the jar ran with base as its working directory.
            app.getServiceNamed("Zip Run Jar").doProcess(run, null);
            assertTrue(waitFor(new File(base, "ran")));
        } finally {
            WorkspaceTestApp.delete(base);
        }
    }
}

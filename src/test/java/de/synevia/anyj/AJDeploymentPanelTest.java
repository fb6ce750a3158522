/*
 * Drives deployment configurations end to end: a workspace is started, a configuration is added
 * and filled through its panel, and the service registered under the configuration's name is run.
 * The jar it writes is then polled for, opened and checked. The first test compiles a class
 * beforehand and expects it packed with a Main-Class manifest entry. The second expects a jar
 * listed as an enabled entry to be unpacked into the output and not stored in it as a file.
 */
package de.synevia.anyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Test;

import editapp.EditApp;
import plugins.BuildRunApp;
import plugins.JavacPlugin;

/** Build deployment jars: a deployment configuration's Deploy Jar service packs the classes with a manifest. */
public class AJDeploymentPanelTest {

    @Test(timeout = 60000)
    public void deployJarPacksClassesWithMainClass() throws Exception {
        File ws = BuildRunApp.start();
        File src = new File(ws, "src");
        EditApp.ServReg.getServiceNamed("Compile File or Dir").doProcess(new File(src, "a/Hello.java"), null);
        // Waits for the compile panel to show its done marker, so the class file exists before
        // deployment collects files ending in .class.
        BuildRunApp.waitFor(JavacPlugin.compilePanel, "- done -");

        AJDeploymentMultiplexer.This.addNewConfig("hellojar");
        AJDeploymentPanel panel = AJDeploymentMultiplexer.This.getDeploymentPanel("hellojar");
        panel.setOptions(src.getAbsolutePath(), "hello", new File(ws, "deploy/stage").getAbsolutePath(), "a.Hello", true, true);
        panel.addDeploymentEntry(src, ".class", "", true, true); // include by name suffix
        // The new configuration is offered as a service under its own name; when this returns the
        // jar may still be missing or only partly written, which is why the loop below polls.
        EditApp.ServReg.getServiceNamed("hellojar").doProcess(null, null);

        File jar = new File(ws, "deploy/hello.jar");
        JarFile jf = null;
        // Up to 200 tries at 100 ms, about 20 seconds and inside the 60 second timeout; an
        // IOException means the jar is not there or not yet readable, so jf stays null and the
        // loop goes on.
        for (int i = 0; i < 200 && jf == null; i++, Thread.sleep(100))
            try {
                jf = new JarFile(jar); // once jar has finished writing it
            } catch (java.io.IOException notYet) {
            }
        assertNotNull(jf.getEntry("a/Hello.class"));
        assertEquals("a.Hello", jf.getManifest().getMainAttributes().getValue("Main-Class"));
        jf.close();
    }

    /** A jar entry that is enabled is unpacked into the deployment jar, not copied into it as well. */
    @Test(timeout = 60000)
    public void enabledJarIsUnpackedOnly() throws Exception {
        File ws = BuildRunApp.start();
        File lib = new File(ws, "lib/extra.jar");
        lib.getParentFile().mkdirs();
        JarOutputStream jo = new JarOutputStream(new FileOutputStream(lib));
        jo.putNextEntry(new ZipEntry("x/Data.txt"));
        jo.write("data".getBytes());
        jo.close();

        AJDeploymentMultiplexer.This.addNewConfig("withlib");
        AJDeploymentPanel panel = AJDeploymentMultiplexer.This.getDeploymentPanel("withlib");
        // Uses its own configuration name and deploy2 output folder, so its jar cannot be taken
        // for the first test's jar.
        panel.setOptions(ws.getAbsolutePath(), "withlib", new File(ws, "deploy2/stage").getAbsolutePath(), "", true, true);
        panel.addDeploymentEntry(lib, "", "", true, true);
        EditApp.ServReg.getServiceNamed("withlib").doProcess(null, null);

        File jar = new File(ws, "deploy2/withlib.jar");
        JarFile jf = null;
        for (int i = 0; i < 200 && jf == null; i++, Thread.sleep(100))
            try {
                jf = new JarFile(jar);
            } catch (java.io.IOException notYet) {
            }
        assertNotNull(jf.getEntry("x/Data.txt"));
        // The enabled jar must show up only as its unpacked contents, never as a stored entry
        // under its own workspace path.
        assertNull(jf.getEntry("lib/extra.jar"));
        jf.close();
    }
}

/*
 * Mounts a temporary folder holding one class and applies the DirProperties popup services to it
 * and to its package subfolder. Each step checks the service's canProcess state and the options it
 * changes. The mount is removed in finally, after which the folder has no options entry at all.
 */
package de.synevia.anyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

import alvatix.IJEService;
import editapp.EditApp;
import editapp.WorkspaceTestApp;

/** Mount directories and set their roles: the DirProperties popup services on a mounted directory. */
public class AJWSpaceOptionsTest {

    @Test
    public void mountAndSwitchRoles() throws Exception {
        EditApp app = WorkspaceTestApp.app();
        File src = WorkspaceTestApp.newDir("mount");
        File pkg = new File(src, "a");
        pkg.mkdirs();
        FileWriter w = new FileWriter(new File(pkg, "B.java"));
        w.write("package a;\npublic class B {}\n");
        w.close();
        String path = src.getAbsolutePath();
        try {
            // Once mounted, the root has an options entry whose path is the root itself.
            app.addFilesToProject(src, true, false, false, false, false);
            assertEquals(path, app.getOptionsFor(path).path);

            IJEService cp = app.getServiceNamed("DirProperties Add to ClassPath");
            assertTrue(cp.canProcess(src, null));
            // The classpath service toggles: the first run adds the path and the second removes
            // it, while canProcess stays true both times.
            cp.doProcess(src, null);
            assertTrue(app.getCompileClasspath().contains(path));
            assertTrue(cp.canProcess(src, null));
            cp.doProcess(src, null);
            assertFalse(app.getCompileClasspath().contains(path));

            IJEService parse = app.getServiceNamed("DirProperties Parse for Completion");
            IJEService derive = app.getServiceNamed("DirProperties Derive from parent");
            assertTrue(parse.canProcess(pkg, null));
            // Derive from parent is offered only after Parse has given the subfolder settings;
            // once Derive runs, the subfolder's options lookup yields the root's entry again.
            assertFalse(derive.canProcess(pkg, null));
            parse.doProcess(pkg, null);
            assertTrue(app.getOptionsFor(pkg.getAbsolutePath()).doScan);
            assertTrue(derive.canProcess(pkg, null));
            derive.doProcess(pkg, null);
            assertEquals(path, app.getOptionsFor(pkg.getAbsolutePath()).path);

            IJEService sp = app.getServiceNamed("DirProperties Add to SourcePath and Parse");
            assertTrue(sp.canProcess(src, null));
            sp.doProcess(src, null);
            // checkForChanges is set after the service returns, so the loop polls up to 50 × 100
            // ms, five seconds.
            for (int n = 0; n < 50 && !app.getOptionsFor(path).checkForChanges; n++)
                Thread.sleep(100);
            assertTrue(app.getOptionsFor(path).checkForChanges);
            assertTrue(app.getOptionsFor(path).doScan);
            assertTrue(app.getScanableDirs().toString().contains(path));
        } finally {
            app.remFileSetupEntry(path);
            WorkspaceTestApp.delete(src);
        }
        // After remFileSetupEntry the root path has no options entry.
        assertNull(app.getOptionsFor(path));
    }
}

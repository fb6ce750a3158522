/*
 * Writes a session bean into a BuildRunApp workspace, indexes it and runs the "Generate EJB
 * interfaces" service. The bean carries a "//@EJB:remote,local" comment. The test expects four
 * interface files next to the bean and checks that the remote one extends EJBObject and declares
 * count throwing RemoteException.
 */
package de.synevia.anyj.services;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import editapp.EditApp;
import editapp.SourceBase;
import plugins.BuildRunApp;

/** Generating EJB interfaces (deploying needs an application server, which is not available). */
public class AJEJBServicesTest {

    @Test(timeout = 60000)
    public void sessionBeanGetsRemoteHomeAndLocalInterfaces() throws Exception {
        File ws = BuildRunApp.start();
        File bean = BuildRunApp.write(new File(ws, "ejb/shop/CartBean.java"), "package shop;\n\n"
                + "import javax.ejb.*;\n\n"
                + "public class CartBean implements SessionBean {\n"
                + "    //@EJB:remote,local\n"
                + "    public int count(String item) { return 0; }\n"
                + "    public void ejbCreate() {}\n"
                + "}\n");
        // The bean is indexed before the service is asked, because canProcess is checked right
        // after.
        SourceBase.This().update(bean.getAbsolutePath());
        assertTrue(EditApp.ServReg.getServiceNamed("Generate EJB interfaces").canProcess(bean, null));
        EditApp.ServReg.getServiceNamed("Generate EJB interfaces").doProcess(bean, null);
        // Each name is the bean's name without "Bean" plus a suffix: CartBean gives CartRemote,
        // CartHome, CartLocal and CartLocalHome.
        for (String name : new String[] {"CartRemote", "CartHome", "CartLocal", "CartLocalHome"})
            assertTrue(name, new File(bean.getParentFile(), name + ".java").isFile());
        String remote = new String(Files.readAllBytes(new File(bean.getParentFile(), "CartRemote.java").toPath()));
        assertTrue(remote, remote.indexOf("public interface CartRemote extends EJBObject") >= 0
                && remote.indexOf("int count(String item) throws RemoteException;") >= 0);
    }
}

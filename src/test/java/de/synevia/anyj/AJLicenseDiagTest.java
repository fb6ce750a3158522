/*
 * Opens the license dialog from the IDE options and drives its fields on the event thread. The
 * first test shows that a refused key keeps OK disabled and the dialog open. It also shows that
 * the exact placeholder pair enables OK and is written to the workspace properties and to the
 * options page. The second test shows that Cancel leaves the stored email and the options field as
 * they were.
 */
package de.synevia.anyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

import editapp.EditApp;
import editapp.ShellApp;

/** IDE Options ▸ License Data ▸ "Enter License Data" on the running program. */
public class AJLicenseDiagTest {

    @Test
    public void wrongKeyIsRefusedAndPlaceholderPairIsTaken() throws Exception {
        ShellApp.start();
        final AJIDEOptions opts = AJIDEOptions.This;
        EditApp.App.setWorkspaceProperty("License.Email", "old@example.org");
        // Queued with invokeLater, so the test thread stays free to wait for the dialog with
        // waitForShowing and does not block on the button's handler.
        SwingUtilities.invokeLater(() -> opts.enterLicBtn_actionPerformed(null));
        final AJLicenseDiag diag = ShellApp.waitForShowing(AJLicenseDiag.class);

        ShellApp.onEdt(() -> {
            diag.emailTxt.setText("someone@example.org");
            diag.companyTxt.setText("Some Company");
            diag.keyTxt.setText("AAAAAAAAX");
        });
        assertFalse(diag.okBtn.isEnabled());
        ShellApp.onEdt(() -> diag.okBtn_actionPerformed(null));
        // Pressing OK with a refused key leaves rs false and the dialog still showing.
        assertFalse(diag.rs);
        assertTrue(diag.isShowing());

        // the placeholders match exactly, case included
        ShellApp.onEdt(() -> {
            diag.emailTxt.setText("Unknown");
            diag.companyTxt.setText("unregistered");
        });
        assertFalse(diag.okBtn.isEnabled());
        // Only the email's case changes here, and that alone is enough to enable OK.
        ShellApp.onEdt(() -> diag.emailTxt.setText("unknown"));
        assertTrue(diag.okBtn.isEnabled());
        ShellApp.onEdt(() -> diag.okBtn_actionPerformed(null));

        // An empty task on the event thread lets the work queued by OK run before the checks read
        // the result.
        ShellApp.onEdt(() -> {});
        assertFalse(diag.isShowing());
        assertEquals("unknown", EditApp.App.getWorkspaceProperty("License.Email"));
        assertEquals("unregistered", EditApp.App.getWorkspaceProperty("License.Name"));
        assertEquals("unregistered", opts.licCompany.getText());
    }

    @Test
    public void cancelKeepsTheOldLicenceData() throws Exception {
        ShellApp.start();
        final AJIDEOptions opts = AJIDEOptions.This;
        EditApp.App.setWorkspaceProperty("License.Email", "old@example.org");
        ShellApp.onEdt(() -> opts.licEmail.setText("old@example.org"));
        SwingUtilities.invokeLater(() -> opts.enterLicBtn_actionPerformed(null));
        final AJLicenseDiag diag = ShellApp.waitForShowing(AJLicenseDiag.class);
        ShellApp.onEdt(() -> {
            diag.emailTxt.setText("unknown");
            diag.cancelBtn_actionPerformed(null);
        });
        // Same flush as above, so Cancel has finished before the stored email and the options
        // field are compared.
        ShellApp.onEdt(() -> {});
        assertEquals("old@example.org", EditApp.App.getWorkspaceProperty("License.Email"));
        assertEquals("old@example.org", opts.licEmail.getText());
    }
}

/*
 * Panel that paints a half-transparent grey layer over its whole area and centres a single given
 * panel at that panel's preferred size.
 */
package editapp;

class EditAppOverlayPanel extends de.synevia.anyj.jwidgets.NCPanel {
    private final javax.swing.JPanel panel;
    private final EditApp app;

    EditAppOverlayPanel(EditApp reference, javax.swing.JPanel panel) {
        this.app = reference;
        this.panel = panel;
    }

    public void paint(java.awt.Graphics g) {
        // half-transparent grey over the whole panel
        g.setColor(new java.awt.Color(0x80808080, true));
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        // The grey is filled first so that children painted by the superclass appear above it.
        super.paint(g);
    }

    public void doLayout() {
        super.doLayout();

        java.awt.Dimension size = app.jolantheFrame.getContentPane().getSize();
        java.awt.Dimension psize = panel.getPreferredSize();

        // Centring uses the frame's content pane size, not this panel's. For an 800x600 pane and a
        // 300x200 panel, the bounds are (250, 200, 300, 200).
        panel.setBounds((size.width - psize.width) / 2, (size.height - psize.height) / 2, psize.width, psize.height);
    }
}

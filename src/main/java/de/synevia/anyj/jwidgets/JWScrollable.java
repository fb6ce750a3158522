/*
 * Lets callers set an implementer's horizontal and vertical offsets separately.
 */
package de.synevia.anyj.jwidgets;

public interface JWScrollable {
    public void setOffsetX(int px);

    public void setOffsetY(int py);
}

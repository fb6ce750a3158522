/*
 * Takes status text plus a current and a maximum numeric value.
 */
package synevia.tools;

public interface INCStatus
{
	public void setText(String s);
	public void setVal(double d);
	public void setMaxVal(double d);
}

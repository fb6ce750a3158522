/*
 * Plain mutable field holder; its defaults set handle inheritance on and the descriptor field to
 * zero.
 */
package synevia.tools;

class SECURITY_ATTRIBUTES {
    public int nLength = 12;
	public int lpSecurityDescriptor= 0;
	public boolean bInheritHandle = true;
	
    public SECURITY_ATTRIBUTES()
    {
    }
}

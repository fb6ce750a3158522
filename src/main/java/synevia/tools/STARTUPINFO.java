/*
 * Plain mutable holder for process start-up settings; the handle, position and size fields stay
 * zero until a caller assigns them.
 */
package synevia.tools;

class STARTUPINFO {
    public int cb = 0;
    public String lpReserved = null;
    public String lpDesktop = null;
    public String lpTitle = null;
    public int dwX;
    public int dwY;
    public int dwXSize;
    public int dwYSize;
    public int dwXCountChars;
    public int dwYCountChars;
    public int dwFillAttribute;
    /**
     * Bitwise OR sets both MissingApi flag bits in the default value.
     */
    public int dwFlags = MissingApi.STARTF_USESTDHANDLES | MissingApi.STARTF_USESHOWWINDOW;
    public short wShowWindow = MissingApi.SW_SHOWNOACTIVATE;
    public short cbReserved2 = 0;
    public int lpReserved2 = 0;
    public int hStdInput;
    public int hStdOutput;
    public int hStdError;

    public STARTUPINFO() {
    }

}

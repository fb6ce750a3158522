package alvatix;

public interface IJEBreakPoint {

    // Return the line of the breakpoint
    public int getLine();

    // Return the file name of the breakpoint (excluding package)
    public String getFile();

    // Return the name of the class of the breakpoint (including package)
    public String getClazz();

    /**
     * Counterpart of getLine.
     */
    public void setLine(int i);

    /**
     * File name without package, as getFile returns it.
     */
    public void setFile(String s);
}

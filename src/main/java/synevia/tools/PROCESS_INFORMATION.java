/*
 * Plain mutable holder of four public int fields, each defaulting to zero.
 */
package synevia.tools;

class PROCESS_INFORMATION {
  public int hProcess ;
  public int hThread ;
  public int dwProcessId ;
  public int dwThreadId ;
}

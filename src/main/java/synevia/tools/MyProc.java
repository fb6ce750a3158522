/*
 * Runs a command line as a Windows process through MissingApi and forwards its combined stdout and
 * stderr to an INCPrintOut, one line at a time. The constructor starts a low-priority reader
 * thread (run) that drains the pipe into a line buffer. It also starts a watcher thread that polls
 * every 500 ms until the process ends and then calls destroy. destroy flushes any partial line,
 * reports the exit code, closes the handles and stops the reader. The stream getters return null
 * and waitFor throws, so output reaches callers only through the INCPrintOut.
 */
package synevia.tools;

import Jxe.JXEOptions;

import de.synevia.util.Tracer;

import java.io.InputStream;
import java.io.OutputStream;

class MyProc extends Process implements Runnable {
  INCPrintOut out;
  int [] phandle={0};
  /**
   * Slot 0 holds the pipe read end and slot 1 the parent's copy of the write end, as filled in by
   * MissingApi.CreateProcess.
   */
  int [] ohandle={0,0,0};
  /**
   * -9999 marks "exit code not read yet".
   */
  int exitValue=-9999;

  Thread sucker;
  MyProc(String cline,String workingDir,INCPrintOut out) {
    this.out=out;
    try{
      if(workingDir==null||workingDir.trim().length()==0)
        workingDir=".";
      Tracer.This.println("Exec:"+cline);
      // A failed start is only reported; no threads are started then.
      if(! MissingApi.CreateProcess(cline,workingDir,phandle,ohandle)){
        out.printLine("Failed to start Process");
        return;
      }

      sucker=new Thread(this);
      sucker.start();
      // polls until the process ends, then cleans up
      new Thread(new Runnable(){
           public void run(){
             // The loop stops once the process ends or destroy has cleared sucker.
             while(sucker!=null && !isTerminated()) {
               try{
                  Thread.sleep(500);
               }catch(Exception e){
                 e.printStackTrace(Tracer.This);
               }

             }
             if(sucker!=null)
               destroy();

           }
         }).start();
      sucker.setPriority(Thread.MIN_PRIORITY);
    }catch(Exception e){
      e.printStackTrace(Tracer.This);
    }
  }
  public int waitFor() throws InterruptedException{
      throw new RuntimeException("not supported");
  }
  public OutputStream getOutputStream(){
    return null;
  }

  public InputStream getInputStream(){
    return null;
  }
  public InputStream getErrorStream() {
    return null;
  }


  public boolean isTerminated() {
    // As a side effect, the exit code is cached on every poll; while the child runs, the cached
    // value is STILL_ACTIVE.
    exitValue=MissingApi.GetExitCode(phandle[0]);
    return MissingApi.IsTerminated(phandle[0]);
  }

  public int exitValue(){
    if(exitValue==-9999)
      exitValue=MissingApi.GetExitCode(phandle[0]);
    return exitValue;
  }



  StringBuffer buffer=new StringBuffer(200);
  int timeout=10;
  String privateRead(){
    try{

      String c= MissingApi.ReadChars(ohandle[0]);
      timeout=10;
      // An empty read counts as end of output only once the process has ended; otherwise the empty
      // string makes the inner loop in run fall through to another pass.
      if(c.length()==0 && isTerminated())
        return "";
      return c;
    }catch(Exception e){
	e.printStackTrace(Tracer.This);
    }
    return "";
  }
  public  void run(){
    while(!isTerminated()&&timeout>0){
      char c=00;
      String s;
      while((s=privateRead()).length()>0){
        for(int n =0;n<s.length();n++){
          c=s.charAt(n);
          if(out!=null) {
            // A newline emits the buffered line. Characters below space other than tab, such as
            // '\r', are dropped, so CRLF output yields clean lines.
            if(c=='\n') {
              out.printLine(buffer.toString());
              buffer.setLength(0);
            }else if (c=='\t') {
              buffer.append(JXEOptions.CreateTabString(8));
            }else if (c>=' ') {
              buffer.append(c);
            }
          } else {
            buffer.append(c);
          }
        }
      }
    }
  }

  public void destroy(){
    try{
      Thread.sleep(500);
    }catch(Exception e){
      e.printStackTrace(Tracer.This);
    }
    if(!isTerminated()){
      MissingApi.TerminateProcess(phandle[0],1);
      exitValue=1;
    }
    Tracer.This.println("exitValue:"+exitValue);
    if (buffer.length()>0) {
      out.printLine(buffer.toString());
    }
    out.processTerminated(exitValue);
    MissingApi.Close(phandle[0],ohandle[0],ohandle[1]);
    if(sucker!=null){
      sucker.stop();
      sucker=null;
      // Re-reads the exit code after the reader has stopped. If it is still the sentinel, -2 is
      // stored instead.
      exitValue=exitValue();
      if(exitValue==-9999){
        exitValue=-2;
      }
    }

  }
}

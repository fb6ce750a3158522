/*
 * Wraps another Process and forwards waiting, streams and the exit value to it. destroy first
 * writes the byte 'c' to the path that VFile.ResolveName gives for "#process/" plus the handle,
 * and waits 500 ms. It then destroys the wrapped process. If the first step fails, the failure is
 * only written to the Tracer.
 */
package synevia.tools;

import BriteZo.VFile;

import de.synevia.util.Tracer;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class ConsoleProc extends Process
{
 Process	p;
 int handle;
 String wDir	= ".";
 
 ConsoleProc( Process org ){
  p	= org;
  }
  
public int waitFor()
						throws
							InterruptedException
  {
   return p.waitFor();
  }

public OutputStream getOutputStream()
  {
  return p.getOutputStream();
  }// getOutputStream()

public InputStream getInputStream()
  {
   return p.getInputStream();
  }// getInputStream()
  
  public InputStream getErrorStream()
{
  return p.getErrorStream();
  }// getErrorStream()

public int exitValue()
  {
  return p.exitValue();
  }
  
public void destroy()
  {
   Tracer.This.println("**** destroying "+ handle );
   try{
   FileOutputStream f	= new FileOutputStream(VFile.ResolveName("#process/"+handle));
   f.write( 'c' );
   f.flush();
   f.close();
   Thread.sleep(500);
   }catch(Exception e){
    e.printStackTrace( Tracer.This );
    }
   if (handle != 0 && handle != -1){
    }
	p.destroy();
  }
}

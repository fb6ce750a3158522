/*
 * Declares native bindings to Win32 process, pipe and handle calls, along with their constant
 * values, and wraps a few of them for callers in this package. CreateProcess builds an anonymous
 * pipe and makes an inheritable copy of its write end. It starts a command with that end as the
 * child's stdout and stderr, and hands back the process handle and both pipe ends through caller
 * arrays. ReadChars then drains the read end, and GetExitCode and IsTerminated poll the child's
 * status. Close cancels pending I/O and releases the three handles once the caller is finished.
 */
package synevia.tools;

import de.synevia.util.Tracer;

import java.awt.Window;

public class MissingApi {

   static native int FindExecutable(String a,String b,StringBuffer c);
   static native int CreateFile(String fname,int acc,int share,SECURITY_ATTRIBUTES sa,int fmode,int  oflag,int temp);
   static native int CreateNamedPipe(String pipeName,int openMode,int pipeMode,int maxInstances,int outBufSize,int inBufSize,int defaultTimeout,SECURITY_ATTRIBUTES sa);

   static native int SetFilePointer(int fhandle,int low,int[] high,int position);


   /**
    * The slot is seeded with STILL_ACTIVE, so if the native call leaves the array untouched the
    * process is reported as still running.
    */
   public static int GetExitCode(int phandle){
     int val[]={STILL_ACTIVE};
     GetExitCodeProcess(phandle,val);
     return val[0];
   }


   static native boolean GetExitCodeProcess(int phandle,int[]exit);

   /**
    * A process whose real exit code happens to equal STILL_ACTIVE (259) would also be reported as
    * running here.
    */
   public static boolean IsTerminated(int phandle){
       return GetExitCode(phandle)!=STILL_ACTIVE;
   }
   /**
    * Shared out-parameter that receives the byte count of each ReadChars call; it is guarded by
    * the lock on buff.
    */
   public static int [] dontCare  ={0};

   public static byte [] buff=new byte[1024];
   /**
    * Returns at most 1020 bytes per call, decoded with the platform default charset. The read and
    * the string construction happen under one lock because buff and dontCare are static and shared
    * by all callers.
    */
   public static String ReadChars(int ohandle){
     synchronized(buff){

	ReadFile(ohandle,buff,1020,dontCare,null);
	return new String(buff,0,dontCare[0]);
     }
   }

   /**
    * Pending I/O on the read handle is cancelled before that handle is closed. ohandle, ihandle
    * and phandle are closed here.
    */
   public static void Close(int phandle,int ohandle,int ihandle){
       Tracer.This.println("closecnacle");
       CancelIo(ohandle);
       Tracer.This.println("close0");
       CloseHandle(ohandle);
       Tracer.This.println("close1");
       CloseHandle(ihandle);
       Tracer.This.println("close2");

       CloseHandle(phandle);

   }
   public static void main(String args[]){
   }
   native static boolean FlushFileBuffers(int handle);

   public static void CreateProcessAndForget(String cline,String wDir){
   }
   public static boolean CreateProcess1(String Cmdline,  String strdir,int[] phandle, int[] ohandle) throws java.lang.Exception {
       return false;
   }

   /**
    * Callers must pass phandle with at least one slot and ohandle with at least two. On return,
    * ohandle[0] is the pipe's read end and ohandle[1] is the parent's copy of the inheritable
    * write end. Both must later be released through Close.
    */
   public static boolean CreateProcess(String Cmdline,  String strdir,int[] phandle, int[] ohandle) throws java.lang.Exception {
       boolean res =false;
       try{
       STARTUPINFO sinfo = new STARTUPINFO();
       int [] readHandle={0};
       int [] dupHandle={0};
       int [] writeHandle={0};
       int  hSaveStdout=0;
       int  hSaveStderr=0;
       // The current standard handles are saved so that they can be set back after the child has
       // been launched.
       hSaveStdout = GetStdHandle(STD_OUTPUT_HANDLE);
       hSaveStderr = GetStdHandle(STD_ERROR_HANDLE);


       // Requests a pipe buffer of 64500+500 = 65000 bytes.
       CreatePipe(readHandle,writeHandle,new SECURITY_ATTRIBUTES(),64500+500);

       // make an inheritable copy of the pipe's write end for the child
       boolean fSuccess = DuplicateHandle(GetCurrentProcess(),
                    writeHandle[0],
                    GetCurrentProcess(),
                    dupHandle,
                    0,
                    true,
                    DUPLICATE_SAME_ACCESS);
       if (!fSuccess) {
          Tracer.This.println("========= failed to duplicate ");
       }
       // The non-inheritable original is closed, and the inheritable duplicate takes its place in
       // writeHandle.
       CloseHandle(writeHandle[0]);
       writeHandle[0]=dupHandle[0];


       sinfo.hStdInput=0;
       // The child's stdout and stderr share the same pipe end, so both streams reach the reader
       // interleaved in one byte stream.
       sinfo.hStdOutput=writeHandle[0];
       sinfo.hStdError=writeHandle[0];
       SetCommTimeouts(readHandle[0],new COMMTIMEOUTS());
       PROCESS_INFORMATION pinfo = new PROCESS_INFORMATION();

       // inheritHandles is true so that the child receives the duplicated write end.
       // CREATE_NEW_CONSOLE gives the child a console of its own.
       res = CreateProcess(null,
			   Cmdline,
			   new SECURITY_ATTRIBUTES(),
			   new SECURITY_ATTRIBUTES(),
			   true,
			   CREATE_NEW_CONSOLE,
			   0,           
			   strdir,      
			   sinfo, 
			   pinfo);


       Tracer.This.println("-------CreateProcess returned:"+res);
       // The thread handle is not needed, so it is closed at once; the process keeps running.
       CloseHandle(pinfo.hThread);
       phandle[0]=pinfo.hProcess;

       ohandle[0]=readHandle[0];
       ohandle[1]=writeHandle[0];
       // When either restore fails, false is returned even though phandle and ohandle have already
       // been filled in.
       if(! SetStdHandle(STD_ERROR_HANDLE,hSaveStderr))
	 return false;

       if(! SetStdHandle(STD_OUTPUT_HANDLE,hSaveStdout))
	 return false;

  }catch(Exception e){
    e.printStackTrace();
  }
  return res;
}

   static int FILE_ATTRIBUTE_TEMPORARY = 256;
   /**
    * Integer.MIN_VALUE sets only the top bit, the same bit pattern as the unsigned value used by
    * Win32.
    */
   static int GENERIC_READ = Integer.MIN_VALUE;
   static int GENERIC_WRITE = 1073741824;
   static int FILE_SHARE_READ = 1;
   static int FILE_SHARE_WRITE = 2;
   static int FILE_SHARE_DELETE = 4;
   static int CREATE_NEW = 1;
   static int CREATE_ALWAYS = 2;
   static int STILL_ACTIVE = 259;
   static int STD_INPUT_HANDLE = -10;
   static int STD_OUTPUT_HANDLE = -11;
   static int STD_ERROR_HANDLE = -12;
   static int PIPE_ACCESS_INBOUND = 1;
   static int PIPE_ACCESS_OUTBOUND = 2;
   static int PIPE_ACCESS_DUPLEX = 3;
   static int PIPE_CLIENT_END = 0;
   static int PIPE_SERVER_END = 1;
   static int PIPE_WAIT = 0;
   static int PIPE_NOWAIT = 1;
   static int PIPE_READMODE_BYTE = 0;
   static int PIPE_READMODE_MESSAGE = 2;
   static int PIPE_TYPE_BYTE = 0;
   static int PIPE_TYPE_MESSAGE = 4;
   static int PIPE_UNLIMITED_INSTANCES = 255;
   static int DUPLICATE_SAME_ACCESS = 2;
   static int CREATE_NEW_CONSOLE = 16;
   static int DETACHED_PROCESS = 8;
   static int STARTF_USESHOWWINDOW = 1;
   static int STARTF_USESIZE = 2;
   static int STARTF_USEPOSITION = 4;
   static int STARTF_USECOUNTCHARS = 8;
   static int STARTF_USEFILLATTRIBUTE = 16;
   static int STARTF_RUNFULLSCREEN = 32;
   static int STARTF_FORCEONFEEDBACK = 64;
   static int STARTF_FORCEOFFFEEDBACK = 128;
   static int STARTF_USESTDHANDLES = 256;
   static int STARTF_USEHOTKEY = 512;
   static short SW_HIDE = 0;
   static short SW_SHOWNORMAL = 1;
   static short SW_NORMAL = 1;
   static short SW_SHOWMINIMIZED = 2;
   static short SW_SHOWMAXIMIZED = 3;
   static short SW_MAXIMIZE = 3;
   static short SW_SHOWNOACTIVATE = 4;
   static short SW_SHOW = 5;
   static short SW_MINIMIZE = 6;
   static short SW_SHOWMINNOACTIVE = 7;
   static short SW_SHOWNA = 8;
   static short SW_RESTORE = 9;
   static short SW_SHOWDEFAULT = 10;
   static short SW_MAX = 10;
   static short SW_PARENTCLOSING = 1;
   static short SW_OTHERZOOM = 2;
   static short SW_PARENTOPENING = 3;
   static short SW_OTHERUNZOOM = 4;

   native static int GetStdHandle(int ehandle);

   native static boolean SetStdHandle(int ehandle,int val);

   native static boolean SetCommTimeouts(int handle,COMMTIMEOUTS ctimeout);

   native static boolean AllocConsole();
   native static boolean FreeConsole();

   native static boolean CreateProcess(String appName, String cmdLine, SECURITY_ATTRIBUTES procAttr, SECURITY_ATTRIBUTES threadAttr, boolean inheritHandles, int creationFlags, int environment, String currentDir, STARTUPINFO sinfo, PROCESS_INFORMATION pinfo);

   native static int GetCurrentProcess();
   native static int GetCurrentProcessId();

   native static int GetCurrentThread();
   native static int GetCurrentThreadId();
   native static boolean  TerminateProcess(int proc,int exitval);
   native static boolean CancelIo(int h);
   native static boolean CloseHandle(int h);
   public native static boolean DuplicateHandle(int sourceProcessHandle, int sourceHandle, int targetProcessHandle, int[]targetHandle, int DesiredAccess, boolean InheritHandle, int Options);


   native static boolean ShowWindow(int handle,int mode);
   public static void ShowWindow(Window w){
   }
   public static void ShowWindowNoActivate(Window w){
   }
   native static int GetSystemDirectory(StringBuffer s,int len);


   native static boolean SetCurrentDirectory(String s);
   native static int GetCurrentDirectory(int s1, StringBuffer s2);
   native static int GetFullPathName(String a , int b,StringBuffer s,int p);

   native static int WaitForMultipleObjects( int nCount,int[]pHandle, boolean fWaitAll, int timeout);

   native   static boolean  CreatePipe( int[] hReadPipe, int[] hWritePipe, SECURITY_ATTRIBUTES sa, int size);
   native   static boolean  ReadFile(int  hfile, Object buffer, int len, int[] dword, OVERLAPPED overlapped);

   native   static int WaitForSingleObject(int handle, int timeout);
   native static boolean  PeekNamedPipe(int  hReadPipe,Object bu,int size,int[] dword,int[] avail,int[] nastwa);



}

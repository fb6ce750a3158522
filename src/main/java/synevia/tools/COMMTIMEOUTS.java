/*
 * Holds five public timeout settings; the read interval defaults to -1 and all the others to zero.
 */
package synevia.tools;

class COMMTIMEOUTS
{
   public int ReadIntervalTimeout=-1;
   public int ReadTotalTimeoutMultiplier=0;
   public int ReadTotalTimeoutConstant=0;
   public int WriteTotalTimeoutMultiplier=0;
   public int WriteTotalTimeoutConstant=0;
}

/*
 * Exposes the internal buffer and count; the array constructor adopts an array as written data.
 */
package synevia.tools;

import java.io.ByteArrayOutputStream;

class MyBA extends ByteArrayOutputStream{
  public MyBA(){
  }
  public MyBA(byte[]b){
    buf=b;
    count=b.length;
  }
  public byte[] getBuf(){
    return buf;
  }
  public int getCount(){
    return count;
  }
}

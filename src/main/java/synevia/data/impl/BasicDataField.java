/*
 * Keeps one field value as a string and converts it on every read. Numbers are parsed from the
 * trimmed text, dates are tried in yyyy-mm-dd form and then with a looser parse, and each setter
 * stores the text form of its value.
 */
package synevia.data.impl;

import java.sql.Date;

import synevia.data.IDataField;

public class BasicDataField implements IDataField
{
 String s	= "";
 
 public String getStringValue()
 {
  return s;
 }
 
 public int getIntValue()
 {
  try{
   return Integer.parseInt(s.trim());
   }catch(NumberFormatException e){
    // Text that does not parse, such as "abc", returns Integer.MIN_VALUE. getDoubleValue below
    // does the same.
    return Integer.MIN_VALUE;
   }
 }
 public double getDoubleValue()
 {
  try{
   return Double.valueOf(s.trim()).doubleValue();
   }catch(NumberFormatException e){
    return Integer.MIN_VALUE;
   }
 }
  public Date getDateValue()
 {
  try{
   return Date.valueOf(s);
   }catch(IllegalArgumentException e){
   }
  // This is reached only when the text is not in yyyy-mm-dd form. The method returns null when
  // neither parse accepts it.
  try{
   return new Date(Date.parse(s));
   }catch(IllegalArgumentException e){
    return null;
   }
 }

 public void setStringValue(String s)
 {
  this.s	= s;
 }
 
 public void setIntValue(int i)
 {
  s	= ""+i;
 }
 
 public void setDoubleValue(double d)
 {
  s	= ""+d;
 }
 
 public void setDateValue(Date d)
 {
  s	= d.toString();
 }
}

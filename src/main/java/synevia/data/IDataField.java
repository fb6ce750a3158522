package synevia.data;

import java.sql.Date;

/**
 * One value of a record, readable and writable as text, number or date.
 */
public interface IDataField
{
 public String getStringValue();
 public int getIntValue();
 public double getDoubleValue();
 public Date getDateValue();
 public void setStringValue(String s);
 public void setIntValue(int i);
 public void setDoubleValue(double d);
 public void setDateValue(Date d);
}

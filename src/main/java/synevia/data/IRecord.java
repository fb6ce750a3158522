/*
 * Declares a record whose fields can be reached either by position or by string id, with typed
 * getters and setters for text, int, double and date values in both forms. Each field is also
 * described by IFieldMetaInfo, which can be fetched for one field or for all fields together.
 */
package synevia.data;

import java.sql.Date;
import java.util.Enumeration;

import synevia.collections.NCArray;

/**
 * A record: fields reached by index or by id, described by their IFieldMetaInfo.
 */
public interface IRecord
{
 public IDataField getField(String id);
 public IDataField getFieldAt(int idx);
 public Enumeration enumerate();
 public int getColumnCount();
 /**
  * This overload returns the meta info of all fields at once as an NCArray; the two below return a
  * single entry by id or by index.
  */
 public NCArray getMetaInfo();
 public IFieldMetaInfo getMetaInfo(String id);
 public IFieldMetaInfo getMetaInfo(int index);
 public IRecord copy();
 public String getStringValue(int idx);
 public int getIntValue(int idx);
 public double getDoubleValue(int idx);
 public Date getDateValue(int idx);
 public String getStringValue(String id);
 public int getIntValue(String id);
 public double getDoubleValue(String id);
 public Date getDateValue(String id);
 public void setStringValue(int idx, String value);
 public void setIntValue(int idx, int value);
 public void setDoubleValue(int idx, double value);
 public void setDateValue(int idx, Date value);
 public void setStringValue(String id, String value);
 public void setIntValue(String id, int value);
 public void setDoubleValue(String id, double value);
 public void setDateValue(String id, Date value);
}

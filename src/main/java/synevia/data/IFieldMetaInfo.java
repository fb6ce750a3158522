package synevia.data;

/**
 * Describes one field of a record: id, label, type and how it is edited.
 */
public interface IFieldMetaInfo
{
 public String getId();
 public String getLabelString();
 public void setLabelString(String newLabel);
 public int getPrefHeight();
 public void setPrefHeight(int h);
 public int getPrefLength();
 public void setPrefLength(int h);
 public int getMaxLength();
 public void setMaxLength(int l);
 public int getType();
 public int getPreferredEditingSupport();
 public String[] getPossibleValues();
 public void setPossibleValues(String s[]);
}

package de.synevia.util.xml;

/**
 *  DataSet
 */
public interface DataSet {
    /**
     * Получить значение поля
     *
     * @param name название поля
     */
    public String getField(String name);

    /**
     * Записать поле
     *
     * @param name название поля
     * @param value значение поля
     */
    public void putField(String name, String value);


    /**
     * Количество полей
     */
    public int getFieldCount();


    /**
     *  Получить имена полей
     */
    public XMLIterator getFieldNames();
}

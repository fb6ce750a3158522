/*
 * Callback interface with one method receiving a total and a free memory amount.
 */
package de.synevia.util.memwatchdog;

public interface LowMemoryConditionListener
{
    public void lowMemory(long totalMem, long freeMem);
}

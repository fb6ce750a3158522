package norberia.swing;

/*** usually containers inside "container" components (e.g. JScrollPane, JTabbedPane etc.)
  *     will be wrapped by an "ExternalContainer" Icon -- the problem is that the model
  *     will be enriched by handles to delegate and interlink their behaviour intelligently.
  *     
  *     With Implementors of this Interface (e.g. container snippets, tables and trees)
  *     this is not always necessary
  */
public interface DoNotWrapContent
{
}

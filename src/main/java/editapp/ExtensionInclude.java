/*
 * Empty public class with no fields or methods.
 */
package editapp;

public class ExtensionInclude {

}

/*
 * Declares a public class in the access package with no members.
 */
package norberia.access;

public class IGUIBuilderAccess
{
}

/*
 * Mutable data holder for a file, include/exclude filter strings and two flags.
 */
package de.synevia.anyj;

class DeploymentEntry 
{
    String file;
    String includeFilter = "all";
    String excludeFilter = ".diff;.last;.anyj";
    boolean recurse = true;
    boolean enabled = true;
}

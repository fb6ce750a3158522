/*
 * Declares the contract for template engines, whose methods expand template directories into a
 * workspace path and fill source text from a Hashtable environment that can be built from an
 * ISelectedContext.
 */
package editapp.templates;

import de.synevia.anyj.jwidgets.ISelectedContext;

import java.util.Hashtable;

/**
 * Defines an interface for a template engine to create
 * source files from templates.
 **/
public interface ITemplateEngine
{
	public String[] getAvailableEnvVars ();

	public abstract String instantiateTemplateDir(String templateDir,
		String workSpacePath);

	/**
	 * Overload of the two-argument form with an extra name argument.
	 */
	public abstract String instantiateTemplateDir(String templateDir,
		String workSpacePath, String name);

	public abstract Hashtable getDefaultTemplateValues(String sourceFile,
		String templateFile);

	public abstract String insertEnvVars(String sourceText, Hashtable ht);

	public abstract Hashtable buildEnvironment(ISelectedContext context);

	/**
	 * Overload of the two-argument insertEnvVars that also receives the selection context.
	 */
	public abstract String insertEnvVars(String sourceText, Hashtable env,
		ISelectedContext context);

}

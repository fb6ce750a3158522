/*
 * Loads a plain-text configuration file of "key value" lines and applies each entry to the running
 * editor's settings: classpaths, debug options, file-list select paths, beans, run configurations,
 * output directory, user properties and files to open. processConf first parses the whole file
 * into two parallel vectors. dispatchProperties then walks them in file order, so a later line can
 * add to or overwrite an earlier one, and keys it does not recognise are ignored. After the last
 * entry the run/debug and compile/build settings are each applied once. One shared instance is
 * created on the first call to This().
 */
package de.synevia.anyj.application;

import BriteZo.VFile;

import de.synevia.anyj.AJCompileAndBuild;
import de.synevia.anyj.AJRunDebug;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import plugins.IBPlugin;

public class PropertyDispatcher

{

	static PropertyDispatcher This;

	public static PropertyDispatcher This()

	{

		if (This == null) This = new PropertyDispatcher();

		return This;

	}

	public void processConf(String fileName)

		throws Exception

	{

		// Any failure, including a missing file, is printed and rethrown here, so callers see the
		// declared exception.
		try

		{

			DataInputStream in =

				new DataInputStream(new FileInputStream(fileName));

			String line = null;

			Vector keys = new Vector();

			Vector values = new Vector();

			while ((line = in.readLine()) != null)

			{

				String value = "";

				String key = "";

				// Splits at the first space only, so the value may contain spaces: "mainclassargs
				// -x -y" gives key "mainclassargs" and value "-x -y". Lines with no space, or
				// starting with a space (index 0), are skipped.
				int i = line.indexOf(" ");

				if (i > 0)

				{

					key = line.substring(0, i);

					value = line.substring(i + 1, line.length());

					keys.addElement(key);

					// Keys and values are added together, so index n of both vectors belongs to
					// the same line; each value passes through NCStringUtilities.Replace with
					// "(_$" and "($" first.
					values.addElement(

						NCStringUtilities.Replace(value, "(_$", "($"));

				}

			}

			in.close();

			dispatchProperties(keys, values);

		}

		catch (Exception ex)

		{

			ex.printStackTrace();

			throw ex;

		}

	}

	/**
	 * Appends toAdd to a path list unless VFile.ContainsPathDir finds it there. Both strings are
	 * expanded with environment variables only for that check, and the result keeps the unexpanded
	 * form. Example: "a.jar" plus "b.jar" gives "a.jar" + File.pathSeparator + "b.jar".
	 */
	String addIfNotPresent(String path, String toAdd)

	{

		String realpath = EditApp.App.getTemplateEngine().insertEnvVars(path, null);

		String realadd = EditApp.App.getTemplateEngine().insertEnvVars(toAdd, null);

		if (VFile.ContainsPathDir(realpath, realadd))

			return path;

		else

			return path + File.pathSeparator + toAdd;

	}

	void dispatchProperties(Vector keys, Vector values)

	{

		for (int n = 0; n < keys.size(); n++)

		{

			String key = (String) keys.elementAt(n);

			String value = "" + values.elementAt(n);

			// Copy with '/' turned into the platform separator, used by mainclasswdir,
			// requiredlibrary, outputdir and show; the other keys use the raw value.
			String valueSepReplace =

				value.replace('/', File.separatorChar);

			if (key.equals("classpath"))

			{

				EditApp.App.setCompileClasspath(

					"" + values.elementAt(n));

				EditApp.App.setDebugClasspath("" + values.elementAt(n));

			} else if (key.equals("selectpath"))

			{

				String val =

					EditApp.App.insertEnvVars("" + values.elementAt(n), null);

				// selectpath holds several paths joined by "|", split after environment variables
				// are expanded.
				Vector v = NCStringUtilities.SplitSeparatedString("|", val);

				String[] s = new String[v.size()];

				for (int i = 0; i < v.size(); i++)

					s[i] = (String) v.elementAt(i);

				EditApp.App.jol.getFileList().setSelectPath(s);

			} else if (key.equals("mainclass"))

			{

				// Each debug key fills one of the four setDebugOptions slots and passes null in
				// the other three.
				EditApp.App.setDebugOptions(

					"" + values.elementAt(n),

					null,

					null,

					null);

			} else if (key.equals("mainclasswdir"))

			{

				EditApp.App.setDebugOptions(

					null,

					valueSepReplace,

					null,

					null);

			} else if (key.equals("mainclassargs"))

			{

				EditApp.App.setDebugOptions(

					null,

					null,

					null,

					"" + values.elementAt(n));

			} else if (key.equals("requiredlibrary"))

			{

				Tracer.This.println(

					"requiredlib PRE:"

						+ EditApp.App.getCompileClasspath());

				Tracer.This.println(

					"            ADD:"

						+ valueSepReplace

						+ "___VALUE:"

						+ value);

				EditApp.App.setCompileClasspath(

					addIfNotPresent(

						"" + EditApp.App.getCompileClasspath(),

						valueSepReplace));

				Tracer.This.println(

					"requiredlib PAST:"

						+ EditApp.App.getCompileClasspath());

				EditApp.App.setDebugClasspath(

					addIfNotPresent(

						"" + EditApp.App.getDebugClasspath(),

						valueSepReplace));

			} else if (key.equals("addbean"))

			{

				IBPlugin.This.addBeanClass("" + values.elementAt(n));

			} else if (key.equals("addrunconfig"))

			{

				// Current run/debug settings are applied before the new run configuration is
				// created from the value.
				AJRunDebug.This.applyBtn_actionPerformed(null);

				AJRunDebug.This.createConfig("" + values.elementAt(n));

			} else if (key.equals("outputdir"))

			{

				AJCompileAndBuild.This.getOutputTxt().setText(

					valueSepReplace);

			} else if (key.equals("show"))

			{

				EditApp.App.browse(

					new File(

						EditApp.App.getTemplateEngine().insertEnvVars(valueSepReplace, null)));

			} else if (key.equals("addenv"))

			{

				try

				{

					String keyVal = "" + values.elementAt(n);

					keyVal = keyVal.trim();

					// addenv values have the form "name=>value", split at the first "=>";
					// "tomcat=>c:/tc" stores name "tomcat" with the value's '/' turned into the
					// platform separator. Without "=>" substring gets -1 and throws, and the catch
					// below only prints it, so the entry is skipped.
					keyVal =

						keyVal.replace('/', File.separatorChar);

					String k =

						keyVal.substring(0, keyVal.indexOf("=>"));

					String v =

						keyVal.substring(

							keyVal.indexOf("=>") + 2,

							keyVal.length());

					EditApp

						.App

						.getOptions()

						.putUserProp(k, v);

					Tracer.This.println("** PUTRUSERPROP:" + k + "=>" + v);

					Tracer.This.println(

						"   test:"

							+ EditApp

								.App

								.getUserProperties()

								.get(

								"tomcat"));

				} catch (Exception ex)

				{

					ex.printStackTrace();

				}

			}

			else if (key.equals("vm"))

			{

				EditApp.App.setDebugOptions(

					null,

					null,

					"" + values.elementAt(n),

					null);

			}

		}

		// Applied once after all entries so the collected settings take effect together.
		AJRunDebug.This.applyBtn_actionPerformed(null);

		AJCompileAndBuild.This.applyBtn_actionPerformed(null);

	}

	/**
	 * Manual test entry point reading a fixed local file.
	 */
	public static void main(String[] args)

	{

		try

		{

			This().processConf("c:\\temp\\conftest\\conf.txt");

		} catch (Exception ex)

		{

			ex.printStackTrace();

		}

	}

}

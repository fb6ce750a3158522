/*
 * Keeps string properties under lower-cased keys, loaded from a key=value file or from
 * java.util.Properties, and returns values with $name and $(name) references expanded. Raw values
 * live in tab and expanded values are cached in proc; every change through setProperty or
 * appendProperties drops that cache. Keys that cannot be resolved are remembered in unknown, so
 * each one reaches the log only once. getSpecProperty adds a fallback lookup that shortens a
 * dotted qualifier until a key is found.
 */
package de.synevia.util.xml;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

public class PropertyManager implements DataSet
{
	/**
	 * Raw values keyed by lower-cased name.
	 */
	protected Hashtable tab = new Hashtable();
	/**
	 * Cache of expanded values; only values without unresolved references are stored.
	 */
	protected Hashtable proc = new Hashtable();
	/**
	 * Keys already reported as missing.
	 */
	protected Hashtable unknown = new Hashtable();
	protected Log log = null;

	public PropertyManager()
	{
	}

	public PropertyManager(Log _log)
	{
		setLog(_log);
	}

	public void setLog(Log _log)
	{
		log = _log;
	}

	protected Log getLog()
	{
		return log;
	}

	public String getField(String name)
	{
		return getProperty(name);
	}

	public void putField(String name, String value)
	{
		setProperty(name, value);
	}

	public int getFieldCount()
	{
		return tab.size();
	}

	public XMLIterator getFieldNames()
	{
		return getKeys();
	}

	public XMLIterator getKeys()
	{
		return tab.keys();
	}
	protected void info(String s)
	{
		if (log != null)
			log.info(s);
	}

	/**
	 * Parses the file with a small state machine: 0 before a key, 1 inside the key, 2 after '=', 3
	 * inside the value. Spaces, tabs and CR are kept only inside the value, so "my key = a b"
	 * stores mykey as "a b" after trimming. A line is stored only if it reached state 3, so a key
	 * without '=' or with an empty value is dropped.
	 */
	public void readProperties(String fname)
	{
		try
		{
			if (new File(fname).exists())
			{
				FileInputStream in = new FileInputStream(fname);
				try
				{

				// Starting with a blank makes the first pass simply read the first byte.
				int ch = (int)' ';
				int state = 0;
				StringBuffer b = new StringBuffer();
				String key = null;
				String val = null;
				do
				{
					switch (ch)
					{
						case 13:
						case 9:
						case (int)' ':
							if (state > 2)
								b.append((char)ch);
							ch = in.read();
							break ;
						case 10:
						{
							if (state == 3)
							{
								val = b.toString();
								tab.put(key.toLowerCase(), val.trim());
							}
							b.setLength(0);
							state = 0;
							ch = in.read();
							break ;
						}
						// '!' or '#' starts a comment anywhere, even inside a value, and the
						// newline where the skip stops then ends the line as usual.
						case (int)'!':
						case (int)'#':
						{
							// skip the comment up to the end of line or file
							while ((ch = in.read()) != 10 && ch != -1)
								;
							break ;
						}
						// Only the first '=' after a key splits the line; any other '=' is skipped
						// and does not reach the value.
						case (int)'=':
							if (state == 1)
							{
								key = b.toString();
								b.setLength(0);
								state = 2;
							}
							ch = in.read();
							break ;
						default:
							// The first visible character moves state 0 to 1 and state 2 to 3; odd
							// states only collect characters.
							if ((state & 1) == 0)
								state++;
							b.append((char)ch);
							ch = in.read();
					}
				} while (ch != -1);

				// Stores a last line that has no closing newline.
				if (state == 3)
				{
					val = b.toString();
					tab.put(key.toLowerCase(), val.trim());
				}
				}
				finally
				{
					in.close();
				}
				return ;
			}
		}
		catch (Exception ex)
		{
		}
		// A missing file and any read error both end here.
		throw new IllegalArgumentException("properties file \"" + new File(fname).getAbsolutePath() + "\" not accessible");
	}

	public String expandPropertyValue(String val)
	{
		return expandProperty(null, val);
	}
	protected String expandProperty(String key, String val)
	{
		if (val == null)
		{
			val = tab.getField(key);
			if (val == null)
				return val;
		}

		String oval = val;
		boolean dirty = false;
		int idx = 0;
		// $(name) takes the name up to ')' or the end, $x takes a single character as the name,
		// and "$$" is left unchanged. Names are lower-cased and resolved through getProperty, so
		// references expand recursively. With a=x, both "$(a)y" and "$ay" give "xy".
		while ((idx = val.indexOf((int)'$', idx)) >= 0)
		{
			if (val.length() > idx + 1 && val.charAt(idx + 1) != (int)'$')
			{
				int start = idx + 1;
				int end = idx + 2;
				int renew = end;

				if (val.charAt(start) == (int)'(')
				{
					start++;
					if ((end = val.indexOf((int)')', start)) < 0)
						end = val.length();
					renew = end + 1;
				}
				if (end >= val.length())
					end = val.length();
				if (renew >= val.length())
					renew = val.length();

				String tmp = val.substring(start, end);
				tmp = tmp.toLowerCase();
				String repl = getProperty(tmp, null);
				// An unresolved reference is rewritten as $(name) and the result is not cached, so
				// a later lookup tries it again once the property exists.
				if (repl == null)
				{
					dirty = true;
					repl = "$(" + tmp + ")";
				}
				val = val.substring(0, idx) + repl + val.substring(renew);
				// Scanning resumes after the inserted text, so a replacement is not scanned again.
				idx += repl.length();
			}
			else
				idx += 2;
		}
		if (key != null && !dirty)
			proc.put(key, val);
		return val;
	}

	public DataSet toDataSet(Properties props)
	{
		Enumeration en = props.propertyNames();
		Hashtable htab = new Hashtable();
		while (en.hasMoreElements())
		{
			String key = (String)en.nextElement();
			htab.put(key.toLowerCase(), props.getProperty(key));
		}
		return htab;
	}

	/**
	 * A live view: get, getProperty and propertyNames go to this manager, with keys lower-cased,
	 * while the other Properties methods see an empty table.
	 */
	public Properties getAsProperties()
	{
		return new Properties()
		{
			public Object get(Object key)
			{
				return getProperty((String)key);
			}
			public String getProperty(String key)
			{
				return PropertyManager.this.getProperty(key.toLowerCase());
			}
			public Enumeration propertyNames()
			{
				return PropertyManager.this.getKeys();
			}
		};
	}

	public void appendProperties(Properties props)
	{
		Enumeration en = props.propertyNames();
		while (en.hasMoreElements())
		{
			String key = (String)en.nextElement();
			String val = props.getProperty(key);
			tab.put(key.toLowerCase(), val);
		}
		// Expanded values may depend on the changed entries, so the cache is dropped.
		proc = new Hashtable();
	}

	public void setProperty(String key, String value)
	{
		tab.put(key.toLowerCase(), value);
		proc = new Hashtable();
	}

	public String getProperty(String key)
	{
		key = key.toLowerCase();
		String ret = (String)proc.get(key);
		if (ret == null)
		{
			ret = expandProperty(key, null);
		}
		// A miss is logged only the first time for each key.
		if (ret == null && !unknown.containsKey(key))
		{
			unknown.put(key, key);

			info("unsuccessfull property access: " + key);
		}
		return ret;
	}

	public String getProperty(String key, String def)
	{
		String ret = getProperty(key);
		if (ret == null)
			return def;
		return ret;
	}

	public int getProperty(String key, int def)
	{
		String ret = getProperty(key);
		if (ret == null)
			return def;
		return (int)MathUtil.longValueOf(ret);
	}

	public double getProperty(String key, double def)
	{
		String ret = getProperty(key);
		if (ret == null)
			return def;
		return MathUtil.doubleValueOf(ret);
	}

	public String getSpecProperty(String key, String str)
	{
		// key must contain '#', which is replaced by str. On a miss, str is cut back to just after
		// its last remaining dot, keeping the dot. For key "x.#" and str "a.b" the keys tried are
		// "x.a.b", "x.a." and "x.", and each failed attempt is logged.
		int idx = key.indexOf((int)'#');
		String start = key.substring(0, idx);
		String end = key.substring(idx + 1);
		String ret = null;
		key = start + str + end;
		key = key.toLowerCase();
		int lidx = str.length() - 1;
		while (lidx >= 0)
		{
			if ((ret = getProperty(key)) != null)
				return ret;
			String oKey = key;
			lidx = str.lastIndexOf((int)'.', lidx - 1);
			key = start + str.substring(0, lidx + 1) + end;
			key = key.toLowerCase();

			info("unsuccessfull property access: " + oKey + ", using: " + key);
		}
		return getProperty(key);
	}

	public String getSpecProperty(String key, String str, String def)
	{
		String ret = getSpecProperty(key, str);
		if (ret == null)
			return def;
		return ret;
	}

	public int getSpecProperty(String key, String str, int def)
	{
		String ret = getSpecProperty(key, str);
		if (ret == null)
			return def;
		return (int)MathUtil.longValueOf(ret);
	}

	public double getSpecProperty(String key, String str, double def)
	{
		String ret = getSpecProperty(key, str);
		if (ret == null)
			return def;
		return MathUtil.doubleValueOf(ret);
	}
}

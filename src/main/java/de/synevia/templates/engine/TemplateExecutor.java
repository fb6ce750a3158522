package de.synevia.templates.engine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Runs a .jpl template against a context object and writes the output to a target file.
 * Text outside <% %> is copied, <%= expr %> prints the value of expr, <%@ ... %> is put verbatim
 * in front of the generated class (imports), and any other <% code %> runs as Java. The code sees
 * the context as "context" and the output as the PrintStream "os". The template becomes a class
 * implementing IContextReceiver, compiled in tmpDir with the JDK's compiler.
 */
public class TemplateExecutor {
	File tmpDir, template, target;
	Object context;

	public TemplateExecutor(String tmpDir) {
		this.tmpDir = new File(tmpDir);
	}
	public void setFiles(File template, File target, Object context) {
		this.template = template;
		this.target = target;
		this.context = context;
	}
	/**
	 * Returns true once the target is written. A template that does not compile throws a
	 * TemplateExecutionException with the compiler's messages.
	 */
	public boolean execute() throws Exception {
		tmpDir.mkdirs();
		File src = File.createTempFile("Tpl", ".java", tmpDir);
		String clz = src.getName().substring(0, src.getName().length() - 5);
		try {
			String source = generate(new String(Files.readAllBytes(template.toPath())), clz);
			PrintStream ps = new PrintStream(new FileOutputStream(src), false, "UTF-8");
			ps.print(source);
			ps.close();
			JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
			StandardJavaFileManager fm = compiler.getStandardFileManager(null, null, null);
			StringWriter msg = new StringWriter();
			boolean ok = compiler.getTask(msg, fm, null,
					Arrays.asList(new String[] {"-encoding", "UTF-8", "-nowarn", "-d", tmpDir.getAbsolutePath(),
						"-cp", System.getProperty("java.class.path")}),
					null, fm.getJavaFileObjects(new File[] {src})).call().booleanValue();
			fm.close();
			if (!ok)
				throw new TemplateExecutionException(template + ":\n" + msg);
			URLClassLoader loader = new URLClassLoader(new URL[] {tmpDir.toURI().toURL()}, getClass().getClassLoader());
			try {
				IContextReceiver receiver = (IContextReceiver) loader.loadClass(clz).newInstance();
				PrintStream os = new PrintStream(new FileOutputStream(target));
				try {
					receiver.receiveContext(context, os);
				} finally {
					os.close();
				}
			} finally {
				loader.close();
			}
			return true;
		} finally {
			src.delete();
			File[] out = tmpDir.listFiles();
			if (out != null)
				for (File f : out)
					if (f.getName().startsWith(clz + ".") || f.getName().startsWith(clz + "$"))
						f.delete();
		}
	}
	static String generate(String tpl, String clz) {
		StringBuffer head = new StringBuffer(), body = new StringBuffer();
		int pos = 0;
		while (pos < tpl.length()) {
			int start = tpl.indexOf("<%", pos);
			if (start < 0)
				start = tpl.length();
			body.append("os.print(\"").append(quote(tpl.substring(pos, start))).append("\");\n");
			if (start == tpl.length())
				break;
			int end = tpl.indexOf("%>", start);
			if (end < 0)
				throw new TemplateExecutionException("<% without %> at " + start);
			String code = tpl.substring(start + 2, end);
			if (code.startsWith("="))
				body.append("os.print(").append(code.substring(1)).append(");\n");
			else if (code.startsWith("@"))
				head.append(code.substring(1)).append("\n");
			else
				body.append(code).append("\n");
			pos = end + 2;
		}
		return head + "public class " + clz + " implements de.synevia.templates.engine.IContextReceiver {\n"
			+ "public void receiveContext(Object context, java.io.PrintStream os) throws Exception {\n"
			+ body + "}\n}\n";
	}
	static String quote(String s) {
		StringBuffer res = new StringBuffer(s.length());
		for (int n = 0; n < s.length(); n++) {
			char c = s.charAt(n);
			if (c == '\n')
				res.append("\\n");
			else if (c == '\r')
				res.append("\\r");
			else {
				if (c == '"' || c == '\\')
					res.append('\\');
				res.append(c);
			}
		}
		return res.toString();
	}
}

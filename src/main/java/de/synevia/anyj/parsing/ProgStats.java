/*
 * Holds counts of parsed program constructs in public integer fields, derives ratios from them,
 * and prints them. The counters start at zero, so they have to be filled before either dump method
 * is called. The ratio methods and dump(INCPrintOut) all read the same fields, and rd4 is a
 * separate static formatting helper.
 */
package de.synevia.anyj.parsing;

import synevia.tools.INCPrintOut;

public class ProgStats {
    /**
     * Pads or cuts to four decimals without rounding, e.g. 1.5 gives "1.5000" and 0.123456 gives
     * "0.1234". NaN is returned unchanged.
     */
    public static String rd4(double d) {
	String res=""+d;
	// Scientific notation is turned into plain digits first, e.g. 1.0E-5 becomes "0.000010" and is
	// then cut to "0.0000".
	if (res.indexOf('E')>=0) res=java.math.BigDecimal.valueOf(d).toPlainString();
	int i=res.lastIndexOf(".");
	if (res.equals("NaN")) return res;
	if (i<0) return res+".0000";
	// miss counts the dot and the digits after it, so 5 means four decimals. For "1.5", i is 1 and
	// miss starts at 2, so three zeros are appended.
	for (int miss=res.length()-i; miss<5; miss++) res+="0";
	// Extra digits are dropped from the end one at a time, which truncates instead of rounding.
	for (int miss=res.length()-i; miss>5; miss--) res=res.substring(0,res.length()-1);
	return res;
    }

    public int parseErrors=0;
    public int classDefs=0;
    public int anonymClassDefs=0;
    public int statements=0;
    public int forLoop=0;
    public int whileLoop=0;
    public int doLoop=0;
    public int ifStat=0;
    public int newCall=0;
    public int methCall=0;
    public int methDef=0;
    public int constrDef=0;
    /**
     * instanceOf is read only by iofPerStat and dump(INCPrintOut).
     */
    public int instanceOf=0;

    /**
     * Prints only the raw counters to standard output, with no ratios.
     */
    public void dump() {
	System.out.println("parseErros ="+parseErrors);
	System.out.println("classDefs ="+classDefs);
	System.out.println("anonymClassDefs = "+anonymClassDefs);
	System.out.println("statements = "+statements);
	System.out.println("forLoop = "+forLoop);
	System.out.println("whileLoop = "+whileLoop);
	System.out.println("doLoop = "+doLoop);
	System.out.println("ifStat = "+ifStat);
	System.out.println("newCall = "+newCall);
	System.out.println("methCall = "+methCall);
	System.out.println("methDef = "+methDef);
	System.out.println("constrDef = "+constrDef);
    }

    /**
     * These ratios use float division. Zero statements yields NaN or Infinity rather than an
     * exception.
     */
    public float percNew() { return ((float)newCall/statements)*100.f;}

    public float iofPerStat() { return ((float)instanceOf/statements);}

    public float mtdCallPerStat() { return ((float)methCall/statements);}

    /**
     * Counts constructors and methods together as the divisor.
     */
    public float statPerMtd() { return ((float)statements/(constrDef+methDef));}

    /**
     * Zero classDefs gives Infinity, or NaN when statements is also zero.
     */
    public float statPerCls() { return ((float)statements/classDefs);}

    /**
     * The three loop kinds are summed, e.g. 3 for, 1 while and 1 do out of 50 statements give
     * 10.0.
     */
    public float percLoop() { return ((float)(forLoop+whileLoop+doLoop)/statements)*100.f;}

    public float percIf() { return ((float)ifStat/statements)*100.f;}

    /**
     * Unlike dump(), this version also reports instanceof uses and the derived ratios.
     */
    public void dump(INCPrintOut out) {
	// Ratios are concatenated as float strings, so they are not cut to four decimals like rd4
	// output.
	out.printLine("========================================================================");
	out.printLine("Parse Errors        = "+parseErrors);
	out.printLine("Classes             = "+classDefs);
	out.printLine("Statements (LOC)    = "+statements);
	out.printLine("For Loops           = "+forLoop);
	out.printLine("While Loops         = "+whileLoop);
	out.printLine("Do Loops            = "+doLoop);
	out.printLine("If Statements       = "+ifStat);
	out.printLine("Calls of 'new XY()' = "+newCall);
	out.printLine("Method Calls        = "+methCall);
	out.printLine("Methods             = "+methDef);
	out.printLine("Constructors        = "+constrDef);
	out.printLine("Uses of instanceof  = "+instanceOf);
	out.printLine("");
	out.printLine("Percentage values:");
	out.printLine("New Statements  : "+percNew()+"%");
	out.printLine("If Statements   : "+percIf()+"%");
	out.printLine("Loop Statements : "+percLoop()+"%");
	out.printLine("");
	out.printLine("Misc values:");
	// The "Lines" figures are statement counts divided by classes or methods.
	out.printLine("AVG Lines/Class : "+statPerCls());
	out.printLine("AVG Lines/Method: "+statPerMtd());
	out.printLine("AVG MethodCalls per Statement: "+mtdCallPerStat());
	out.printLine("AVG InstanceOf per Statement : "+iofPerStat());
	out.printLine("");
    }
}

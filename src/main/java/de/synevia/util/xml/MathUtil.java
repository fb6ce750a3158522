package de.synevia.util.xml;

/**
 * Utility functions for mathematics as well as type conversion functions.
 */
public class MathUtil {

    /** Shared character buffer for number to string conversions. */
    private static final char[] strValBuf = new char[30];

    /** logarithm of decimal base. */
    private static final double decLogBase = Math.log(10.0);

    /** Limit up to which further digits are accumulated. */
    private static final long maxLongDiv10 = Long.MAX_VALUE / 10;

    /***************************************************************
    *** Integer value converters
    ***************************************************************/

    /**
    * Returns the long value of the given string.
    * Conversion stops at first occurrence of a non-numeric character.
    */
    public static long longValueOf(String str) {
        // Leading characters up to ' ' are skipped, then one optional sign. Null, "" and text
        // without digits all give 0.
        int strln;
        if (str == null || (strln = str.length()) == 0)
            return 0;

        long lval = 0;
        int idx = 0;
        boolean sign = false;

        // The length is known to be non-zero here. Past the end ch is set to 0, which stops every
        // loop below.
        char ch = str.charAt(idx);

        while (idx < strln && ch <= ' ') ch = (++idx < strln ? str.charAt(idx) : 0); //while
        if (ch == '-') {
            ch = (++idx < strln ? str.charAt(idx) : 0);
            sign = true;
        } //if
        else if (ch == '+')
            ch = (++idx < strln ? str.charAt(idx) : 0);

        while (ch >= '0' && ch <= '9') {
            // The value is built as a negative number so that Long.MIN_VALUE, whose magnitude has
            // no positive long, can be parsed; the sign flips only at the end. Digits beyond the
            // long range wrap around without an error.
            lval = (lval * 10) - ch + '0';
            ch = (++idx < strln ? str.charAt(idx) : 0);
        } //while

        return sign ? lval : -lval;
    } //longValueOf

    /**
    * Returns the long value of the given byte array. The bytes are
    * converted as char values, i.e. this function is particularly
    * suited for String bytes as returned by String().getBytes();
    */
    public static long longValueOf(byte[] str) {
        return str == null ? 0 : longValueOf(str, 0, str.length);
    } //longValueOf

    /**
    * Returns the long value of the given byte array's subarray specified by
    * begin and end. The bytes are converted to char values, i.e. this func-
    * tion is particularly suited for String bytes as returned by
    * String().getBytes();
    */
    public static long longValueOf(byte[] str, int idx, int strln) {
        // idx is the first index and strln the exclusive end, not a length; equal bounds give 0.
        if (str == null || strln == idx)
            return 0;

        long lval = 0;
        boolean sign = false;

        byte ch = str[idx];

        while (idx < strln && ch <= ' ') ch = (++idx < strln ? str[idx] : 0); //while
        if (ch == '-') {
            ch = (++idx < strln ? str[idx] : 0);
            sign = true;
        } //if
        else if (ch == '+')
            ch = (++idx < strln ? str[idx] : 0);

        while (ch >= '0' && ch <= '9') {
            lval = (lval * 10) - ch + '0';
            ch = (++idx < strln ? str[idx] : 0);
        } //while

        return sign ? lval : -lval;
    } //longValueOf

    /** Size of the cache for integer to string conversions. */
    protected static final int INT_STRING_BUFFER_MAX = 10000;
    /** Cache for integer to string conversions. */
    protected static final String intStrings[] = new String[INT_STRING_BUFFER_MAX];

    /**
    * Returns the string representation of the given long value.
    */
    public static String stringValueOf(long val) {
        // Values 0 to 9999 are cached. The cache is read without the lock, and a racing writer can
        // only store an equal string.
        boolean isbuf = val >= 0 && val < INT_STRING_BUFFER_MAX;
        int ival = (int)val;
        if (isbuf && intStrings[ival] != null)
            return intStrings[ival];

        synchronized (strValBuf) { // the shared buffer is not thread-safe (!)
            int idx = strValBuf.length;
            char[] buf = strValBuf;
            boolean sign;

            // Positive values are negated so all digit work stays on the negative side, which also
            // covers Long.MIN_VALUE. val % 10 then lies in -9..0, hence '0' - digit. Example: 42
            // becomes -42, writing '2' then '4'.
            if (!(sign = val < 0))
                val = -val;

            while (val <= -10) {
                idx--;
                buf[idx] = (char)('0' - val % 10);
                val /= 10;
            } //while
            idx--;
            buf[idx] = (char)('0' - val);

            if (sign) {
                idx--;
                buf[idx] = '-';
            } //if

            String res = new String(buf, idx, strValBuf.length - idx);
            
            if (isbuf) intStrings[ival] = res;
            return res;
        } //sync
    } //stringValueOf

    /**
    * Returns the string representation of the given long number and store
    * it as bytes.
    *
    * @return the number of bytes required.
    */
    public static int stringValueOf(byte[] buf, int bpos, long val) {
        if (val == 0) {
            buf[bpos] = 48;
            return 1;
        } //if

        // Digits are first written right-aligned ending at bpos + 29 and then moved down to bpos,
        // so any non-zero value needs buf to reach that index. Only the length of strValBuf is
        // used, so no lock is taken.
        int idx = strValBuf.length;
        boolean sign;

        if (!(sign = val < 0))
            val = -val;

        while (val <= -10) {
            idx--;
            buf[bpos + idx] = (byte)('0' - val % 10);
            val /= 10;
        } //while
        idx--;
        buf[bpos + idx] = (byte)('0' - val);

        if (sign) {
            idx--;
            buf[bpos + idx] = 45;
        } //if

        int len = strValBuf.length - idx;

        // Example: -7 is written as "-7" at bpos+28..29, copied to bpos, and 2 is returned.
        System.arraycopy(buf, bpos + idx, buf, bpos, len);
        return len;
    } //stringValueOf

    /***************************************************************
    *** Floating point value converters
    ***************************************************************/

    /**
    * Returns the decimal logarithm of the absolute value, i.e.
    * floor(getCardinality(1000)) == 3, but floor(getCardinality(999.999)) == 2
    */
    public static double getCardinality(double val) {
        // Zero gives negative infinity and NaN gives NaN.
        return Math.log10(Math.abs(val));
    } //getCardinality

    /**
    * Returns the double value of the given string.
    * Conversion stops at first occurrence of a non-numeric character.
    * This function is similar to Double.valueOf but will scale the result
    * to the highest digit of accuracy, and does not throw any exceptions.
    *
    * @see #doubleValueOf(String,int)
    */
    public static double doubleValueOf(String str)
        { return doubleValueOf(str, 8); }

    /**
    * Returns the double value of the given string.
    * Conversion stops at first occurrence of a non-numeric character.
    * This function is similar to Double.valueOf but will scale the result
    * to the (digits+1) digit of accuracy, and does not throw any exceptions.
    *
    * @param str Valid text representation of a double value.
    * @param digits Decides the number of {top,lower} digits to round by.
    * If &lt;=0 no rounding will occur
    */
    public static double doubleValueOf(String str, int digits) {
        int strln;
        if (str == null || (strln = str.length()) == 0)
            return 0.0;

        long lval = 0;
        double base = 10.0;
        double divby = 1.0;
        int idx = 0;
        int exp = 0;

        char ch = str.charAt(0);

        while (idx < strln && ch <= ' ') ch = (++idx < strln ? str.charAt(idx) : 0); //while
        // The sign is carried in divby. Example: "-12.5" ends with lval 125 and divby -10, giving
        // -12.5.
        if (ch == '-') {
            ch = (++idx < strln ? str.charAt(idx) : 0);
            divby = -1.0;
        } //if
        else if (ch == '+')
            ch = (++idx < strln ? str.charAt(idx) : 0);

        // Digits are stored only while lval is below maxLongDiv10.
        while (ch >= '0' && ch <= '9' && lval < MathUtil.maxLongDiv10) {
            lval = (lval * 10) + ch - '0';
            ch = (++idx < strln ? str.charAt(idx) : 0);
        } //while

        // Once the limit is hit, further integer digits are not stored but each divides divby by
        // 10, so lval / divby is scaled up by the same power of ten. A following fraction is not
        // read.
        if (lval >= MathUtil.maxLongDiv10) {
            while (ch >= '0' && ch <= '9') {
                ch = (++idx < strln ? str.charAt(idx) : 0);
                divby /= 10;
            } //while
        } //if
        else if (ch == '.' || ch == ',') {
            // A comma is accepted as the decimal separator as well as a point.
            ch = (++idx < strln ? str.charAt(idx) : 0);
            while (ch >= '0' && ch <= '9' && lval < MathUtil.maxLongDiv10) {
                lval = (lval * 10) + ch - '0';
                ch = (++idx < strln ? str.charAt(idx) : 0);
                divby *= 10;
            } //while
        } //else if

        double val = divby == 1.0 ? lval : lval / divby;

        // An exponent is read only after a non-zero mantissa. A negative exponent switches the
        // base to 0.1, e.g. "1.5e-3" gives 1.5 * 0.1^3.
        if (lval != 0 && (ch == 'e' || ch == 'E')) {
            ch = (++idx < strln ? str.charAt(idx) : 0);
            if (ch == '-') {
                ch = (++idx < strln ? str.charAt(idx) : 0);
                base = 0.1;
            } //if
            else if (ch == '+')
                ch = (++idx < strln ? str.charAt(idx) : 0);

            while (ch >= '0' && ch <= '9') {
                exp = exp * 10 + ch - '0';
                ch = (++idx < strln ? str.charAt(idx) : 0);
            } //while

            val *= Math.pow(base, exp);
        } //if

        // Rounds to digits+1 significant digits. For 123.456789 and digits 2 the cardinality
        // floors to 2, fakt is 10^0 and the result is 123; with the default 8 it stays 123.456789.
        // Zero gives fakt Infinity and 0 * Infinity is NaN; Math.round(NaN) is 0 and 0 / Infinity
        // keeps 0.
        if (digits > 0) {
            double decdig = getCardinality(val);
            double fakt = Math.pow(10, digits - Math.floor(decdig));

            val = Math.round(val * fakt) / fakt;
        } //if

        return val;
    } //doubleValueOf

    /**
    * Returns the double value of the given string.
    * Conversion stops at first occurrence of a non-numeric character.
    * This function is similar to Double.valueOf but will scale the result
    * to the highest digit of accuracy, and does not throw any exceptions.
    */
    public static double doubleValueOf(byte[] str)
        { return str == null ? 0 : doubleValueOf(str, 0, str.length, 11); }

    /**
    * Returns the double value of the given string.
    * Conversion stops at first occurrence of a non-numeric character.
    * This function is similar to Double.valueOf but will scale the result
    * to the (digits+1) digit of accuracy, and does not throw any exceptions.
    *
    * @param digits Decides the number of {top,lower} digits to round by.
    * If &lt;=0 no rounding will occur
    */
    public static double doubleValueOf(byte[] str, int digits) {
        return str == null ? 0 : doubleValueOf(str, 0, str.length, digits);
    } //doubleValueOf

    /**
    * Returns the double value of the given byte-array subarray defined by
    * begin and end.
    * Conversion stops at first occurrence of a non-numeric character.
    * This function is similar to Double.valueOf but will scale the result
    * to the (digits+1) digit of accuracy, and does not throw any exceptions.
    */
    public static double doubleValueOf(byte[] str, int idx, int strln)
        { return str == null ? 0 : doubleValueOf(str, idx, strln, 11); }

    /**
    * Returns the double value of the given byte-array subarray defined by
    * begin and end.
    * Conversion stops at first occurrence of a non-numeric character.
    * This function is similar to Double.valueOf but will scale the result
    * to the (digits+1) digit of accuracy, and does not throw any exceptions.
    *
    * @param digits Decides the number of {top,lower} digits to round by.
    * If &lt;=0 no rounding will occur
    */
    public static double doubleValueOf(byte[] str, int idx, int strln, int digits) {
        // Same rules as the String version. The byte overloads without a digits argument round
        // with 11 instead of 8.
        if (str == null || strln == idx)
            return 0.0;

        long lval = 0;
        double base = 10.0;
        double divby = 1.0;
        int exp = 0;

        byte ch = str[idx];

        while (idx < strln && ch <= ' ') ch = (++idx < strln ? str[idx] : 0); //while
        if (ch == '-') {
            ch = (++idx < strln ? str[idx] : 0);
            divby = -1.0;
        } //if
        else if (ch == '+')
            ch = (++idx < strln ? str[idx] : 0);

        while (ch >= '0' && ch <= '9' && lval < MathUtil.maxLongDiv10) {
            lval = lval * 10 + ch - '0';
            ch = (++idx < strln ? str[idx] : 0);
        } //while

        if (lval >= MathUtil.maxLongDiv10) {
            while (ch >= '0' && ch <= '9') {
                ch = (++idx < strln ? str[idx] : 0);
                divby /= 10;
            } //while
        } //if
        else if (ch == '.' || ch == ',') {
            ch = (++idx < strln ? str[idx] : 0);
            while (ch >= '0' && ch <= '9' && lval < MathUtil.maxLongDiv10) {
                lval = lval * 10 + ch - '0';
                ch = (++idx < strln ? str[idx] : 0);
                divby *= 10;
            } //while
        } //else if

        double val = divby == 1.0 ? lval : lval / divby;

        if (lval != 0 && (ch == 'e' || ch == 'E')) {
            ch = (++idx < strln ? str[idx] : 0);
            if (ch == '-') {
                ch = (++idx < strln ? str[idx] : 0);
                base = 0.1;
            } //if
            else if (ch == '+')
                ch = (++idx < strln ? str[idx] : 0);

            while (ch >= '0' && ch <= '9') {
                exp = exp*10 + ch - '0';
                ch = (++idx < strln ? str[idx] : 0);
            } //while

            val *= Math.pow(base, exp);
        } //if

        if (digits > 0) {
            double decdig = getCardinality(val);
            double fakt = Math.pow(10, digits - Math.floor(decdig));

            val = Math.round(val * fakt) / fakt;
        } //if

        return val;
    } //doubleValueOf

    /**
    * Returns the string representation of the given double value,
    * using 12 digits and an exponential threshold of 12.
    */
    public static String stringValueOf(double val)
        { return stringValueOf(val, 12, 12); }

    /**
    * Returns the string representation of the given double value.
    * The rndby parameter defines the number of decimals that will be
    * taken into account.
    *
    * @param val the value to be converted to its string representation.
    * @param rndby the number of decimals to write.
    *
    * @see #stringValueOf(double,int,int)
    */
    public static String stringValueOf(double val, int rndby) {
        return stringValueOf(val, rndby, 12);
    } //stringValueOf

    /**
    * Returns the string representation of the given double value.
    * The rndby parameter defines the number of decimals that will be
    * taken into account.
    * The thrshld defines the limit starting at which exponential notation
    * will be used.
    *
    * @param val the value to be converted to its string representation.
    * @param rndby the number of decimals to write.
    * @param thrshld the threshold that forces notation to be exponential.
    */
    public static String stringValueOf(double val, int rndby, int thrshld) {
        synchronized (strValBuf) { // the shared buffer is not thread-safe (!)
            // Out-of-range arguments fall back to the maximum, not to 0: thrshld to 15 and rndby
            // to thrshld. This keeps lval at about 16 digits, well inside long range.
            if (thrshld < 0 || thrshld > 15)
                thrshld = 15;
            if (rndby < 0 || rndby > thrshld)
                rndby = thrshld;

            // Make sure the following is not modified (not even indirectly!)
            int idx = 0;
            char[] buf = strValBuf;
            // offs is the decimal exponent of the leading digit: 2 for 123.456 and -2 for 0.01.
            // Zero gives Integer.MIN_VALUE here and ends as lval 0, printed "0".
            int offs = (int)Math.floor(getCardinality(val));
            long lval;

            // lval holds rndby+1 significant digits, i.e. rndby-offs fraction digits. The
            // exception is a value with more integer digits than rndby but not more than thrshld:
            // it is rounded to an integer without exponent, e.g. 12345.6 with rndby 2 gives
            // "12346".
            if (offs <= rndby || offs > thrshld) {
                lval = rndby == offs ?
                    (long)((val < 0 ? -val : val) + 0.5) :
                    (long)(Math.abs(val * Math.pow(10, rndby - offs)) + 0.5);
            } //if
            else {
                rndby = offs;
                lval = (long)(Math.abs(val) + 0.5); // force rounding
            } //else

            if (lval == 0)
                return "0";

            // pos - offs counts the digits after the point, and trailing zero fraction digits are
            // dropped. Example for 123.456: lval 1234560000000 at pos 12 shrinks to 123456 at pos
            // 5, which leaves three fraction digits.
            int pos = rndby;

            while (offs < pos && lval % 10 == 0)
            {
                lval /= 10;
                pos--;
            } //while

            // A rounding carry can move one decade up. 0.09996 with rndby 2 gives lval 1000,
            // stripped to 1 at pos -1; moving pos and offs up prints "0.1".
            if (pos < 0) {
                pos++;
                offs++;
            } //if

            // Exponential form is used when offs exceeds thrshld. For values below one it is used
            // when the plain fraction would have more than thrshld+4 digits (pos - offs); 1.5e-20
            // would have 21 and becomes "1.5E-20".
            int exp = ((offs >= 0 ? offs : pos + (-offs) - 4) > thrshld ? offs : 0);
            if (exp != 0) {
                // Shortify exponential expressions (drop trailing zeroes)
                while (lval % 10 == 0)
                {
                    lval /= 10;
                    pos--;
                } //while
                // A mantissa rounded up to ten moves the exponent one decade up.
                if (pos < 0) {
                    pos++;
                    exp++;
                } //if
                // In exponential form the point always follows the first digit.
                offs = 0;
            } //if

            // Digits are written backwards, ending at index 21
            while (lval > 0) {
                // The point is written once pos-offs fraction digits are out. idx > 0 keeps a
                // point from ending an integer such as "10".
                if (pos-- == offs && idx > 0)
                    buf[21 - idx++] = '.';
                buf[21 - idx++] = (char)(lval % 10 + '0');
                lval /= 10;
            } //while

            if (offs < 0) {
                // Leading zeroes for values below one
                int bs = -1;
                while (bs != offs) {
                    --bs;
                    buf[21 - idx++] = '0';
                } //while
                buf[21 - idx++] = '.';
                buf[21 - idx++] = '0';
            } //if

            if (val < 0) {
                buf[21 - idx++] = '-';
                lval = 0 - lval;
            } //if

            int len = idx;
            if (exp != 0) {
                // Append the exponent, e.g. "E-12"
                pos = 22;
                buf[pos++] = 'E';

                if (exp < 0) {
                    buf[pos++] = '-';
                    exp = 0 - exp;
                } //if

                // pos jumps to the last exponent digit, which is written first. For 20, pos moves
                // from 23 to 24; '0' goes to 24 and '2' to 23.
                if (exp >= 10)
                    pos += (exp >= 100 ? 2 : 1);

                len += pos - 21;
                while (exp > 0) {
                    buf[pos--] = (char)(exp % 10 + '0');
                    exp /= 10;
                } //while
            } //if

            // The text starts at the last mantissa char written, e.g. "1.5E20" spans 19 to 24.
            return new String(buf, 22 - idx, len);
        } //sync
    } //stringValueOf

    /**
    * Returns the string representation of the given double value and
    * stores its bytes in the given array.
    *
    * @return the number of bytes required.
    *
    * @see #stringValueOf(byte[],int,double,int,int)
    */
    public static int stringValueOf(byte[] buf, int bpos, double val)
        { return stringValueOf(buf, bpos, val, 12, 12); }

    /**
    * Returns the string representation of the given double value and
    * stores its bytes in the given array.
    *
    * @param val the value to be converted to its string representation.
    * @param buf the byte array to hold the resulting string representation.
    *
    * @see #stringValueOf(double,int,int)
    *
    * @return the number of bytes required.
    */
    public static int stringValueOf(byte[] buf, int bpos, double val, int rndby, int thrshld) {
        if (thrshld < 0 || thrshld > 15)
            thrshld = 15;
        if (rndby < 0 || rndby > thrshld)
            rndby = thrshld;

        // Make sure the following is not modified (not even indirectly!)
        int idx = 0;
        int offs = (int)Math.floor(getCardinality(val));
        long lval;

        if (offs <= rndby || offs > thrshld) {
            lval = rndby == offs ?
                (long)((val < 0 ? -val : val) + 0.5) :
                (long)(Math.abs(val * Math.pow(10, rndby - offs)) + 0.5);
        } //if
        else {
            rndby = offs;
            lval = (long)(Math.abs(val) + 0.5); // force rounding
        } //else

        if (lval == 0) {
            buf[bpos] = 48;
            return 1;
        } //if

        int pos = rndby;

        while (offs < pos && lval % 10 == 0)
        {
            lval /= 10;
            pos--;
        } //while

        if (pos < 0) {
            pos++;
            offs++;
        } //if

        int exp = ((offs >= 0 ? offs : pos + (-offs) - 4) > thrshld ? offs : 0);
        if (exp != 0) {
            // Shortify exponential expressions (drop trailing zeroes)
            while (lval % 10 == 0)
            {
                lval /= 10;
                pos--;
            } //while
            if (pos < 0) {
                pos++;
                exp++;
            } //if
            offs = 0;
        } //if

        // The mantissa is written backwards ending at the original bpos+21 and the exponent after
        // it up to bpos+26. buf must reach that far even for short results; no shared buffer is
        // used, so no lock.
        bpos += 21;
        while (lval > 0) {
            if (pos-- == offs && idx > 0)
                buf[bpos - idx++] = '.';
            buf[bpos - idx++] = (byte)(lval % 10 + '0');
            lval /= 10;
        } //while

        if (offs < 0) {
            // Leading zeroes for values below one
            int bs = -1;
            while (bs != offs) {
                --bs;
                buf[bpos - idx++] = '0';
            } //while
            buf[bpos - idx++] = '.';
            buf[bpos - idx++] = '0';
        } //if

        if (val < 0) {
            buf[bpos - idx++] = '-';
            lval = 0 - lval;
        } //if

        int len = idx;
        if (exp != 0) {
            // Append the exponent, e.g. "E-12"
            pos = 1;
            buf[bpos + pos++] = 'E';

            if (exp < 0) {
                buf[bpos + pos++] = '-';
                exp = 0 - exp;
            } //if

            if (exp >= 10)
                pos += (exp >= 100 ? 2 : 1);

            len += pos;
            while (exp > 0) {
                buf[bpos + pos--] = (byte)(exp % 10 + '0');
                exp /= 10;
            } //while
        } //if

        // Moves the text from its first char down to the original bpos. System.arraycopy copes
        // with the overlapping ranges.
        System.arraycopy(buf, bpos - idx + 1, buf, bpos - 21, len);
        return len;
    } //stringValueOf


    /**
    * Returns the boolean value of the given string. Empty strings will
    * be considered as 'false', as will the string representation of the
    * value 0 (zero).
    */
    public static boolean booleanValueOf(String val) {
        // Only null, "", "false" in any case, "0" and "0.0" are false. Anything else, such as "no"
        // or " 0", is true.
        return (val != null && val.length() > 0 &&
            !val.equalsIgnoreCase("false") && !val.equals("0") && !val.equals("0.0"));
    } //booleanValueOf


    /** Test entry-point. */
    public static void main(String[] args) {
        float menge = 0.01F;
        menge = (float) (Math.round(menge*10000.0)/10000.0d);
        String val = MathUtil.stringValueOf(menge, 5);
        System.err.println("xxx " + menge + ": \"" + val + "\"");
        menge = 0.001F;
        menge = (float) (Math.round(menge*10000.0)/10000.0d);
        val = MathUtil.stringValueOf(menge, 5);
        System.err.println("yyy " + menge + ": \"" + val + "\"");

        menge = (float) MathUtil.doubleValueOf("0.01");
        System.err.println("0.01: \"" + menge + "\"");
        menge = (float) (Math.round(menge*10000.0)/10000.0d);
        System.err.println("0.01: \"" + menge + "\"");
    } //main

} //class MathUtil

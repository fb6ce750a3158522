/*
 * Serves bytes from an array. `primitiveRead` returns each byte as an unsigned value, advances
 * `actIndex` and the column, and counts a line on LF. It maps every other control byte except CR
 * and tab to a space, and returns the `InputObject.EOF` value past the end.
 */
package Jack;

public class ByteStringInputStream extends StringInputStream {
	static final long serialVersionUID = 7162625831330844465L;

	byte[] bs;
	/**
	 * True for every byte below 32 except CR, LF and tab.
	 */
	static boolean[] Filter = new boolean[256];
	static {
		for(int i=0;i<32;i++) Filter[i] = true;
		Filter[13] =     //CR
		Filter[10] =     //NL
		Filter[9]  = false; //Tab
		}
		
	public ByteStringInputStream(byte[] bs){
		super((String)null);
		this.bs = bs;
		}

	public int primitiveRead() {
		int ret = -1;
		ByteStringInputStream iss = this;
		if(iss.actIndex<0)throw new RuntimeException("actindex < 0 :"+iss.actIndex);
		if(iss.actIndex >= iss.bs.length){
			return InputObject.EOF.intValue();
			}
		// The mask gives 0 to 255, so high bytes are returned as they are rather than as negative
		// values.
		int c = bs[actIndex] & 0xFF;
		actIndex++;
		col++;
		if(c == '\n') {
			line++;
			lastLength[llCnt & 0x7]=col;
			llCnt++;
			col =0;
			}
		if(c < ' '  // = 32
		  && c != '\r'
		  && c != '\t'
		  && c != '\n'
		) {
			c = ' ';
			}
		ret = c;
		return ret;
		}

	}

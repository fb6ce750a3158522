/*
 * Turns AWT key presses into small serializable values that describe a key code plus Shift, Ctrl,
 * Alt and Meta state, so they can serve as hash table keys. equals and hashCode fold Alt and Meta
 * into one modifier and ignore keyChar. On Solaris both constructors clear Meta. toString caches a
 * readable name made of modifier words and the result of getKeyText. getKeyText maps key codes to
 * names through Toolkit properties with English defaults, and getKeyModifiersText does the same
 * for modifier masks.
 */
package Jxe;

import de.synevia.util.Tracer;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.Serializable;

import synevia.tools.Platforms;

public class KeyboardEvent implements Serializable {

	/**
	 * When true, the KeyEvent constructor traces the event's char, code, resulting name and
	 * modifier mask.
	 */
	static public boolean KEYDEBUG = false;

	public boolean shift;

	public boolean control;

	public boolean meta;

	public boolean alt;

	/**
	 * AWT virtual key code such as KeyEvent.VK_A; equals and hashCode compare it together with the
	 * modifier flags.
	 */
	public int key;

	/**
	 * Typed character, set only by the KeyEvent constructor; the other constructor leaves it at
	 * the zero char, and equals and hashCode never read it.
	 */
	public char keyChar;

	static public String special = "{}[]@\\~&|\"'";

	/**
	 * Cache for toString; being transient it is null after deserialization and is rebuilt on the
	 * next toString call.
	 */
	transient String ts;

	static final long serialVersionUID = 7162625831330845069L;

	/**
	 * Creates KeyboardEvent with the given parameters
	 * 
	 * @param _shift
	 *            shift modifier
	 * @param _control
	 *            control modifier
	 * @param _alt
	 *            alt modifier
	 * @param _meta
	 *            meta modifier
	 * @param _key
	 *            the key that has been pressed.
	 */
	public KeyboardEvent(boolean _shift, boolean _control, boolean _alt,
			boolean _meta, int _key) {
		shift = _shift;
		control = _control;
		// Meta is dropped on Solaris, so events created there never carry it.
		if (Platforms.IsSolaris()) {
			meta = false;
		} else
			meta = _meta;
		alt = _alt;
		key = _key;
	}

	/**
	 * Constructs a <code>KeyboardEvent</code>
	 * 
	 * @param e
	 *            the <code>KeyEvent</code> that got fired by the GUI
	 */
	public KeyboardEvent(KeyEvent e) {
		shift = e.isShiftDown();
		control = e.isControlDown();
		meta = e.isMetaDown();
		// The same Solaris rule as in the other constructor, applied after the event's modifier
		// state has been read.
		if (Platforms.IsSolaris())
			meta = false;
		alt = e.isAltDown();
		// For KEY_TYPED events AWT reports VK_UNDEFINED here, so only keyChar identifies such a
		// key.
		key = e.getKeyCode();
		keyChar = e.getKeyChar();
		if (KEYDEBUG) {
			Tracer.This.println("KeyEvent keyChar:" + keyChar + " keyCode:"
					+ key + " ==>" + toString() + " modifiers"
					+ e.getModifiers());
		}
	}

	/**
	 * Returns true if <code>ke</code> specifys the same event as <code>this</code>
	 * 
	 * @param ke
	 *            KeyboardEvent that may be the same as <code>this</code>.
	 * @return true if <code>ke</code> specifys the same event as <code>this</code>,
	 *         false otherwise.
	 */
	public boolean equals(Object ke) {
		// Example: Ctrl+Alt+S equals Ctrl+Meta+S because both sides fold to one Alt-or-Meta flag,
		// while Ctrl+S and Ctrl+Shift+S differ on shift.
		KeyboardEvent k = (KeyboardEvent) ke;
		return ((k != null) && (k.key == key) && k.control == control
				&& ((k.meta || k.alt) ? true : false) == ((meta || alt) ? true
				: false) && (k.shift == shift));
	}

	/**
	 * Returns a string with the readable name of this <code>KeyboardEvent</code>
	 * 
	 * @return a <code>String</code> with the readable name of this <code>KeyboardEvent</code>
	 */
	public String toString() {
		// Built on the first call and reused afterwards; modifiers come in the fixed order Shift,
		// Ctrl, Alt, Meta, each followed by a space, so Shift with VK_A gives "Shift A".
		if (ts == null) {
			StringBuffer s = new StringBuffer(30);
			if (shift)
				s.append("Shift ");
			if (control)
				s.append("Ctrl ");
			if (alt)
				s.append("Alt ");
			if (meta) {
				s.append("Meta ");
			}
			s.append(getKeyText(key));
			ts = s.toString();
		}
		return ts;
	}

	/**
	 * Gives back a hash code for this KeyboardEvent To use this class in a HashTable.
	 * 
	 * @return A hashCode
	 */
	public int hashCode() {
		// Ctrl and Shift each multiply by their own prime; Meta and Alt share Alt's, as in equals,
		// so Alt bindings keep the hash under which a saved keymap table holds them.
		// VK_A (65) with Ctrl and Shift gives 65*2*3 = 390.
		return key * (control ? 2 : 1) * (shift ? 3 : 1)
				* ((meta || alt) ? 7 : 1);
	}

	/**
	 * An own implementation of the getKeyText method.
	 * 
	 * @param keyCode
	 *            the KeyCode from the KeyEvent
	 * @return an uniform string-representation for that keycode, looked up via the
	 *         TRYST.* toolkit properties.
	 * 
	 */
	public static String getKeyText(int keyCode) {
		// VK_0 to VK_9 and VK_A to VK_Z have the same codes as the ASCII digits and capital
		// letters, so the cast yields the name directly, e.g. 65 gives "A".
		if (keyCode >= KeyEvent.VK_0 && keyCode <= KeyEvent.VK_9
				|| keyCode >= KeyEvent.VK_A && keyCode <= KeyEvent.VK_Z) {
			return String.valueOf((char) keyCode);
		}
		int index;
		// Comma, period, slash, semicolon, equals, both brackets and backslash also have key codes
		// equal to their characters, so the match returns the character itself; VK_MINUS is not in
		// this string and gets its name in the switch below.
		if ((index = ",./;=[\\]".indexOf(keyCode)) >= 0) {
			return String.valueOf((char) keyCode);
		}
		// Each case asks Toolkit.getProperty for a TRYST.* key and receives the English default
		// given here when that property is not set.
		switch (keyCode) {
		case KeyEvent.VK_MINUS:
			return Toolkit.getProperty("TRYST.minus", "Minus");
		case KeyEvent.VK_SPACE:
			return Toolkit.getProperty("TRYST.space", "Space");
		case KeyEvent.VK_CANCEL:
			return Toolkit.getProperty("TRYST.cancel", "Cancel");
		case KeyEvent.VK_BACK_SPACE:
			return Toolkit.getProperty("TRYST.backSpace", "Backspace");
		case KeyEvent.VK_TAB:
			return Toolkit.getProperty("TRYST.tab", "Tab");
		case KeyEvent.VK_ENTER:
			return Toolkit.getProperty("TRYST.enter", "Enter");
		case KeyEvent.VK_PAGE_UP:
			return Toolkit.getProperty("TRYST.pgup", "Page Up");
		case KeyEvent.VK_PAGE_DOWN:
			return Toolkit.getProperty("TRYST.pgdn", "Page Down");
		case KeyEvent.VK_END:
			return Toolkit.getProperty("TRYST.end", "End");
		case KeyEvent.VK_HOME:
			return Toolkit.getProperty("TRYST.home", "Home");
		case KeyEvent.VK_LEFT:
			return Toolkit.getProperty("TRYST.left", "Left");
		case KeyEvent.VK_UP:
			return Toolkit.getProperty("TRYST.up", "Up");
		case KeyEvent.VK_RIGHT:
			return Toolkit.getProperty("TRYST.right", "Right");
		case KeyEvent.VK_DOWN:
			return Toolkit.getProperty("TRYST.down", "Down");
		case KeyEvent.VK_GREATER:
			return Toolkit.getProperty("TRYST.greater", "Greater");
		case KeyEvent.VK_CIRCUMFLEX:
			return Toolkit.getProperty("TRYST.circumflex", "Circumflex");
		case KeyEvent.VK_QUOTEDBL:
			return Toolkit.getProperty("TRYST.quoteDbl", "Double Quote");
		case KeyEvent.VK_LESS:
			return Toolkit.getProperty("TRYST.Less", "Less");
		case KeyEvent.VK_UNDERSCORE:
			return Toolkit.getProperty("TRYST.underscore", "Underscore");
		case KeyEvent.VK_DOLLAR:
			return Toolkit.getProperty("TRYST.dollar", "Dollar");
		case KeyEvent.VK_COLON:
			return Toolkit.getProperty("TRYST.colon", "Colon");
		case KeyEvent.VK_EXCLAMATION_MARK:
			return Toolkit.getProperty("TRYST.exclamationMark",
					"Exclamation Mark");
		case KeyEvent.VK_ASTERISK:
			return Toolkit.getProperty("TRYST.asterisk", "Asterisk");
		case KeyEvent.VK_AMPERSAND:
			return Toolkit.getProperty("TRYST.ampersand", "Ampersand");
		case KeyEvent.VK_LEFT_PARENTHESIS:
			return Toolkit.getProperty("TRYST.leftParenthesis",
					"Left Parenthesis");
		case KeyEvent.VK_RIGHT_PARENTHESIS:
			return Toolkit.getProperty("TRYST.rightParenthesis",
					"Right Parenthesis");
		case KeyEvent.VK_NUMBER_SIGN:
			return Toolkit.getProperty("TRYST.numberSign", "Number Sign");
		case KeyEvent.VK_PLUS:
			return Toolkit.getProperty("TRYST.plus", "Plus");
		case KeyEvent.VK_BRACELEFT:
			return Toolkit.getProperty("TRYST.braceLeft", "Left Brace");
		case KeyEvent.VK_BRACERIGHT:
			return Toolkit.getProperty("TRYST.braceRight", "Right Brace");
		// The arithmetic keypad keys get NumPad-prefixed defaults, which keeps them apart from the
		// main-row Minus and Plus names and the "/" returned above.
		case KeyEvent.VK_MULTIPLY:
			return Toolkit.getProperty("TRYST.multiply", "NumPad *");
		case KeyEvent.VK_DIVIDE:
			return Toolkit.getProperty("TRYST.divide", "NumPad /");
		case KeyEvent.VK_SUBTRACT:
			return Toolkit.getProperty("TRYST.subtract", "NumPad -");
		case KeyEvent.VK_DECIMAL:
			return Toolkit.getProperty("TRYST.decimal", "NumPad .");
		case KeyEvent.VK_ADD:
			return Toolkit.getProperty("TRYST.add", "NumPad +");
		case KeyEvent.VK_SEPARATOR:
			return Toolkit.getProperty("TRYST.separator", "NumPad ,");
		// VK_UNDEFINED, VK_CONTEXT_MENU and VK_WINDOWS break out instead of returning, so they end
		// in the unknown-code text after the numpad check.
		case KeyEvent.VK_UNDEFINED:
			break;
		case KeyEvent.VK_DEAD_GRAVE:
			return Toolkit.getProperty("TRYST.deadGrave", "Dead Grave");
		case KeyEvent.VK_DEAD_ACUTE:
			return Toolkit.getProperty("TRYST.deadAcute", "Dead Acute");
		case KeyEvent.VK_DEAD_CIRCUMFLEX:
			return Toolkit.getProperty("TRYST.deadCircumflex",
					"Dead Circumflex");
		case KeyEvent.VK_DEAD_TILDE:
			return Toolkit.getProperty("TRYST.deadTilde", "Dead Tilde");
		case KeyEvent.VK_DEAD_MACRON:
			return Toolkit.getProperty("TRYST.deadMacron", "Dead Macron");
		case KeyEvent.VK_DEAD_BREVE:
			return Toolkit.getProperty("TRYST.deadBreve", "Dead Breve");
		case KeyEvent.VK_DEAD_ABOVEDOT:
			return Toolkit.getProperty("TRYST.deadAboveDot", "Dead Above Dot");
		case KeyEvent.VK_DEAD_DIAERESIS:
			return Toolkit
					.getProperty("TRYST.deadDiaeresis", "Dead Diaeresis");
		case KeyEvent.VK_DEAD_ABOVERING:
			return Toolkit.getProperty("TRYST.deadAboveRing",
					"Dead Above Ring");
		case KeyEvent.VK_DEAD_DOUBLEACUTE:
			return Toolkit.getProperty("TRYST.deadDoubleAcute",
					"Dead Double Acute");
		case KeyEvent.VK_DEAD_CARON:
			return Toolkit.getProperty("TRYST.deadCaron", "Dead Caron");
		case KeyEvent.VK_DEAD_CEDILLA:
			return Toolkit.getProperty("TRYST.deadCedilla", "Dead Cedilla");
		case KeyEvent.VK_DEAD_OGONEK:
			return Toolkit.getProperty("TRYST.deadOgonek", "Dead Ogonek");
		case KeyEvent.VK_DEAD_IOTA:
			return Toolkit.getProperty("TRYST.deadIota", "Dead Iota");
		case KeyEvent.VK_DEAD_VOICED_SOUND:
			return Toolkit.getProperty("TRYST.deadVoicedSound",
					"Dead Voiced Sound");
		case KeyEvent.VK_DEAD_SEMIVOICED_SOUND:
			return Toolkit.getProperty("TRYST.deadSemivoicedSound",
					"Dead Semivoiced Sound");
		case KeyEvent.VK_AT:
			return Toolkit.getProperty("TRYST.at", "At");
		case KeyEvent.VK_INVERTED_EXCLAMATION_MARK:
			return Toolkit.getProperty("TRYST.invertedExclamationMark",
					"Inverted Exclamation Mark");
		case KeyEvent.VK_DELETE:
			return Toolkit.getProperty("TRYST.delete", "Delete");
		case KeyEvent.VK_INSERT:
			return Toolkit.getProperty("TRYST.insert", "Insert");
		case KeyEvent.VK_HELP:
			return Toolkit.getProperty("TRYST.help", "Help");
		case KeyEvent.VK_NUM_LOCK:
			return Toolkit.getProperty("TRYST.numLock", "Num Lock");
		case KeyEvent.VK_SCROLL_LOCK:
			return Toolkit.getProperty("TRYST.scrollLock", "Scroll Lock");
		case KeyEvent.VK_CAPS_LOCK:
			return Toolkit.getProperty("TRYST.capsLock", "Caps Lock");
		case KeyEvent.VK_PAUSE:
			return Toolkit.getProperty("TRYST.pause", "Pause");
		case KeyEvent.VK_ESCAPE:
			return Toolkit.getProperty("TRYST.escape", "Escape");
		case KeyEvent.VK_PRINTSCREEN:
			return Toolkit.getProperty("TRYST.printScreen", "Print Screen");
		case KeyEvent.VK_F1:
			return Toolkit.getProperty("TRYST.f1", "F1");
		case KeyEvent.VK_F2:
			return Toolkit.getProperty("TRYST.f2", "F2");
		case KeyEvent.VK_F3:
			return Toolkit.getProperty("TRYST.f3", "F3");
		case KeyEvent.VK_F4:
			return Toolkit.getProperty("TRYST.f4", "F4");
		case KeyEvent.VK_F5:
			return Toolkit.getProperty("TRYST.f5", "F5");
		case KeyEvent.VK_F6:
			return Toolkit.getProperty("TRYST.f6", "F6");
		case KeyEvent.VK_F7:
			return Toolkit.getProperty("TRYST.f7", "F7");
		case KeyEvent.VK_F8:
			return Toolkit.getProperty("TRYST.f8", "F8");
		case KeyEvent.VK_F9:
			return Toolkit.getProperty("TRYST.f9", "F9");
		case KeyEvent.VK_F10:
			return Toolkit.getProperty("TRYST.f10", "F10");
		case KeyEvent.VK_F11:
			return Toolkit.getProperty("TRYST.f11", "F11");
		case KeyEvent.VK_F12:
			return Toolkit.getProperty("TRYST.f12", "F12");
		case KeyEvent.VK_F13:
			return Toolkit.getProperty("TRYST.f13", "F13");
		case KeyEvent.VK_F14:
			return Toolkit.getProperty("TRYST.f14", "F14");
		case KeyEvent.VK_F15:
			return Toolkit.getProperty("TRYST.f15", "F15");
		case KeyEvent.VK_F16:
			return Toolkit.getProperty("TRYST.f16", "F16");
		case KeyEvent.VK_F17:
			return Toolkit.getProperty("TRYST.f17", "F17");
		case KeyEvent.VK_F18:
			return Toolkit.getProperty("TRYST.f18", "F18");
		case KeyEvent.VK_F19:
			return Toolkit.getProperty("TRYST.f19", "F19");
		case KeyEvent.VK_F20:
			return Toolkit.getProperty("TRYST.f20", "F20");
		case KeyEvent.VK_F21:
			return Toolkit.getProperty("TRYST.f21", "F21");
		case KeyEvent.VK_F22:
			return Toolkit.getProperty("TRYST.f22", "F22");
		case KeyEvent.VK_F23:
			return Toolkit.getProperty("TRYST.f23", "F23");
		case KeyEvent.VK_F24:
			return Toolkit.getProperty("TRYST.f24", "F24");
		case KeyEvent.VK_CONTEXT_MENU:
			break;
		case KeyEvent.VK_CONTROL:
			return Toolkit.getProperty("TRYST.control", "Control");
		case KeyEvent.VK_ALT:
			return Toolkit.getProperty("TRYST.alt", "Alt");
		case KeyEvent.VK_SHIFT:
			return Toolkit.getProperty("TRYST.shift", "Shift");
		case KeyEvent.VK_META:
			return Toolkit.getProperty("TRYST.meta", "Meta");
		case KeyEvent.VK_CLEAR:
			return Toolkit.getProperty("TRYST.clear", "Clear");
		case KeyEvent.VK_KANA:
			return Toolkit.getProperty("TRYST.kana", "Kana");
		case KeyEvent.VK_FINAL:
			return Toolkit.getProperty("TRYST.final", "Final");
		case KeyEvent.VK_KANJI:
			return Toolkit.getProperty("TRYST.kanji", "Kanji");
		case KeyEvent.VK_CONVERT:
			return Toolkit.getProperty("TRYST.convert", "Convert");
		case KeyEvent.VK_NONCONVERT:
			return Toolkit.getProperty("TRYST.noconvert", "No Convert");
		case KeyEvent.VK_ACCEPT:
			return Toolkit.getProperty("TRYST.accept", "Accept");
		case KeyEvent.VK_MODECHANGE:
			return Toolkit.getProperty("TRYST.modechange", "Mode Change");
		case KeyEvent.VK_ALPHANUMERIC:
			return Toolkit.getProperty("TRYST.alphanumeric", "Alphanumeric");
		case KeyEvent.VK_KATAKANA:
			return Toolkit.getProperty("TRYST.katakana", "Katakana");
		case KeyEvent.VK_HIRAGANA:
			return Toolkit.getProperty("TRYST.hiragana", "Hiragana");
		case KeyEvent.VK_FULL_WIDTH:
			return Toolkit.getProperty("TRYST.fullWidth", "Full-Width");
		case KeyEvent.VK_HALF_WIDTH:
			return Toolkit.getProperty("TRYST.halfWidth", "Half-Width");
		case KeyEvent.VK_ROMAN_CHARACTERS:
			return Toolkit.getProperty("TRYST.romanCharacters",
					"Roman Characters");
		case KeyEvent.VK_ALL_CANDIDATES:
			return Toolkit.getProperty("TRYST.allCandidates",
					"All Candidates");
		case KeyEvent.VK_PREVIOUS_CANDIDATE:
			return Toolkit.getProperty("TRYST.previousCandidate",
					"Previous Candidate");
		case KeyEvent.VK_CODE_INPUT:
			return Toolkit.getProperty("TRYST.codeInput", "Code Input");
		case KeyEvent.VK_JAPANESE_KATAKANA:
			return Toolkit.getProperty("TRYST.japaneseKatakana",
					"Japanese Katakana");
		case KeyEvent.VK_JAPANESE_HIRAGANA:
			return Toolkit.getProperty("TRYST.japaneseHiragana",
					"Japanese Hiragana");
		case KeyEvent.VK_JAPANESE_ROMAN:
			return Toolkit.getProperty("TRYST.japaneseRoman",
					"Japanese Roman");
		case KeyEvent.VK_KANA_LOCK:
			return Toolkit.getProperty("TRYST.kanaLock", "Kana Lock");
		case KeyEvent.VK_INPUT_METHOD_ON_OFF:
			return Toolkit.getProperty("TRYST.inputMethodOnOff",
					"Input Method On/Off");
		case KeyEvent.VK_CUT:
			return Toolkit.getProperty("TRYST.cut", "Cut");
		case KeyEvent.VK_COPY:
			return Toolkit.getProperty("TRYST.copy", "Copy");
		case KeyEvent.VK_PASTE:
			return Toolkit.getProperty("TRYST.paste", "Paste");
		case KeyEvent.VK_UNDO:
			return Toolkit.getProperty("TRYST.undo", "Undo");
		case KeyEvent.VK_AGAIN:
			return Toolkit.getProperty("TRYST.again", "Again");
		case KeyEvent.VK_FIND:
			return Toolkit.getProperty("TRYST.find", "Find");
		case KeyEvent.VK_PROPS:
			return Toolkit.getProperty("TRYST.props", "Props");
		case KeyEvent.VK_STOP:
			return Toolkit.getProperty("TRYST.stop", "Stop");
		case KeyEvent.VK_COMPOSE:
			return Toolkit.getProperty("TRYST.compose", "Compose");
		case KeyEvent.VK_ALT_GRAPH:
			return Toolkit.getProperty("TRYST.altGraph", "Alt Graph");

		case KeyEvent.VK_BACK_QUOTE:
			return Toolkit.getProperty("TRYST.backQuote", "Back Quote");
		case KeyEvent.VK_QUOTE:
			return Toolkit.getProperty("TRYST.quote", "Quote");
		// Keypad arrows reuse the plain arrow properties, so both forms display under the same
		// name.
		case KeyEvent.VK_KP_UP:
			return Toolkit.getProperty("TRYST.up", "Up");
		case KeyEvent.VK_KP_DOWN:
			return Toolkit.getProperty("TRYST.down", "Down");
		case KeyEvent.VK_KP_LEFT:
			return Toolkit.getProperty("TRYST.left", "Left");
		case KeyEvent.VK_KP_RIGHT:
			return Toolkit.getProperty("TRYST.right", "Right");
		case KeyEvent.VK_EURO_SIGN:
			return Toolkit.getProperty("TRYST.euro", "Euro");
		case KeyEvent.VK_WINDOWS:
			break;

		}
		// If numpad key
		if (keyCode >= KeyEvent.VK_NUMPAD0 && keyCode <= KeyEvent.VK_NUMPAD9) {
			String numpad = Toolkit.getProperty("TRYST.numpad", "NumPad");
			// The numpad codes run in the same order as VK_0 to VK_9, so the offset turns them
			// into digits, e.g. VK_NUMPAD7 gives '7' and the result "NumPad-7".
			char c = (char) (keyCode - KeyEvent.VK_NUMPAD0 + KeyEvent.VK_0);
			return numpad + "-" + c;
		}
		String unknown = Toolkit.getProperty("TRYST.unknown",
				"Unknown keyCode");
		// Remaining codes are shown in lowercase hexadecimal, e.g. VK_UNDEFINED (0) gives "Unknown
		// keyCode: 0x0" and 300 gives "Unknown keyCode: 0x12c".
		return unknown + ": 0x" + Integer.toString(keyCode, 16);
	}

	/**
	 * Returns string describing modifiers to the keyboard key.
	 * <p>
	 * Recognised modifier keys are "Meta", "Ctrl", "Alt", "Shift", "Alt Graph", "Button1". Their
	 * names are looked up via the TRYST.* toolkit properties.
	 * 
	 * @param modifiers
	 *            A modifier mask describing the modifier keys
	 * @return String describing the modifier keys, joined by '+' if multiple modifiers.
	 * 
	 */
	public static String getKeyModifiersText(int modifiers) {
		// Each set mask bit appends its name and a '+', so CTRL_MASK together with SHIFT_MASK
		// gives "Ctrl+" then "Shift+", trimmed below to "Ctrl+Shift".
		StringBuffer buf = new StringBuffer();
		if ((modifiers & KeyEvent.META_MASK) != 0) {
			buf.append(Toolkit.getProperty("TRYST.meta", "Meta"));
			buf.append("+");
		}
		if ((modifiers & KeyEvent.CTRL_MASK) != 0) {
			buf.append(Toolkit.getProperty("TRYST.control", "Ctrl"));
			buf.append("+");
		}
		if ((modifiers & KeyEvent.ALT_MASK) != 0) {
			buf.append(Toolkit.getProperty("TRYST.alt", "Alt"));
			buf.append("+");
		}
		if ((modifiers & KeyEvent.SHIFT_MASK) != 0) {
			buf.append(Toolkit.getProperty("TRYST.shift", "Shift"));
			buf.append("+");
		}
		if ((modifiers & KeyEvent.ALT_GRAPH_MASK) != 0) {
			buf.append(Toolkit.getProperty("TRYST.altGraph", "Alt Graph"));
			buf.append("+");
		}
		if ((modifiers & KeyEvent.BUTTON1_MASK) != 0) {
			buf.append(Toolkit.getProperty("TRYST.button1", "Button1"));
			buf.append("+");
		}
		// With no bit set nothing was appended, so the trim is skipped and a string of length zero
		// is returned.
		if (buf.length() > 0) {
			buf.setLength(buf.length() - 1); // remove trailing '+'
		}
		return buf.toString();
	}

}

/*
 * Provides small text helpers that read a line from a character stream and find or undo backslash
 * escapes.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;

public final class TextUtil {

	/**
	 * Stops at either \r or \n, so a \r\n pair yields the line and then an empty string on the
	 * next call; null is returned only at end of stream with nothing read.
	 */
	public static String readLine(InputStreamReader in) throws IOException {
		int c;
		StringBuffer sb = new StringBuffer("");
		while ((c = in.read()) != -1) {
			switch ((char) c) {
				case '\r':
				case '\n': return sb.toString();
				default: sb.append((char) c);
			}
		}
		return sb.length() > 0 ? sb.toString() : null;
	}

	public static boolean isEscaped(String s) {
		int count = 0;
		for (int i = s.length() - 1; i >= 0; ) {
			if (s.charAt(i--) == '\\') count++;
			else break;
		}
		// One or three trailing backslashes give true, two give false, and an empty string gives
		// false.
		if (count % 2 == 1) return true;
		else return false;
	}

	public static String unescape(String s) {
		int length = s.length();
		StringBuffer buffer = new StringBuffer(length);
		for (int i = 0; i < length;) {
			char ch = s.charAt(i++);
			if (ch == '\\') {
				// Unknown escapes keep the character after the backslash, so a doubled backslash
				// gives one backslash; a backslash at the very end makes charAt throw
				// StringIndexOutOfBoundsException.
				ch = s.charAt(i++);
				if (ch == 'u') {
					int value = 0;
					for (int x = 0; x < 4; x++)
						switch ((ch = s.charAt(i++))) {
							case '0':case '1':case '2':case '3':case '4':case '5':case '6':case '7':case '8':case '9':
								// Each hex digit shifts the value left by four bits, so the digits
								// 0041 give 0x41, the character A.
								value = (value << 4) + ch - '0';
								break;
							case 'A':case 'B':case 'C':case 'D':case 'E':case 'F':
								value = (value << 4) + 10 + ch - 'A';
								break;
							case 'a':case 'b':case 'c':case 'd':case 'e':case 'f':
								value = (value << 4) + 10 + ch - 'a';
								break;
							default:
								// Any non-hex character among the four digits discards all output
								// and returns ???.
								return "???";
						}
					buffer.append((char) value);
				} else {
					if (ch == 't') ch = '\t';
					else if (ch == 'r') ch = '\r';
					else if (ch == 'n') ch = '\n';
					else if (ch == 'f') ch = '\f';
					buffer.append(ch);
				}
			} else buffer.append(ch);
		}
		return buffer.toString();
	}

}

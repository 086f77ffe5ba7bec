package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The program's texts, read from /res/strings[_xx].properties with TextUtil.
 */
public final class Strings {

	private static Hashtable texts = new Hashtable();

	/**
	 * Takes the file of the locale's language, its first two letters ("de", "de-DE", "fr_FR"),
	 * and the English base file for null, "" and any language without a file of its own.
	 */
	public static void load(String locale) {
		InputStream in = null;
		if (null != locale && locale.length() >= 2)
			in = Strings.class.getResourceAsStream("/res/strings_" + locale.substring(0, 2).toLowerCase() + ".properties");
		if (null == in)
			in = Strings.class.getResourceAsStream("/res/strings.properties");
		Hashtable loaded = new Hashtable();
		try {
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			String line;
			while ((line = TextUtil.readLine(reader)) != null) {
				// A line ending in an odd number of backslashes goes on in the next one.
				String next;
				while (TextUtil.isEscaped(line) && (next = TextUtil.readLine(reader)) != null)
					line = line.substring(0, line.length() - 1) + next.trim();
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.startsWith("#") || eq < 0) continue;
				loaded.put(line.substring(0, eq).trim(), TextUtil.unescape(line.substring(eq + 1).trim()));
			}
			reader.close();
		} catch (Exception e) { }
		texts = loaded;
	}

	public static String get(String key) {
		return (String) texts.get(key);
	}

}

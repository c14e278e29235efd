// Stand-in for a hidden string table of the program's build: it decodes nothing. Text passed in
// comes back as it stands; an empty text gives the placeholder ~StringDecoder<index>~.
package unnamed;

public class StringDecoder {
	public static String indexOf(String text, int index) {
		return text.length() > 0 ? text : "~StringDecoder" + index + "~";
	}
	public static String substring(int index, String text) {
		return text.length() > 0 ? text : "~StringDecoder" + index + "~";
	}
	public static String decode(int index, String text) {
		return text.length() > 0 ? text : "~StringDecoder" + index + "~";
	}
}

// Stand-in for a hidden string table of the program's build: it decodes nothing. Text passed in
// comes back as it stands; an empty text gives the placeholder ~MessageTable<index>~.
package unnamed;

public class MessageTable {
	public static String substring(int index, String text) {
		return text.length() > 0 ? text : "~MessageTable" + index + "~";
	}
}

// Stand-in for a hidden string table of the program's build: it decodes nothing. Text passed in
// comes back as it stands; an empty text gives the placeholder ~u<index>~.
package unnamed;

public class u {
	public static String indexOf(String text, int index) {
		return text.length() > 0 ? text : "~u" + index + "~";
	}
}

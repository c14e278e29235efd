// Stand-in for a marker exception of the program's build: caught by the code, never thrown.
package unnamed;

public class CredentialsFault extends RuntimeException {}

/*
 * Holds a build version label as one public string constant.
 */
package zenratro.app;

public class Version {
	public static final String version="2017.11.06.14.31";
}

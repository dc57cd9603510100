package zenratro.utils;

import java.io.File;

public class FileNameUtils {

	/**
	 * Gets the extension of a file.
	 *
	 * @param file the File which need to get extension, may be null
	 * @return the extension without dot of the file; or an empty String if none exists or if the file is null.
	 */
	public static String getExtension(File file) {
		if (file != null) {
			return getExtension(file.getName());
		} else {
			return "";
		}
	}
	
	/**
	 * Gets the extension of a filename.
	 * <p>
	 * This method returns the textual part of the filename after the last dot.
	 * </p>
	 * 
	 * <pre>
	 * foo.txt      --> "txt"
	 * a/b/c.jpg    --> "jpg"
	 * a/b/c        --> ""
	 * </pre>
	 * <p>
	 * The output will be the same irrespective of the machine that the code is running on.
	 *
	 * @param filename the filename to retrieve the extension of.
	 * @return the extension of the file or an empty string if none exists or if the filename is {@code null}.
	 */
	public static String getExtension(String filename) {
		return getExtension(filename, "");
	}
	
	/**
	 * Gets the extension of a filename.
	 * <p>
	 * This method returns the textual part of the filename after the last dot.
	 * </p>
	 * 
	 * <pre>
	 * foo.txt      --> "txt"
	 * a/b/c.jpg    --> "jpg"
	 * a/b/c        --> defaultValue
	 * </pre>
	 * 
	 * @param filename the filename to retrieve the extension of.
	 * @return the extension of the file or defaultValue if none exists
	 */
	public static String getExtension(String filename,String defaultValue) {
		final int lastDotIndex;
		final String ret;
		
		ret=defaultValue;
		// null or empty input returns defaultValue, which may itself be null.
		if (filename == null || filename.length()<=0) {
			return ret;
		}
		
		lastDotIndex=filename.lastIndexOf('.');
		// A trailing dot counts as no extension: "foo." gives defaultValue. A leading dot is not
		// special: ".bashrc" gives "bashrc".
		if(lastDotIndex<=-1||lastDotIndex>=filename.length()-1||lastDotIndex<Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'))){  // -1是什么都没找到
			return ret;
		}
		
		return filename.substring(lastDotIndex + 1);
	}
	
	/**
	 * Trims the extension from a file name.
	 * @param filename the filename to trim the extension from.
	 * @return return the file name without extension
	 */
	public static String trimExtension(String filename) {
		final int lastDotIndex;
		
		if (filename == null || filename.length()<=0) {
			// null and empty input come back unchanged.
			return filename;
		}
		
		// Only the last dot is cut: "foo.tar.gz" gives "foo.tar", "foo." gives "foo" and ".bashrc"
		// gives an empty string.
		lastDotIndex=filename.lastIndexOf('.');
		if(lastDotIndex<=-1||lastDotIndex>=filename.length()||lastDotIndex<Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'))){  // -1是什么都没找到
			return filename;
		}
		
		return filename.substring(0, lastDotIndex);
	}
}

package zalnovio.utils;

import java.util.Vector;

public final class StringSplitter {

    /**
     * Returns the pieces of text between separators. A trailing separator, as the saved game
     * string ends with, adds no empty piece.
     */
    public static Vector split(String text, String separator) {
        Vector pieces = new Vector();
        int start = 0;
        int end;
        // Empty pieces between two adjacent separators are kept. Empty text gives an empty vector.
        while ((end = text.indexOf(separator, start)) != -1) {
            pieces.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        if (start < text.length()) {
            pieces.addElement(text.substring(start));
        }
        return pieces;
    }
}

/*
 * Parses text as a double, giving 0 for null or unparsable input.
 */
package vue.tools;

public class DigitUtil {

    public static double str2double(String str) {
        try {
            return Double.parseDouble(str);
        } catch (NullPointerException | NumberFormatException e) {
            // So "abc" and null both yield 0, the same as a real "0".
            return 0;
        }
    }
}

/*
 * Tests for null or zero length; a string of spaces counts as non-empty.
 */
package jcit.com.qingxuebao.tools;

public class ValueUtils {

    public static boolean isStrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

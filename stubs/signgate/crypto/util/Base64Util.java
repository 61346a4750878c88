/*
 * Stand-in for the signgate crypto toolkit's Base64Util, which no registry serves:
 * the two members that jallenor calls, handed on to java.util.Base64.
 * A deployment replaces this with the real toolkit.
 */
package signgate.crypto.util;

import java.util.Base64;

public class Base64Util
{
    public static String encode(final byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(final String data) {
        return Base64.getDecoder().decode(data);
    }
}

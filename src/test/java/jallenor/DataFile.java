package jallenor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import signgate.crypto.util.Base64Util;
import signgate.crypto.util.CipherUtil;

/** Writes <home>/data/jallenor.dat for the tests, with a key of their own in <home>/data/jallenor.key. */
class DataFile
{
    private static final String KEY = "test-key-0123456";
    private static long writes = 0;

    static String entry(final String id, final String code) {
        return encrypt(id) + "|" + encrypt(code);
    }

    static void write(final File home, final String... lines) throws IOException {
        final File file = new File(new File(home, "data"), "jallenor.dat");
        file.getParentFile().mkdirs();
        Files.write(new File(file.getParentFile(), "jallenor.key").toPath(), Arrays.asList(KEY));
        Files.write(file.toPath(), Arrays.asList(lines));
        // each write newer than the last, however fast they follow each other
        file.setLastModified(1000000000000L + 1000L * ++writes);
    }

    private static String encrypt(final String text) {
        final CipherUtil cu = new CipherUtil();
        cu.encryptInit(KEY.getBytes(), "0123456789012345".getBytes());
        return Base64Util.encode(cu.encryptUpdate(text.getBytes()));
    }
}

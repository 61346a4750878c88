/*
 * Stand-in for the signgate crypto toolkit's CipherUtil, which no registry serves.
 * Only the members that jallenor calls, handed on to the JDK's AES (CBC, PKCS5 padding).
 * The update calls return the whole result: the IV travels as the cipher text's first block.
 * A deployment replaces this with the real toolkit.
 */
package signgate.crypto.util;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil
{
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int BLOCK = 16;

    private Cipher cipher;
    private SecretKeySpec key;
    private byte[] iv;
    private String errorMsg;

    public boolean encryptInit(final byte[] key, final byte[] iv) {
        try {
            this.cipher = Cipher.getInstance(TRANSFORMATION);
            this.cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            this.iv = iv.clone();
            return true;
        }
        catch (Exception e) {
            return this.fail(e);
        }
    }

    public byte[] encryptUpdate(final byte[] data) {
        try {
            final byte[] encrypted = this.cipher.doFinal(data);
            final byte[] out = Arrays.copyOf(this.iv, BLOCK + encrypted.length);
            System.arraycopy(encrypted, 0, out, BLOCK, encrypted.length);
            return out;
        }
        catch (Exception e) {
            this.fail(e);
            return null;
        }
    }

    public byte[] encryptFinal() {
        return new byte[0];
    }

    public boolean decryptInit(final byte[] key) {
        try {
            this.key = new SecretKeySpec(key, "AES");
            this.cipher = Cipher.getInstance(TRANSFORMATION);
            this.cipher.init(Cipher.DECRYPT_MODE, this.key, new IvParameterSpec(new byte[BLOCK]));
            return true;
        }
        catch (Exception e) {
            return this.fail(e);
        }
    }

    public byte[] decryptUpdate(final byte[] data) {
        try {
            this.cipher.init(Cipher.DECRYPT_MODE, this.key, new IvParameterSpec(data, 0, BLOCK));
            return this.cipher.doFinal(data, BLOCK, data.length - BLOCK);
        }
        catch (Exception e) {
            this.fail(e);
            return null;
        }
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    private boolean fail(final Exception e) {
        this.errorMsg = e.toString();
        return false;
    }
}

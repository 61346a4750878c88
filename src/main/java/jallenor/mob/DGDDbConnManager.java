/*
 * Loads an encrypted key/value file from the configured directory into the shared repository, and
 * reloads it when the file's modification time changes. getInstance builds the manager once, and
 * its constructor runs initManager, which needs DGDProperty to be set first. Each line of the data
 * file is decoded from Base64 and decrypted with a key read from a sibling key file. The parsed
 * entries then replace the repository table in one synchronized step. checkFile, called before
 * each lookup, compares the stored time with the file's and reruns initManager when they differ.
 */
package jallenor.mob;

import jallenor.DGDRepository;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.StringTokenizer;

import signgate.crypto.util.Base64Util;
import signgate.crypto.util.CipherUtil;

public class DGDDbConnManager
{
    /**
     * Monitor for checkFile, created in the static initializer. It serializes file checks and
     * reloads across manager objects.
     */
    private static Object lock;
    private static final String DATA_FILE = "jallenor.dat";
    private static final String KEY_FILE = "jallenor.key";
    private static DGDDbConnManager instance;
    
    public static synchronized DGDDbConnManager getInstance() throws IOException {
        if (DGDDbConnManager.instance == null) {
            DGDDbConnManager.instance = new DGDDbConnManager();
        }
        return DGDDbConnManager.instance;
    }
    
    /**
     * Replaces the global DGDProperty with this home path before fetching the manager. If the
     * manager already exists, the path it loaded from stays unchanged.
     */
    public static synchronized DGDDbConnManager getInstance(final String dbcrypto_home) throws IOException {
        DGDProperty.getInstance(dbcrypto_home, null);
        return getInstance();
    }
    
    private byte[] dbkey;
    private byte[] fixedKey;
    private byte[] iv;
    private String DefaultFilePath;
    private DGDProperty property;
    private long lastModified;
    
    /**
     * Throws IOException when initManager does, leaving the singleton unset so the next
     * getInstance call tries again.
     */
    public DGDDbConnManager() throws IOException {
        this.dbkey = "0123456789012345".getBytes();
        this.fixedKey = null;
        this.iv = "0123456789012345".getBytes();
        this.DefaultFilePath = null;
        this.property = null;
        this.lastModified = 0L;
        this.initManager();
    }
    
    /**
     * Requires DGDProperty to be initialized; otherwise its IOException is caught below and
     * rethrown. For a config path of /cfg on Unix, the data file is /cfg/data/jallenor.dat and the
     * key file is /cfg/data/jallenor.key.
     */
    protected void initManager() throws IOException {
        BufferedReader br = null;
        try {
            this.property = DGDProperty.getInstance();
            this.DefaultFilePath = this.property.getConfigPath();
            final DGDRepository repository = DGDRepository.getInstance();
            this.DefaultFilePath = this.DefaultFilePath + File.separator + "data" + File.separator + DATA_FILE;
            final File fd = new File(this.DefaultFilePath);
            // A missing data file only logs and returns. The repository keeps what it held, and
            // lastModified stays 0.
            if (!fd.exists() || !fd.isFile()) {
                System.err.println("[ERROR] cannot find dbcrypto authorization file [" + this.DefaultFilePath + "]");
                return;
            }
            // Stored before parsing. The catch below resets it to 0, so after a failed load the
            // stored time no longer matches the file's and the next checkFile retries.
            this.lastModified = fd.lastModified();
            // the key that decrypts the data file is kept beside it, not in the code
            this.fixedKey = new String(Files.readAllBytes(new File(fd.getParentFile(), KEY_FILE).toPath())).trim().getBytes();
            br = new BufferedReader(new FileReader(this.DefaultFilePath));
            String readStr = null;
            StringTokenizer st = null;
            final Hashtable entries = new Hashtable(100);
            // each line holds an encrypted key and value separated by '|'
            while ((readStr = br.readLine()) != null) {
                readStr = readStr.trim();
                // A blank line, or one without a second token, makes nextToken throw
                // NoSuchElementException, which fails the whole load. Tokens after the second are
                // ignored.
                st = new StringTokenizer(readStr, "|");
                final String key = this.decryptData(st.nextToken().trim());
                final String value = this.decryptData(st.nextToken().trim());
                // When a key appears twice, the later line wins.
                entries.put(key, value);
            }
            // the whole file replaces what was loaded, so an entry removed from it is gone
            final Hashtable table = repository.getHashtable();
            // Hashtable methods lock the table itself, so holding that lock here makes clear and
            // putAll one step to any get or put. No reader sees an empty or half-filled table.
            synchronized (table) {
                table.clear();
                table.putAll(entries);
            }
        }
        catch (Exception e) {
            this.lastModified = 0L;
            e.printStackTrace(System.out);
            throw new IOException(e.getMessage());
        }
        finally {
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException ex) {}
            }
        }
    }
    
    /**
     * Returns true without reading when the stored time equals the file's, and reloads on any
     * difference, newer or older. A failed reload returns false and leaves the previous entries in
     * the repository.
     */
    public synchronized boolean checkFile() {
        synchronized (DGDDbConnManager.lock) {
            final File fd = new File(this.DefaultFilePath);
            if (!fd.exists() || !fd.isFile()) {
                System.err.println("[ERROR] cannot find dbcrypto authorization file [" + this.DefaultFilePath + "]");
                return false;
            }
            if (this.lastModified == fd.lastModified()) {
                return true;
            }
            try {
                this.initManager();
                return true;
            }
            catch (IOException _e) {
                return false;
            }
        }
    }
    
    /**
     * Like every repository read, this waits while the repository gate is set.
     */
    public boolean searchKey(final String key) {
        final DGDRepository repository = DGDRepository.getInstance();
        return repository.containsKey(key);
    }
    
    private String encryptData(final String flatData, final byte[] key) throws IOException {
        try {
            final CipherUtil cu = new CipherUtil();
            if (!cu.encryptInit(key, this.iv)) {
                throw new IOException(cu.getErrorMsg());
            }
            final byte[] encrypted = cu.encryptUpdate(flatData.getBytes());
            if (encrypted == null) {
                throw new IOException(cu.getErrorMsg());
            }
            cu.encryptFinal();
            return Base64Util.encode(encrypted);
        }
        catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * Decodes the Base64 text and decrypts it with the key read from the key file; decryptInit
     * takes no IV here. A null result or any exception becomes an IOException holding only the
     * message. The bytes become a String in the platform default charset.
     */
    private String decryptData(final String encData) throws IOException {
        try {
            final byte[] encDataByte = Base64Util.decode(encData);
            final CipherUtil cu = new CipherUtil();
            if (!cu.decryptInit(this.fixedKey)) {
                throw new IOException(cu.getErrorMsg());
            }
            final byte[] planData = cu.decryptUpdate(encDataByte);
            if (planData == null) {
                throw new IOException(cu.getErrorMsg());
            }
            return new String(planData);
        }
        catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }
    
    static {
        DGDDbConnManager.lock = new Object();
        DGDDbConnManager.instance = null;
    }
}

/*
 * Holds the configuration directory as a process-wide singleton. The two-argument getInstance must
 * run first; it builds a new instance on every call and replaces any earlier one. The no-argument
 * form only returns that instance, and throws IOException while none exists.
 */
package jallenor.mob;

import java.io.IOException;
import java.security.PrivateKey;

import signgate.crypto.util.CertUtil;

public class DGDProperty
{
    private static DGDProperty _factory;
    
    public static synchronized DGDProperty getInstance() throws IOException {
        if (DGDProperty._factory == null) {
            throw new IOException("Property Class is not initialized!");
        }
        return DGDProperty._factory;
    }
    
    /**
     * If construction fails, the singleton is cleared, so later no-argument calls throw instead of
     * returning an earlier configuration.
     */
    public static synchronized DGDProperty getInstance(final String configPath, final String certPath) throws IOException {
        try {
            DGDProperty._factory = new DGDProperty(configPath, certPath);
        }
        catch (IOException _ioe) {
            DGDProperty._factory = null;
            throw _ioe;
        }
        return DGDProperty._factory;
    }
    
    private String _config_path;
    
    protected DGDProperty(final String configPath, final String certPath) throws IOException {
        this._config_path = configPath;
    }
    
    public PrivateKey getPrivateKey() {
        return null;
    }
    
    public CertUtil getCertUtil() {
        return null;
    }
    
    public String getConfigPath() {
        return this._config_path;
    }
    
    static {
        DGDProperty._factory = null;
    }
}

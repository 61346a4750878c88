/*
 * Looks up an authorization code by id in the shared repository. Before the lookup it makes sure
 * the data file behind the repository exists and is loaded at its current version.
 */
package jallenor;

import jallenor.mob.DGDDbConnManager;

public class DGDLogin implements IDGDLogin
{
    /**
     * Set by init and cleared by destory, but getAuthCode fetches the repository itself and does
     * not read this field.
     */
    private DGDRepository repository = null;
    
    public void init(String[] initData) {
        this.repository = DGDRepository.getInstance();
    }
    
    public void destory() {
        this.repository = null;
    }
    
    /**
     * Returns null when the data file is missing, when its reload fails, or when the id has no
     * entry. Any exception from obtaining the manager, such as an uninitialized DGDProperty,
     * becomes a DGDException with only its message.
     */
    public synchronized String getAuthCode(final String id) throws DGDException {
        final DGDRepository repository = DGDRepository.getInstance();
        try {
            final DGDDbConnManager dgdman = DGDDbConnManager.getInstance();
            if (!dgdman.checkFile()) {
                return null;
            }
        }
        catch (Exception _e) {
            throw new DGDException(_e.getMessage());
        }
        // Hashtable.get throws NullPointerException for a null id, and nothing here catches it.
        return repository.get(id);
    }
}

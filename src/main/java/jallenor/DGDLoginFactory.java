/*
 * Lazily created singleton that hands out and closes logins. Each getDGDLogin call returns a new
 * DGDLogin, and doFinal only calls destory on the login it is given.
 */
package jallenor;

public class DGDLoginFactory
{
    private static DGDLoginFactory _factory;
    
    public static synchronized DGDLoginFactory getInstance() {
        if (DGDLoginFactory._factory == null) {
            DGDLoginFactory._factory = new DGDLoginFactory();
        }
        return DGDLoginFactory._factory;
    }
    
    public String getFilePath() {
        return null;
    }
    
    public IDGDLogin getDGDLogin() {
        return new DGDLogin();
    }
    
    public void doFinal(final IDGDLogin logout) {
        logout.destory();
    }
    
    static {
        DGDLoginFactory._factory = null;
    }
}

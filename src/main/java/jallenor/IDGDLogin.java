/*
 * Login contract: an init call, destory, and lookup of an id's auth code.
 */
package jallenor;

public interface IDGDLogin
{
    void init(String[] initData);
    
    void destory();
    
    String getAuthCode(String id) throws DGDException;
}

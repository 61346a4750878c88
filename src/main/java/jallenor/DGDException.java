/*
 * Checked exception for failures in the login lookup, carrying at most a message.
 */
package jallenor;

public class DGDException extends Exception
{
    public DGDException() {
    }
    
    public DGDException(String s) {
        super(s);
    }
}

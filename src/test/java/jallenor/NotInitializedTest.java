/*
 * Asserts that a lookup before any home is given to DGDDbConnManager fails with DGDException and
 * exactly this message, instead of returning null.
 */
package jallenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class NotInitializedTest
{
    @Test
    public void lookupBeforeHomeIsSetThrows() {
        final IDGDLogin login = DGDLoginFactory.getInstance().getDGDLogin();
        login.init(null);
        final DGDException e = assertThrows(DGDException.class, () -> login.getAuthCode("user01"));
        assertEquals("Property Class is not initialized!", e.getMessage());
    }
}

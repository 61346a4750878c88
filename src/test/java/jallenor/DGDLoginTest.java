/*
 * Drives the login and connection manager against a data file written into a temporary home. The
 * steps cover loading and lookup, rereading a rewritten file, a line that does not decrypt, a
 * deleted file, and rereading while another thread reads. Each step starts from the file that the
 * step before left behind, so the numbered names must run in NAME_ASCENDING order.
 */
package jallenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import jallenor.mob.DGDDbConnManager;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/** The steps follow each other in one JVM: the library's singletons carry the home from one to the next. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DGDLoginTest
{
    @ClassRule
    public static final TemporaryFolder home = new TemporaryFolder();

    /**
     * Gives the login back to the factory in finally, so it is returned even when the lookup
     * throws.
     */
    private static String authCode(final String id) throws DGDException {
        final DGDLoginFactory factory = DGDLoginFactory.getInstance();
        final IDGDLogin login = factory.getDGDLogin();
        login.init(null);
        try {
            return login.getAuthCode(id);
        }
        finally {
            factory.doFinal(login);
        }
    }

    @Test
    public void step1LoadsFileAndLooksUpCodes() throws Exception {
        DataFile.write(home.getRoot(), DataFile.entry("user01", "code01"), DataFile.entry("user02", "code02"));
        // Only this call passes the home; later steps call the no-argument getInstance and rely on
        // this one.
        final DGDDbConnManager manager = DGDDbConnManager.getInstance(home.getRoot().getPath());
        assertEquals("code01", authCode("user01"));
        assertEquals("code02", authCode("user02"));
        assertNull(authCode("nobody"));
        assertTrue(manager.searchKey("user02"));
        assertFalse(manager.searchKey("nobody"));
    }

    @Test
    public void step2RereadsRewrittenFile() throws Exception {
        DataFile.write(home.getRoot(), DataFile.entry("user01", "code01-new"));
        assertEquals("code01-new", authCode("user01"));
        // After the reread, user02 must give null, because the new file holds only user01.
        assertNull("an id removed from the file stays valid", authCode("user02"));
    }

    @Test
    public void step3LineThatDoesNotDecryptFailsReread() throws Exception {
        // The second line is plain text, not cipher text, so checkFile must report false for the
        // whole reread.
        DataFile.write(home.getRoot(), DataFile.entry("user01", "code01"), "not|encrypted");
        assertFalse(DGDDbConnManager.getInstance().checkFile());
    }

    @Test
    public void step4MissingFileGivesNull() throws Exception {
        assertTrue(new File(home.getRoot(), "data/jallenor.dat").delete());
        assertNull(authCode("user01"));
    }

    @Test(timeout = 10000)
    public void step5LookupsDoNotHangWhileFileIsReread() throws Exception {
        final DGDDbConnManager manager = DGDDbConnManager.getInstance();
        // While this daemon thread looks up user01 nonstop, the loop rewrites and rereads the file
        // 1000 times. The timeout fails the test if either side deadlocks, and the daemon flag
        // keeps a stuck reader from holding the JVM open.
        final Thread reader = new Thread(() -> {
            while (!Thread.interrupted()) {
                DGDRepository.getInstance().get("user01");
            }
        });
        reader.setDaemon(true);
        reader.start();
        for (int i = 0; i < 1000; i++) {
            DataFile.write(home.getRoot(), DataFile.entry("user01", "code01"));
            assertTrue(manager.checkFile());
        }
        reader.interrupt();
    }
}

/*
 * Checks the repository lock: a get made while the repository is locked blocks until release, and
 * a release made from another thread finishes while a reader waits.
 */
package jallenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class DGDRepositoryTest
{
    @Test
    public void readerWaitsWhileLockedAndGetsValueAfterRelease() throws Exception {
        final DGDRepository repository = DGDRepository.getInstance();
        repository.put("user01", "code01");
        repository.lock();
        final AtomicReference<String> value = new AtomicReference<String>();
        final Thread reader = new Thread(() -> value.set(repository.get("user01")));
        reader.setDaemon(true);
        reader.start();
        // Polls until the reader is parked inside get; if the reader terminates first, get did not
        // wait for the lock.
        while (reader.getState() != Thread.State.WAITING) {
            assertFalse("reader did not wait for the lock", reader.getState() == Thread.State.TERMINATED);
            Thread.sleep(10);
        }
        final Thread releaser = new Thread(repository::release);
        releaser.setDaemon(true);
        releaser.start();
        // Five-second joins turn a hang into a failed assertion instead of a stuck test.
        releaser.join(5000);
        reader.join(5000);
        assertFalse("release() hangs while a reader waits", releaser.isAlive());
        assertEquals("code01", value.get());
    }
}

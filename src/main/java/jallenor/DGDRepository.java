/*
 * Process-wide string map that backs the authorization lookups, with a gate that can pause all
 * access to it. Every accessor holds the instance monitor and then the static lock, and waits in
 * checkLock while isLock is set. lock sets the gate, and release clears it and wakes the waiters.
 * DGDDbConnManager fills the map through getHashtable.
 */
package jallenor;

import java.util.Enumeration;
import java.util.Hashtable;

public class DGDRepository
{
    private boolean isLock;
    /**
     * Static monitor shared by every accessor and by release; wait and notifyAll are called on it.
     */
    private static final String lock = "";
    private static DGDRepository instance;
    private Hashtable hash;
    
    public static synchronized DGDRepository getInstance() {
        if (DGDRepository.instance == null) {
            DGDRepository.instance = new DGDRepository();
        }
        return DGDRepository.instance;
    }
    
    protected DGDRepository() {
        this.isLock = false;
        this.hash = new Hashtable(100);
    }
    
    /**
     * Waits for any earlier lock to be released before setting the flag. The flag is not tied to a
     * thread, so after this call even the calling thread blocks in the other accessors until
     * release is called.
     */
    public synchronized void lock() {
        synchronized (lock) {
            this.checkLock();
            this.isLock = true;
        }
    }
    
    /**
     * Not synchronized on the instance, so it can run while another thread waits in checkLock
     * inside a synchronized accessor. Waiting on lock frees that monitor but not the instance
     * monitor.
     */
    public void release() {
        synchronized (lock) {
            this.isLock = false;
            lock.notifyAll();
        }
    }
    
    public synchronized String put(final String key, final String value) {
        synchronized (lock) {
            this.checkLock();
            return (String)this.hash.put(key, value);
        }
    }
    
    public synchronized String get(final String key) {
        synchronized (lock) {
            this.checkLock();
            return (String)this.hash.get(key);
        }
    }
    
    /**
     * The enumeration reads the live table, so changes made after this call returns can show
     * through it.
     */
    public synchronized Enumeration keys() {
        synchronized (lock) {
            this.checkLock();
            return this.hash.keys();
        }
    }
    
    public synchronized boolean containsKey(final String key) {
        synchronized (lock) {
            this.checkLock();
            return this.hash.containsKey(key);
        }
    }
    
    public synchronized Object remove(final String key) {
        synchronized (lock) {
            this.checkLock();
            return this.hash.remove(key);
        }
    }
    
    /**
     * Returns the live table, not a copy. Callers that replace its contents synchronize on the
     * table, the same monitor that Hashtable's own methods use.
     */
    public synchronized Hashtable getHashtable() {
        synchronized (lock) {
            this.checkLock();
            return this.hash;
        }
    }
    
    /**
     * Must be called while holding lock, because wait needs that monitor. An interrupt does not
     * end the wait: it is recorded, and the thread's interrupt status is set again once the gate
     * opens.
     */
    protected void checkLock() {
        boolean interrupted = false;
        while (this.isLock) {
            try {
                lock.wait();
            }
            catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
    
    static {
        DGDRepository.instance = null;
    }
}

/*
 * Holds one lazily created shared instance whose flag callers set when a load runs out of memory.
 */
package net.ZaldeVel.util;

/**
 * Remembers that a load ran out of memory.
 */
public final class MemoryMonitor {

    private static MemoryMonitor instance;

    private boolean outOfMemory;

    private MemoryMonitor() {
    }

    /**
     * Synchronized so threads racing on first use get one instance.
     */
    public static synchronized MemoryMonitor getInstance() {
        if (instance == null) {
            instance = new MemoryMonitor();
        }
        return instance;
    }

    public void setOutOfMemory(boolean outOfMemory) {
        this.outOfMemory = outOfMemory;
    }
}

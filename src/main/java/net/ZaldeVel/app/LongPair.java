/*
 * Mutable holder for two long values, both starting at zero.
 */
package net.ZaldeVel.app;

public final class LongPair {
    long first = 0L;
    long second = 0L;

    public LongPair() {
        
    }
}

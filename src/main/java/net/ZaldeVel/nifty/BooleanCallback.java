/*
 * Single-method callback that receives a boxed Boolean result.
 */
package net.ZaldeVel.nifty;

public interface BooleanCallback {
    public void accept(Boolean arg);
}

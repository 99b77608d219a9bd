package net.ZaldeVel.nifty;

/**
 * to use for dialogs callback
 * @see AbstractDialog
 */
public interface CheckboxCallback {

    /**
     * Called when the callback is performed.
     *
     * @param input the boolean value given by the dialog
     */
    public void accept(boolean input);
}

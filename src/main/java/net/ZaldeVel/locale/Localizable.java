package net.ZaldeVel.locale;

/**
 * Something that shows localized texts. Registered with {@link Localization#register}, it is told
 * after every change of the language so it can read its texts from the new bundle.
 */
public interface Localizable {

    /** Reloads the texts from {@link Localization#getBundle()}. */
    void refresh();
}

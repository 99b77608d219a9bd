package net.ZaldeVel.app;

import net.ZaldeVel.menu.FileList;

/**
 * Knows which catalogue the loaded scene was chosen from. A chooser of another catalogue holds the
 * lock while it opens its item, and the catalogue it opened from becomes the active one.
 */
public final class CatalogController {

    private FileList activeCatalog;

    private Object holder;

    public synchronized FileList getActiveCatalog() {
        return activeCatalog;
    }

    public synchronized void lock(Object holder) {
        this.holder = holder;
    }

    /** Releases the lock; the catalogue of the item just opened becomes the active one. */
    public synchronized void unlock(Object holder) {
        if (this.holder instanceof net.ZaldeVel.airport.dialog.AirportChooserDialog) {
            activeCatalog = ((net.ZaldeVel.airport.dialog.AirportChooserDialog) this.holder).getCatalog();
        }
        this.holder = holder;
    }
}

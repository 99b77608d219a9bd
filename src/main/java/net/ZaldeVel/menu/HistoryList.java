/*
 * Keeps a most-recently-used list of ProfileEntry objects built from a comma-separated path
 * string, where addEntry either promotes an entry whose path matches or inserts a new one at the
 * front. Display text comes from each entry's label or display name, chosen by withRegion, and
 * getNames writes the paths back in the same comma form. The changed flag records reorderings
 * until addEntry, asked to update the menu, has the SelectionMenu listener refresh and then clears
 * it, so setListener must have been called for that to happen.
 */
package net.ZaldeVel.menu;

import java.util.StringTokenizer;
import java.util.Vector;

public final class HistoryList {

    private Vector items = new Vector();
    private boolean changed = false;
    private SelectionMenu listener = null;
    private boolean withRegion;

    public HistoryList(String namelist, boolean withRegion) {
        this.withRegion = withRegion;
        StringTokenizer stok = new StringTokenizer(namelist, ",");
        while (stok.hasMoreElements()) {
            String name = stok.nextToken();
            if (name.length() > 0) {
                ProfileEntry pe = new ProfileEntry(name);
                items.add(pe);
            }
        }
    }

    public final String getDisplayName(int idx) {
        // withRegion chooses the label instead of the display name.
        if (withRegion) {
            return ((ProfileEntry) items.get(idx)).getLabel();
        } else {
            return ((ProfileEntry) items.get(idx)).getDisplayName();
        }
    }

    public final String getName(int idx) {
        return ((ProfileEntry) items.get(idx)).getPath();
    }

    /** The paths, most recent first, comma-separated as the constructor reads them. */
    public final String getNames() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            names.append(getName(i)).append(',');
        }
        return names.toString();
    }

    public final boolean isChanged() {
        return changed;
    }

    /**
     * Rotates the entry at index to position 0 and shifts the ones before it down by one, e.g.
     * [A,B,C] with index 2 becomes [C,A,B]; index 0 is already in front, so changed stays as it
     * was.
     */
    private void moveToFront(int index) {
        if (index == 0) {
            return;
        }
        ProfileEntry value = (ProfileEntry) items.get(index);
        for (int i = index; i > 0; i--) {
            items.set(i, (ProfileEntry) items.get(i - 1));
        }
        items.set(0, value);
        changed = true;
    }

    public final void addEntry(String path, boolean updateMenu) {
        int firstMatch = -1;
        for (int i = 0; i < items.size(); i++) {
            if (((ProfileEntry) items.get(i)).matchesPath(path)) {
                firstMatch = i;
                break;
            }
        }
        if (firstMatch >= 0) {
            moveToFront(firstMatch);
        } else {
            ProfileEntry pe = new ProfileEntry(path);
            int size = items.size();
            // A full list of ten drops its oldest, last entry: the new entry overwrites slot 9 and
            // is rotated to the front.
            if (size == 10) {
                items.set(size - 1, pe);
                moveToFront(size - 1);
            } else {
                items.add(pe);
                // A first entry into an empty list needs no rotation but still counts as a change.
                if (items.size() == 1) {
                    changed = true;
                } else {
                    moveToFront(size);
                }
            }
        }
        // Without updateMenu or a listener, changed stays set so a later call can still trigger
        // the refresh.
        if (updateMenu && (listener != null)) {
            listener.refreshIfChanged();
            changed = false;
        }
    }

    public final int size() {
        return items.size();
    }

    public final void setListener(SelectionMenu submenu) {
        this.listener = submenu;
    }
}

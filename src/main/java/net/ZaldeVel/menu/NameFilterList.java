/*
 * Keeps per-name ignore and favorite flags. The constructor reads them from the root's "Name"
 * elements after the superclass has loaded the file, the setters change or add entries in memory,
 * and save rewrites every entry before the superclass writes the file. hasFavorite summarizes
 * whether any entry is a favorite, so hasFavorites needs no scan.
 */
package net.ZaldeVel.menu;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

import net.ZaldeVel.config.SettingsReader;

/**
 * Names with an ignore and a favorite flag, read from the "Name" elements of a settings file
 */
@SuppressWarnings("unchecked")
public final class NameFilterList extends SettingsReader {
    /**
     * Maps each name to a NameFlags whose ignored field holds the Ignore flag and whose favorite
     * field holds the Favorite flag.
     */
    private HashMap       entries;
    /**
     * True once any entry is a favorite; the constructor and setFavorite keep it in step with the
     * map.
     */
    private boolean       hasFavorite = false;

    /**
     * Creates a new instance of NameFilterList
     */
    public NameFilterList(final String filename) {
        super(filename);
        entries = new HashMap();
        NameFlags ms;
        List names = root.getChildren("Name");
        Iterator it = names.iterator();
        Element elem;
        String name;
        while (it.hasNext()) {
            elem = (Element)it.next();
            // Names are trimmed and blank ones are skipped; a name that appears twice keeps the
            // later element's flags, because put replaces the earlier entry.
            if (!(name = elem.getText().trim()).equalsIgnoreCase("")) {
                ms = new NameFlags(this);
                // A missing or non-boolean attribute leaves the flag at the NameFlags default.
                try {
                    ms.ignored = elem.getAttribute("Ignore").getBooleanValue();
                } catch (Exception ex) {}
                try {
                    ms.favorite = elem.getAttribute("Favorite").getBooleanValue();
                } catch (Exception ex) {}
                entries.put(name, ms);
                if (ms.favorite) {
                    hasFavorite = true;
                }
            }
        }
    }

    /**
     * An unknown key gets a new entry with the default favorite flag, so the name is written out
     * on the next save.
     */
    public void setIgnored(final String key, final boolean ignored) {
        NameFlags ms = null;
        if (entries.containsKey(key)) {
            ms = (NameFlags)entries.get(key);
            ms.ignored = ignored;
        } else {
            ms = new NameFlags(this);
            ms.ignored =ignored;
            entries.put(key, ms);
        }
    }

    public void setFavorite(final String key, final boolean selected) {
        NameFlags ms = null;
        if (entries.containsKey(key)) {
            ms = (NameFlags)entries.get(key);
            ms.favorite = selected;
        } else {
            ms = new NameFlags(this);
            ms.favorite = selected;
            entries.put(key, ms);
        }
        // Unmarking the last favorite clears hasFavorite.
        if (selected) {
            hasFavorite = true;
        } else {
            hasFavorite = false;
            // Recomputes the flag as the OR over all entries, e.g. flags {true, false} stay true
            // after one other name is unmarked.
            for (Object state : entries.values()) {
                hasFavorite |= ((NameFlags) state).favorite;
            }
        }
    }

    /**
     * A name with no entry counts as not ignored; isFavorite treats it the same way.
     */
    public boolean isIgnored(final String key) {
        boolean ignored = false;
        if (entries.containsKey(key)) {
            ignored = ((NameFlags)entries.get(key)).ignored;
        }
        return ignored;
    }

    public boolean isFavorite(final String key) {
        boolean selected = false;
        if (entries.containsKey(key)) {
            selected = ((NameFlags)entries.get(key)).favorite;
        }
        return selected;
    }

    public void save() {
        // Clears the entries that were read and writes one Name element per map key with both
        // flags; the HashMap decides the order, so it can differ from the order that was read.
        clearEntries();
        final Set<String> keys = entries.keySet();
        for (String key : keys) {
            addEntry("Name", key, "Ignore",
               ((NameFlags)entries.get(key)).ignored,
               "Favorite",
               ((NameFlags)entries.get(key)).favorite);
        }
        super.save();
    }
    
    public boolean hasFavorites() {
        return hasFavorite;
    }
}

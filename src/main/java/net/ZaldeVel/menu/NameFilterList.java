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
     * Maps each name to a MenuState whose enabled field holds the Ignore flag and whose selected
     * field holds the Favorite flag.
     */
    private HashMap       entries;
    private boolean       hasFavorite = false;

    /**
     * Creates a new instance of NameFilterList
     */
    public NameFilterList(final String filename) {
        super(filename);
        entries = new HashMap();
        MenuState ms;
        List names = root.getChildren("Name");
        Iterator it = names.iterator();
        Element elem;
        String name;
        while (it.hasNext()) {
            elem = (Element)it.next();
            // Blank names are skipped, and a repeated name replaces the earlier entry.
            if (!(name = elem.getText().trim()).equalsIgnoreCase("")) {
                ms = new MenuState(this);
                // A missing or non-boolean attribute leaves the flag at the MenuState default.
                try {
                    ms.enabled = elem.getAttribute("Ignore").getBooleanValue();
                } catch (Exception ex) {}
                try {
                    ms.selected = elem.getAttribute("Favorite").getBooleanValue();
                } catch (Exception ex) {}
                entries.put(name, ms);
                if (ms.selected) {
                    hasFavorite = true;
                }
            }
        }
    }

    /**
     * An unknown key gets a new entry, so that name is written out on the next save.
     */
    public void setIgnored(final String key, final boolean ignored) {
        MenuState ms = null;
        if (entries.containsKey(key)) {
            ms = (MenuState)entries.get(key);
            ms.enabled = ignored;
        } else {
            ms = new MenuState(this);
            ms.enabled =ignored;
            entries.put(key, ms);
        }
    }

    public void setFavorite(final String key, final boolean selected) {
        MenuState ms = null;
        if (entries.containsKey(key)) {
            ms = (MenuState)entries.get(key);
            ms.selected = selected;
        } else {
            ms = new MenuState(this);
            ms.selected = selected;
            entries.put(key, ms);
        }
        // Unmarking the last favorite clears hasFavorite.
        if (selected) {
            hasFavorite = true;
        } else {
            hasFavorite = false;
            for (Object state : entries.values()) {
                hasFavorite |= ((MenuState) state).selected;
            }
        }
    }

    public boolean isIgnored(final String key) {
        boolean ignored = false;
        if (entries.containsKey(key)) {
            ignored = ((MenuState)entries.get(key)).enabled;
        }
        return ignored;
    }

    public boolean isFavorite(final String key) {
        boolean selected = false;
        if (entries.containsKey(key)) {
            selected = ((MenuState)entries.get(key)).selected;
        }
        return selected;
    }

    /**
     * Rewrites every entry from memory, including names added through the setters, then writes the
     * file.
     */
    public void save() {
        clearEntries();
        final Set<String> keys = entries.keySet();
        for (String key : keys) {
            addEntry("Name", key, "Ignore",
               ((MenuState)entries.get(key)).enabled,
               "Favorite",
               ((MenuState)entries.get(key)).selected);
        }
        super.save();
    }
    
    public boolean hasFavorites() {
        return hasFavorite;
    }
}

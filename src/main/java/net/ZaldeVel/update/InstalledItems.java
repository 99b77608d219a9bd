package net.ZaldeVel.update;

import java.io.File;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import net.ZaldeVel.config.SettingsReader;

/**
 * The installed items of one download category. An item is a folder that holds an XML file of its
 * own name, at any depth of the category's folder; its version is that file's "Version" entry
 * ("major-minor-build"). Airports are installed in several folders (SkyBox, SkyBox1024, SkyBoxHD,
 * Scene3D) and are listed once per name, with the resolutions found.
 */
public final class InstalledItems {

    private final String path;

    private final boolean airports;

    private Vector items;

    InstalledItems(String path, boolean airports) {
        this.path = path;
        this.airports = airports;
    }

    /** The items, read from the folder on first use. */
    public Vector getItems() {
        if (items == null) {
            refresh();
        }
        return items;
    }

    /** Reads the folder again. A list handed out before stays as it was. */
    public void refresh() {
        Vector found = new Vector();
        scan(new File(path), found);
        items = found;
    }

    private void scan(File dir, Vector found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (!file.isDirectory()) {
                continue;
            }
            File xml = new File(file, file.getName() + ".xml");
            if (xml.isFile()) {
                add(file, new SettingsReader(xml.getPath()).getString("Version", false, ""), found);
            } else {
                scan(file, found);
            }
        }
    }

    private void add(File dir, String version, Vector found) {
        int[] parts = new int[3];
        StringTokenizer tokenizer = new StringTokenizer(version, "-");
        try {
            for (int i = 0; i < 3 && tokenizer.hasMoreTokens(); i++) {
                parts[i] = Integer.parseInt(tokenizer.nextToken().trim());
            }
        } catch (NumberFormatException e) {
            // the parts read so far are kept
        }
        String name = dir.getName();
        if (!airports) {
            FolderEntry entry = new FolderEntry();
            entry.name = name;
            entry.folder = dir.getParentFile().getName();
            entry.setVersion(parts[0], parts[1], parts[2]);
            found.add(entry);
            return;
        }
        ResolutionItem item = null;
        for (Object listed : found) {
            if (((ResolutionItem) listed).getName().equals(name)) {
                item = (ResolutionItem) listed;
            }
        }
        if (item == null) {
            item = new ResolutionItem();
            item.name = name;
            item.folder = dir.getParentFile().getName();
            item.resolutions[0] = new File(path, "SkyBox1024/" + name).isDirectory();
            item.resolutions[1] = new File(path, "SkyBox/" + name).isDirectory();
            item.resolutions[2] = new File(path, "SkyBoxHD/" + name).isDirectory();
            found.add(item);
        }
        item.updateIfNewer(parts[0], parts[1], parts[2]);
    }
}

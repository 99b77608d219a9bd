package net.ZaldeVel.menu;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;
import java.util.Vector;

import net.ZaldeVel.airport.dialog.CurveInfo;
import net.ZaldeVel.airport.dialog.ModelInfo;

/**
 * The entries of one data folder, as the chooser lists them. An entry is a folder that holds a
 * file of its own name with the list's extension, at any depth, for example
 * "SkyBox/Dietersdorf/Dietersdorf.xml"; its region is the folder that holds it ("SkyBox"). The
 * entries keep their full paths, so that their descriptions and previews can be read. The folder
 * string is also the type key of the list.
 */
@SuppressWarnings("unchecked")
public final class FileList {

    /** The region that shows the entries of every region. */
    private static final String ALL_TYPES = "All types";

    private final String dir;
    private final String ext;
    private final boolean models;
    private final boolean sortByName;
    private Vector entries;
    private Object[] regions;

    /**
     * Reads the entries of the folder.
     *
     * @param dir the folder, ending in a separator
     * @param ext the extension of the entry files, for example ".xml"
     * @param models whether the entries describe helicopters (ModelInfo) rather than plain entries
     * @param sortByName whether the entries are sorted by name; otherwise they keep the order of
     *            their paths
     */
    public FileList(String dir, String ext, boolean models, boolean sortByName) {
        this.dir = dir;
        this.ext = ext;
        this.models = models;
        this.sortByName = sortByName;
        reload();
    }

    public String getType() {
        return dir;
    }

    /** The entries: CurveInfo, or ModelInfo for helicopters. */
    public Vector getEntries() {
        return entries;
    }

    /** "All types" followed by the regions of the entries in alphabetical order. */
    public Object[] getRegions() {
        return regions;
    }

    /** Reads the folder again. */
    public void reload() {
        Vector found = new Vector();
        TreeSet<String> folders = new TreeSet<String>();
        scan(new File(dir), "", found, folders);
        if (sortByName) {
            Collections.sort(found, new NameComparator(this));
        }
        Vector names = new Vector();
        names.add(ALL_TYPES);
        names.addAll(folders);
        regions = names.toArray();
        entries = found;
    }

    /** Adds the entries below folder, whose path relative to the list's folder is given. */
    private void scan(File folder, String relative, Vector found, TreeSet<String> folders) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (!file.isDirectory()) {
                continue;
            }
            String name = file.getName();
            if (new File(file, name + ext).isFile()) {
                String path = dir + relative + name + "/" + name + ext;
                String region = folder.getName();
                folders.add(region);
                if (models) {
                    found.add(new ModelInfo(path, region));
                } else {
                    found.add(new CurveInfo(path, region));
                }
            } else {
                scan(file, relative + name + "/", found, folders);
            }
        }
    }
}

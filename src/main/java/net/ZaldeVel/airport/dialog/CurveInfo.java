/*
 * Describes one entry on disk from its file path. It holds the name taken from the file name, a
 * folder, a preview image path, which resolution subfolders exist, and metadata read from an XML
 * file with the same base name. Both path-taking constructors end with loadXml then readMetadata,
 * which fills the author, version, comment, website and topography fields that the getters expose.
 * The no-argument constructor sets only the resolution array and the topography flag.
 */
package net.ZaldeVel.airport.dialog;

import java.io.File;
import java.util.StringTokenizer;

import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.config.SettingsReader;

public class CurveInfo {

    protected String path;
    protected String name;
    protected String folder;
    protected String previewPath;
    private String versionString;
    private String author;
    private String comment;
    private String website;
    private boolean[] availableResolutions = new boolean[3];
    private boolean hasWebsite;
    private int versionYear;
    private int versionMonth;
    private int versionDay;
    private boolean hasTopography = false;

    public CurveInfo() {
    }

    public CurveInfo(String path, String folder) {
        this.path = path;
        this.folder = folder;
        // Paths use '/' separators: "a/b/runway.dat" gives the name "runway". A path with no dot
        // makes substring throw.
        this.name = path.substring( path.lastIndexOf( "/") + 1, path.lastIndexOf( "."));
        // The preview sits beside the file: "a/b/runway.dat" gives "a/b/preview.jpg".
        this.previewPath = new StringBuilder( String.valueOf( path.substring( 0, path.lastIndexOf( "/") + 1))).append( "preview.jpg").toString();
        
        // Indexes 0, 1 and 2 of availableResolutions record whether sibling folders named 1024,
        // 2048 and 4096 exist.
        File resolutionDir = new File(path.substring(0, path.lastIndexOf( "/") + 1) + "1024");
        if (resolutionDir.exists()) {
        	this.availableResolutions[0] = true;
        } else {
        	this.availableResolutions[0] = false;
        }
        resolutionDir = new File(path.substring(0, path.lastIndexOf( "/") + 1) + "2048");
        if (resolutionDir.exists()) {
        	this.availableResolutions[1] = true;
        } else {
        	this.availableResolutions[1] = false;
        }
        resolutionDir = new File(path.substring(0, path.lastIndexOf( "/") + 1) + "4096");
        if (resolutionDir.exists()) {
        	this.availableResolutions[2] = true;
        } else {
        	this.availableResolutions[2] = false;
        }
        
        this.readMetadata(this.loadXml());
    }

    public CurveInfo( String path) {
        this.path = path;
        this.folder = "";
        this.name = path.substring( path.lastIndexOf( "/") + 1, path.lastIndexOf( "."));
        // A folder-less entry gets an empty folder, so getFullName returns "/name". The preview is
        // a fixed key, not a file path.
        this.previewPath = "curvepreview";
        this.readMetadata( this.loadXml());
    }
    
    protected final SettingsReader loadXml() {
        // The extension is replaced with .xml, so "a/b/runway.dat" gives "a/b/runway.xml", and the
        // part before the dot is trimmed. With no dot, or a dot only at position 0, ".xml" is
        // appended to the whole path.
        int dotIndex = this.path.lastIndexOf( ".");
        String xmlPath;
        if ( dotIndex > 0) {
            xmlPath = new StringBuilder( String.valueOf( this.path.substring( 0, dotIndex).trim())).append( ".xml").toString();
        } else {
            xmlPath = new StringBuilder( String.valueOf( this.path)).append( ".xml").toString();
        }
        return new SettingsReader( xmlPath);
    }

    protected final void readMetadata( SettingsReader reader) {
        // A null reader resets the text fields and both flags, but the version numbers keep
        // whatever they held.
        if ( reader == null) {
            this.versionString = "";
            this.comment = "";
            this.website = "no address";
            this.author = "";
            this.hasWebsite = false;
            this.hasTopography = false;
        } else {
            this.versionString = reader.getString( "Version", false, "");
            // These defaults stay until replaced by '-'-separated integers from Version, parsed in
            // order. A two-part Version keeps the default day, and a non-numeric token keeps the
            // defaults for itself and every part after it.
            this.versionYear = 2010;
            this.versionMonth = 12;
            this.versionDay = 31;
            StringTokenizer tokenizer = new StringTokenizer( this.versionString, "-");
            try {
                if ( tokenizer.hasMoreTokens()) {
                    this.versionYear = Integer.parseInt( tokenizer.nextToken());
                }
                if ( tokenizer.hasMoreTokens()) {
                    this.versionMonth = Integer.parseInt( tokenizer.nextToken());
                }
                if ( tokenizer.hasMoreTokens()) {
                    this.versionDay = Integer.parseInt( tokenizer.nextToken());
                }
            } catch (Exception e) {
            }

            this.author = reader.getString( "Author", false, "");
            // The localised comment key is tried first, and an empty result falls back to the
            // plain Comment key.
            this.comment = reader.getString( Localization.getInstance().getCommentKey(), false, "");
            if ((this.comment == null) || ( this.comment.length() == 0)) {
               this.comment = reader.getString( "Comment", false, "");
            }
            // Read web site info
            this.website = reader.getString( "WWW", false, "");
            this.hasWebsite = false;
            if (( this.website != null) && ( this.website.length() > 0)) {
                this.hasWebsite = true;
            }
            // no data available
            if ( !this.hasWebsite) {
                // Without a WWW value, the website text becomes the localised noAddress string,
                // while hasWebsite stays false so callers can tell the two cases apart.
                this.website = Localization.getInstance().getBundle().getString( "noAddress");
            }
            // Is topography used?
        	String topographyFile = reader.getString( "TopographyFile", false, "");
        	this.hasTopography = false;
        	// A TopographyFile value counts only when it is longer than three characters.
        	if ((topographyFile != null) && (topographyFile.length() > 3)) {
        		this.hasTopography = true;
        	}
        }
    }

    public final String getAuthor() {
        return this.author;
    }

    public final String getVersionString() {
        return this.versionString;
    }

    public final String getComment() {
        return this.comment;
    }

    public final String getWebsite() {
        return this.website;
    }

    public final boolean isWebsite() {
        return this.hasWebsite;
    }

    public final String getName() {
        return this.name;
    }

    public final String getFullName() {
        // Joins folder and name with '/': "Airports" and "runway" give "Airports/runway".
        return new StringBuilder( String.valueOf( this.folder)).append( "/").append( this.name).toString();
    }

    public final int getVersionYear() {
        return this.versionYear;
    }

    public final int getVersionMonth() {
        return this.versionMonth;
    }

    public final int getVersionDay() {
        return this.versionDay;
    }

    public final String getFolder() {
        return this.folder;
    }

    public final String getPath() {
        return this.path;
    }

    public final String getPreviewPath() {
        return this.previewPath;
    }

    @Override
    public final String toString() {
        return this.name;
    }

	public final boolean hasTopography() {
		return this.hasTopography;
	}

	public final boolean[] getAvailableResolutions() {
		// Returns the internal array itself, so changes made by callers are seen by this object.
		return this.availableResolutions;
	}
}

/*
 * Installs one named item into the category's local folder. It first removes old "_back" copies
 * and renames the current install to "_back". It then streams the item's zip from the server and
 * extracts it, adding an HD zip for airports when asked. On success the backups are deleted; on
 * any failure restoreAll puts them back. Airports (category 1) live in four subfolders, SkyBox,
 * SkyBox1024, SkyBoxHD and Scene3D, and each backup step runs on all four.
 */
package net.ZaldeVel.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.ZaldeVel.platform.Paths;

public final class ModelDownloader {
	private DownloadWindow owner;
	/**
	 * Local install root. deleteBackups joins it to the name without a slash while backup and
	 * restore add one, so both refer to the same files only if this ends with a separator.
	 */
	private String path;
	private int category; 
	/**
	 * Server folder for the category; each item is fetched from below it.
	 */
	private String baseUrl;

	// category: 0 models, 1 airports, 2 scenes, 3 utils, 4 flights
	public ModelDownloader(DownloadWindow itsOwner, int category) {
		this.category = category;
		owner = itsOwner;
		// Category 0, and any value outside 1 to 4, installs under the helicopter data folder.
		path = Paths.getDataPath() + "/helicopter/";
		if (category == 1)
			path = Paths.getAirportDir();
		if (category == 2)
			path = Paths.getScenarioDir();
		if (category == 3)
			path = Paths.getUtilityDir();
		if (category == 4)
			path = Paths.getReplayDir();
		owner.appendLog("Set path to "+path, false);
		baseUrl = ServerAddress.get("http://www.sim-downloads.example/") + "models5/";
		if (category == 1)
			baseUrl = ServerAddress.get("http://www.sim-downloads.example/") + "airports5/";
		if (category == 2)
			baseUrl = ServerAddress.get("http://www.sim-downloads.example/") + "scenes/";
		if (category == 3)
			baseUrl = ServerAddress.get("http://www.sim-downloads.example/") + "utils/";
		if (category == 4)
			baseUrl = ServerAddress.get("http://www.sim-downloads.example/") + "flights/";
	}

	/**
	 * Restores all possible backups of that object
	 * @param name
	 */
	private void restoreAll(String name) 
	{
	  // Non-airport items have a single folder; airports restore each of their four subfolders.
	  if (category != 1)
	  {
		restoreBackup(name);
	  }
	  else
	  {
		restoreBackup("SkyBox/"+name);
		restoreBackup("SkyBox1024/"+name);
		restoreBackup("SkyBoxHD/"+name);
		restoreBackup("Scene3D/"+name);
	  }
	}
	
	/**
	 * Replaces a specific item by its backup, if there is one
	 * @param itsPath
	 */
	private void restoreBackup(String itsPath) {
		// This does nothing unless a backup exists. The current, possibly partial, install is
		// deleted first so the rename back can succeed.
		File file = new File(path + "/" + itsPath);
		File backup = new File(path + "/" + itsPath + "_back");
		if (backup.exists()) {
			if (file.exists())
				deleteRecursive(file);
			backup.renameTo(new File(path + "/" + itsPath));
		}
	}
	
	/**
	 * Deletes a file or in case of a directory tries to delete all files
	 * recursively and then remove its own directory
	 */
	private void deleteRecursive(File file) {
		// Children are deleted before their directory, because File.delete fails on a directory
		// that is not empty.
		if (file.exists()) {
			owner.appendLog("Deleting " + file.getAbsolutePath(), false);
			if (file.isDirectory()) {
				File subFiles[] = file.listFiles();
				for (int i = 0; i < subFiles.length; i++)
					deleteRecursive(subFiles[i]);

			}
			file.delete();
		}
	}

	/**
	 * Deletes all possible folders which may contain backups of certain install
	 * @param itsPath
	 * @return boolean true if no error occurred, else false
	 */
	private boolean deleteBackups(String itsPath) {
		// Only a thrown exception gives false. A deletion that merely returns false from
		// File.delete is not reported.
		try {
		  if (category != 1)
		  {
			deleteRecursive(new File(path + itsPath + "_back"));
		  }
		  else
		  {
			deleteRecursive(new File(path + "SkyBox/" + itsPath + "_back"));
			deleteRecursive(new File(path + "SkyBox1024/" + itsPath + "_back"));
			deleteRecursive(new File(path + "SkyBoxHD/" + itsPath + "_back"));
			deleteRecursive(new File(path + "Scene3D/" + itsPath + "_back"));
		  }
		  return true;
		} catch (Exception exception1) {
			System.out.println("Problems when deleting backup " + itsPath);
			owner.appendLog("Problems when deleting backup " + itsPath, true);
		}
		return false;
	}

	public final boolean updateModel(String name, boolean downloadHD) {
		owner.appendLog("Start Updating "+name, false);
		
		// delete any possible backups
		deleteBackups(name);
		
		boolean status = true;
		File file;
		// and back up the existing files
		if (category != 1)
		{
    		file = new File(path + "/" + name);
    		if (file.exists())
    		{
    		  owner.appendLog("Making Backup " + file.getAbsolutePath() + "_back", false);
    		  status = file.renameTo(new File(file.getAbsolutePath() + "_back"));
    		}	  
		}
		else
		{
            file = new File(path + "SkyBox/" + name);
		    if (file.exists())
		    {
		      owner.appendLog("Making Backup " + file.getAbsolutePath() + "_back", false);
		      // The results are combined with &=, so one failed rename among the four folders
		      // fails the whole backup.
		      status &= file.renameTo(new File(file.getAbsolutePath() + "_back"));
		    }
            file = new File(path + "SkyBox1024/" + name);
		    if (file.exists())
		    {
		      owner.appendLog("Making Backup " + file.getAbsolutePath() + "_back", false);
		      status &= file.renameTo(new File(file.getAbsolutePath() + "_back"));
		    }
            file = new File(path + "SkyBoxHD/" + name);
		    if (file.exists())
		    {
		      owner.appendLog("Making Backup " + file.getAbsolutePath() + "_back", false);
		      status &= file.renameTo(new File(file.getAbsolutePath() + "_back"));
		    }
            file = new File(path + "Scene3D/" + name);
		    if (file.exists())
		    {
		      owner.appendLog("Making Backup " + file.getAbsolutePath() + "_back", false);
		      status &= file.renameTo(new File(file.getAbsolutePath() + "_back"));
		    }
		}
		
		if (!status) {
			System.out.println("Can't make backup: " + name);
			owner.appendLog("Can't make backup: " + name, true);
			// Puts back whichever folders were renamed before the failure.
			restoreAll(name);
			return false;
		}
		
		String dirName = name;
		String filePrefix = "";
		
		// For example, "Scale/Logo" gives dirName "Logo" and filePrefix "Scale/", so the URL ends
		// in "Scale/Logo/Logo.zip" and the files are extracted under path + "Scale/".
		int pos = name.lastIndexOf('/');
		if (pos != -1)
		{
 		  dirName = name.substring(pos + 1);	
 		  filePrefix =  name.substring(0, pos + 1);
		}

		try {
			URL url = new URL(baseUrl + name + "/" + dirName + ".zip");
			ZipInputStream zis;
          
			zis = new ZipInputStream(url.openStream());
      ZipEntry entry = zis.getNextEntry();
      while (entry != null) {
      	extractEntry(zis, entry, path + filePrefix);
      	owner.appendLog("Extracting: " + entry.getName(), false);
      	zis.closeEntry();
        entry = zis.getNextEntry();
      }
		} catch (Exception e) {
			System.out.println("Can't extract: " + name);
			owner.appendLog("Can't extract: " + name, true);
			restoreAll(name);
			return false;
		}

		// now download HD files if any
		if ((category == 1) && downloadHD)
		{
			ZipInputStream zis;
			try {
				URL url = new URL(baseUrl + name + "/" + dirName +"HD" + ".zip");
				zis = new ZipInputStream(url.openStream());
			} catch (Exception e) {
				owner.appendLog("No HD pictures found", false);
				// A missing HD archive is not an error: the normal files stay installed and only
				// the backups are removed.
				return deleteBackups(name);
			}
			
			try
			{
				ZipEntry entry = zis.getNextEntry();
				while (entry != null) {
					extractEntry(zis, entry, path + filePrefix);
					owner.appendLog("Extracting: " + entry.getName(), false);
					zis.closeEntry();
					entry = zis.getNextEntry();
				}
			} catch (Exception e) {
				System.out.println("Can't extract HD pictures: " + name);
				owner.appendLog("Can't extract HD pictures: " + name, true);
				restoreAll(name);
				return false;
			}	
		}
		
		return deleteBackups(name);
	}

	/**
	 * A single 65535-byte copy buffer is shared by every instance.
	 */
	private static final byte[] copyBuffer = new byte[65535]; 
	
	private void extractEntry(ZipInputStream zis, ZipEntry entry, String destDir) throws IOException
	{
	    // Canonical paths resolve ".." and links. An entry such as "../x" that lands outside
	    // destDir throws IOException, and updateModel treats that as a failed extraction.
	    File entryDestination = new File(destDir, entry.getName());
	    String rootPath = new File(destDir).getCanonicalPath();
	    String entryPath = entryDestination.getCanonicalPath();
	    // Appending the separator stops a sibling such as "/data/models2" from matching the root
	    // "/data/models".
	    String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
	    if (!entryPath.equals(rootPath) && !entryPath.startsWith(rootPrefix))
	    {
	        throw new IOException("Entry outside destination folder: " + entry.getName());
	    }
	    if (entry.isDirectory())
	    {
	        entryDestination.mkdirs();
	    } else
	    {
	        (new File(entryDestination.getParent())).mkdirs();
	        OutputStream out = null;
	        try
	        {
	            out = new FileOutputStream(entryDestination);
	            // Reads return -1 at the end of the current zip entry, not at the end of the whole
	            // archive.
	            for (int bytesRead; (bytesRead = zis.read(copyBuffer)) != -1; out.write(copyBuffer, 0, bytesRead));
	        } catch (Exception e) {
	           owner.appendLog("Problems extracting " + entryDestination, true);
	           throw e;
	        } finally
	        {
	            if (out != null)
	                out.close();
	        }
	    }
	}
	
}

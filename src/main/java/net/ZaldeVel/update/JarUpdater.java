/*
 * Static helpers that test whether a directory is writable and fetch a jar over HTTP into it,
 * replacing any existing copy. Both download methods build a URL, back up an existing HeliX5.jar
 * to HeliX5.jar.back, and stream the response byte by byte into the jar. They restore the backup
 * when the transfer throws or yields fewer than 1500000 bytes. downloadJar derives a folder path
 * from the encoded name, while registerAndDownload queries a registration script with the name,
 * key and encoded user, OS and home values. Outcomes are returned as booleans rather than thrown.
 */
package net.ZaldeVel.update;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import net.ZaldeVel.util.FileCopier;

public final class JarUpdater {

	/**
	 * Writability is probed by creating test.txt, writing five bytes and deleting it; any
	 * IOException, including the one raised on a failed delete, yields false.
	 */
	public static boolean isWritableDirectory(String destDir) {
		final File file = new File(destDir);

		if (!file.isDirectory()) {
			System.out.println("No directory: " + destDir);
			return false;
		}

		// A separator is added only when missing, so "/tmp" and "/tmp/" both give "/tmp/test.txt".
		String fileName = destDir;
		if (destDir.endsWith("/"))
			fileName += "test.txt";
		else
			fileName += "/test.txt";

		final File file2 = new File(fileName);
		try {
			final BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file2));
			final byte[] toWrite = new byte[5];
			toWrite[0] = 0;
			toWrite[1] = 0x11;
			toWrite[2] = (byte) 0x22;
			toWrite[3] = (byte) 0x33;
			toWrite[4] = (byte) 0x44;
			os.write(toWrite);
			os.close();
			if (!file2.delete()) {
				throw new IOException();
			}
		} catch (IOException e) {
			return false;
		}

		return true;
	}

	public static boolean downloadJar(String nsn, String destDir) {
		InputStream urlCon = null;
		URL heliX = null;

		String encodedName = FileCopier.encode(nsn);
		try {
			byte[] currencyNumArray = encodedName.getBytes();
			String dirName = "";
			// Keeps only underscores and ASCII letters of the encoded bytes; an encoded "ab_1%2"
			// gives "ab_".
			for (int i = 0; i < currencyNumArray.length; ++i)
				if (currencyNumArray[i] == '_' ||
					(currencyNumArray[i] >= 'A' && currencyNumArray[i] <= 'Z') ||
					(currencyNumArray[i] >= 'a' && currencyNumArray[i] <= 'z'))
					dirName += new String(currencyNumArray, i, 1);

			String url = ServerAddress.get("http://register5.flightsim.example/");
			// The first kept character names the parent folder, so "ab_" yields "a/ab_/HeliX5.jar"
			// after the server base.
			url += dirName.substring(0, 1) + "/" + dirName + "/HeliX5.jar";
			heliX = new URL(url);
		} catch (MalformedURLException e) {
			return false;
		}

		try {
			urlCon = heliX.openStream();
			// destDir is concatenated without a separator, so callers must pass it with a trailing
			// slash.
			File file = new File(destDir + "HeliX5.jar");
			// The backup is made before the FileOutputStream truncates the jar, so the old copy
			// can be restored later.
			if (file.exists()) {
				// Create Backup
				FileCopier.copy(destDir + "HeliX5.jar",
					destDir + "HeliX5.jar.back");
				file = new File(destDir + "HeliX5.jar");
			}
			FileOutputStream fout = new FileOutputStream(file);
			int b = 0;
			int read = 0;
			// read counts bytes one at a time for the size check below.
			while ((b = urlCon.read()) != -1) {
				fout.write(b);
				read++;
			}
			urlCon.close();
			fout.close();
			System.out.println("Read " + read + " bytes.");

			// check, if at least 1500000 bytes downloaded
			if (read < 1500000) {
				// restore backup
				FileCopier.copy(destDir + "HeliX5.jar.back",
					destDir + "HeliX5.jar");
				return false;
			}

		} catch (Exception ex) {
			// Failures while opening, writing or copying land here; errors during restore are
			// swallowed and false is still returned.
			try {
				// restore backup
				FileCopier.copy(destDir + "HeliX5.jar.back",
					destDir + "HeliX5.jar");
			} catch (Exception ex2) {
			}
			return false;
		}
		return true;
	}

	/**
	 * The registration request's response body is itself the jar, saved with the same backup, size
	 * check and restore steps as downloadJar.
	 */
	public static boolean registerAndDownload(String nsn, String destDir, long hashCode) {
		InputStream urlCon = null;
		URL heliX = null;

		String encodedName = FileCopier.encode(nsn);

		try {
			// Each system property is trimmed, then passed through FileCopier.transform and encode
			// before it goes into the query string.
			String localName = System.getProperty("user.name").trim();
			localName = FileCopier.encode(FileCopier.transform(localName));

			String osName = System.getProperty("os.name").trim();
			osName = FileCopier.encode(FileCopier.transform(osName));

			String home = System.getProperty("user.home").trim();
			home = FileCopier.encode(FileCopier.transform(home));

			// hashCode is appended as a decimal long in the key parameter.
			String url = ServerAddress.get("http://register5.flightsim.example/") + "register5.php" +
					"?name=" + encodedName +
					"&key=" + hashCode +
					"&local=" + localName +
					"&os=" + osName +
					"&path=" + home;
			heliX = new URL(url);
		} catch (MalformedURLException e) {
			return false;
		}

		try {
			urlCon = heliX.openStream();
			File file = new File(destDir + "HeliX5.jar");
			if (file.exists()) {
				// Create Backup
				FileCopier.copy(destDir + "HeliX5.jar",
					destDir + "HeliX5.jar.back");
				file = new File(destDir + "HeliX5.jar");
			}
			FileOutputStream fout = new FileOutputStream(file);
			int b = 0;
			int read = 0;
			while ((b = urlCon.read()) != -1) {
				fout.write(b);
				read++;
			}
			urlCon.close();
			fout.close();
			System.out.println("Read " + read + " bytes.");

			// check, if at least 1500000 bytes downloaded
			if (read < 1500000) {
				// restore backup
				FileCopier.copy(destDir + "HeliX5.jar.back",
					destDir + "HeliX5.jar");
				return false;
			}

		} catch (Exception ex) {
			try {
				// restore backup
				FileCopier.copy(destDir + "HeliX5.jar.back",
					destDir + "HeliX5.jar");
			} catch (Exception ex2) {
			}
			return false;
		}
		return true;
	}

}

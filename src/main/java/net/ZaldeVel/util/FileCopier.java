package net.ZaldeVel.util;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies files and prepares text for URL query parameters.
 */
public final class FileCopier {

    private FileCopier() {
    }

    /** Copies the file, replacing the target. Returns false when it could not be copied. */
    public static boolean copy(String from, String to) {
        try {
            Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The text URL-encoded as UTF-8, for use as a query parameter value. */
    public static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /**
     * The text with every character outside printable ASCII replaced by '_', so that user names
     * and paths reach the server as plain ASCII.
     */
    public static String transform(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            result.append(c >= ' ' && c <= '~' ? c : '_');
        }
        return result.toString();
    }
}

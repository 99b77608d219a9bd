/*
 * Checks the program's resource bundle against the sources and the fonts. literalKeys collects
 * literal getString keys from the main sources, and missing checks keys against the current
 * Localization bundle; a second test adds keys the code builds at run time. The last two tests
 * load each language's bundle directly to check menu title widths, that each offered language has
 * its own file with every key, and that three menu fonts hold every character the translations
 * use.
 */
package net.ZaldeVel.locale;

import static org.junit.Assert.assertTrue;

import com.jme3.asset.DesktopAssetManager;
import com.jme3.font.BitmapFont;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.ZaldeVel.controls.ButtonMapping;

import org.junit.Test;

/** Every text key the program reads must be in the bundle, or the reading code throws. */
public class BundleKeysTest {

    /** A getString call with one string literal, possibly spread over lines. */
    private static final Pattern KEY_CALL = Pattern.compile("getString\\s*\\(\\s*\"([^\"\\\\]*)\"\\s*\\)");

    /** Literal getString calls that do not read the bundle (jME's AppSettings). */
    private static final Set<String> NOT_BUNDLE_KEYS = Set.of("AssetConfigURL");

    /**
     * Reads every .java file below src/main/java, taken relative to the working directory, as
     * UTF-8, and keeps the first group of each KEY_CALL match in a sorted set, so repeats
     * collapse. Keys built from expressions, or literals that hold quotes or backslashes, do not
     * match.
     */
    private static Set<String> literalKeys() throws IOException {
        Set<String> keys = new TreeSet<>();
        // Files.walk keeps directories open until its stream is closed, hence the
        // try-with-resources.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList())) {
                Matcher matcher = KEY_CALL.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                while (matcher.find()) {
                    keys.add(matcher.group(1));
                }
            }
        }
        keys.removeAll(NOT_BUNDLE_KEYS);
        return keys;
    }

    private static Set<String> missing(Iterable<String> keys) {
        // containsKey also looks in parent bundles, so a key found only in the base file counts as
        // present; the result depends on the locale Localization currently holds.
        ResourceBundle bundle = Localization.getInstance().getBundle();
        Set<String> missing = new TreeSet<>();
        for (String key : keys) {
            if (!bundle.containsKey(key)) {
                missing.add(key);
            }
        }
        return missing;
    }

    @Test
    public void everyKeyLiteralInTheSourcesIsInTheBundle() throws IOException {
        Set<String> keys = literalKeys();

        // A floor of 500 keys makes a wrong folder or a broken pattern fail instead of passing
        // with nothing to check.
        assertTrue("found only " + keys.size() + " keys", keys.size() > 500);
        Set<String> missing = missing(keys);
        assertTrue("missing keys: " + missing, missing.isEmpty());
    }

    @Test
    public void keysBuiltInCodeAreInTheBundle() {
        Set<String> keys = new TreeSet<>();
        // FailureDialog reads "f" + failure code; the codes are 0 to 9
        for (int code = 0; code <= 9; code++) {
            keys.add("f" + code);
        }
        // KeyDefinitionsPanel shows the button function labels
        for (String label : ButtonMapping.getInstance().getLabels()) {
            keys.add(label);
        }

        Set<String> missing = missing(keys);
        assertTrue("missing keys: " + missing, missing.isEmpty());
    }

    /**
     * The menu bar gives each title an eighth of the window (PopupMenu.layout): 127 px of the
     * default 1024-px window, drawn with the default font behind two spaces.
     */
    @Test
    public void everyLanguagesMenuBarTitlesFitTheirPlace() {
        BitmapFont font = new DesktopAssetManager(true).loadFont("HeliX18.fnt");
        for (String language : new String[] {"en", "cs", "de", "fr", "it", "no", "pl", "ja", "ru", "es", "nl"}) {
            ResourceBundle own = ResourceBundle.getBundle(Localization.BUNDLE_NAME, new Locale(language));
            for (String key : new String[] {"simulation", "configuration", "recordPlay", "multiplayer", "training",
                "view", "shortcuts", "menuOptions"}) {
                String title = own.getString(key);
                // (1024 - 4) / 8 is 127 in integer division, so the title with its two leading
                // spaces may be at most 127 px wide.
                assertTrue(language + ": " + title, font.getLineWidth("  " + title) <= (1024 - 4) / 8);
            }
        }
    }

    /**
     * Every language the program offers has its own texts with every key, and the menu fonts hold
     * every character of them.
     */
    @Test
    public void everyOfferedLanguageHasAllTextsAndTheMenuFontsDrawThem() throws IOException {
        Set<String> english = ResourceBundle.getBundle(Localization.BUNDLE_NAME, Locale.ROOT).keySet();
        Set<Integer> used = new TreeSet<>();
        for (String language : new String[] {"cs", "de", "fr", "it", "no", "pl", "ja", "ru", "es", "nl"}) {
            // The no-fallback control skips the default locale, so a missing language file yields
            // the base bundle rather than the machine's language.
            ResourceBundle own = ResourceBundle.getBundle(Localization.BUNDLE_NAME, new Locale(language),
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
            // getLocale names the locale of the file actually loaded, so the base bundle fails the
            // language comparison.
            assertTrue(language, own.getLocale().getLanguage().equals(language) && own.keySet().equals(english));
            for (String key : english) {
                own.getString(key).codePoints().forEach(used::add);
            }
        }
        for (String font : new String[] {"HeliX16.fnt", "HeliX18.fnt", "Arial32.fnt"}) {
            String text = new String(Files.readAllBytes(Paths.get("src/main/resources", font)), StandardCharsets.UTF_8);
            // Stripping non-digits from the file name gives the size: HeliX18.fnt gives 18 and
            // requires " size=18 " in the file.
            assertTrue(font + " is drawn at the size its name gives", text.contains(" size=" + font.replaceAll("\\D", "") + " "));
            Set<Integer> drawn = new TreeSet<>();
            // Each char id=N entry of the font file names a code point the font can draw.
            Matcher ids = Pattern.compile("char id=(\\d+)").matcher(text);
            while (ids.find()) {
                drawn.add(Integer.valueOf(ids.group(1)));
            }
            // Copied so that the used code points stay whole for the next font.
            Set<Integer> gaps = new TreeSet<>(used);
            gaps.removeAll(drawn);
            assertTrue(font + " lacks " + gaps, gaps.isEmpty());
        }
    }
}

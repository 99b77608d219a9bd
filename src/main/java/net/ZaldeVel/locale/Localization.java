package net.ZaldeVel.locale;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * The program's language and look and feel. Holds the resource bundle of the chosen language
 * (languages without their own texts use the English base bundle), formats dates and durations
 * for it, and tells every registered {@link Localizable} when the language changes. There is one
 * shared instance.
 */
public final class Localization {

    /** Base name of the text bundles; the base bundle holds the English texts. */
    static final String BUNDLE_NAME = "net.ZaldeVel.locale.Texts";

    private static final Localization instance = new Localization();

    private final List<Localizable> listeners = new CopyOnWriteArrayList<>();
    private String language;
    private String country;
    private Locale locale;
    private ResourceBundle bundle;
    private String lookAndFeelName = "";

    private Localization() {
        initialize();
    }

    public static Localization getInstance() {
        return instance;
    }

    /** Loads the texts for the language and country of the system's default locale. */
    public void initialize() {
        Locale systemLocale = Locale.getDefault();
        load(systemLocale.getLanguage(), systemLocale.getCountry());
    }

    /**
     * Switches to the given language (e.g. "de") and country (e.g. "DE") and tells every
     * registered listener. Swing components are told on the event dispatch thread.
     */
    public void setLocale(String language, String country) {
        load(language, country);
        for (Localizable listener : listeners) {
            if (listener instanceof Component && !SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(listener::refresh);
            } else {
                listener.refresh();
            }
        }
    }

    private void load(String language, String country) {
        this.language = language;
        this.country = country;
        this.locale = new Locale(language, country);
        this.bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale,
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    }

    /** Adds a listener that is told about every later language change. */
    public void register(Localizable listener) {
        listeners.add(listener);
    }

    public ResourceBundle getBundle() {
        return bundle;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public boolean isGerman() {
        return "de".equals(language);
    }

    public boolean isFrench() {
        return "fr".equals(language);
    }

    /**
     * The settings key of a description in the current language, e.g. "Comment_de". Readers fall
     * back to "Comment" when it is empty.
     */
    public String getCommentKey() {
        return "Comment_" + language;
    }

    /** The date in the current locale's medium style, without the time. */
    public String formatDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date);
    }

    /** Formats a calendar date given as year, month (1 to 12) and day like {@link #formatDate}. */
    public String formatDateParts(int year, int month, int day) {
        return formatDate(new GregorianCalendar(year, month - 1, day).getTime());
    }

    /** A duration in seconds as hours:minutes:seconds, e.g. 3725 gives "1:02:05". */
    public String formatDuration(long seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Applies the look and feel with the given class name and remembers the name. A name that
     * cannot be applied (e.g. the empty one of a first start) keeps the current look and feel.
     */
    public void setLookAndFeel(String className) {
        try {
            UIManager.setLookAndFeel(className);
            lookAndFeelName = className;
        } catch (ReflectiveOperationException | UnsupportedLookAndFeelException e) {
            // the current look and feel stays
        }
    }

    /** The class name of the look and feel last applied, empty if none was. */
    public String getLookAndFeelName() {
        return lookAndFeelName;
    }
}

package net.ZaldeVel.importer;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;

import net.ZaldeVel.input.profile.AxisMapping;
import net.ZaldeVel.input.profile.ControllerProfile;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.menu.MainApplication;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.ui2.SettingsImportDialog;
import net.ZaldeVel.util.ErrorDialog;

/**
 * Takes stabilizer settings (Simulation › Import VStabi settings) into the stick curves of the
 * helicopter the player flies. The chosen file holds key=value lines: PitchCurve, five points in
 * percent separated by commas; SwashplateRate, SwashplateExpo, TailRate and TailExpo in percent.
 * The settings import dialog picks the parts to take; a part missing in the file stays as it is.
 */
public final class VstabiImporter {
    private static VstabiImporter instance;

    private VstabiImporter() {
    }

    public static synchronized VstabiImporter getInstance() {
        if (instance == null) {
            instance = new VstabiImporter();
        }
        return instance;
    }

    public void importSettings(MainApplication app) {
        ResourceBundle bundle = Localization.getInstance().getBundle();
        Helicopter helicopter = app.getGame().getPlayerHelicopter();
        if (helicopter == null) {
            new ErrorDialog(null, bundle.getString("noControlledHeliAvailable"));
            return;
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(bundle.getString("importVstabi"));
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        Properties settings = new Properties();
        try (Reader in = new FileReader(chooser.getSelectedFile())) {
            settings.load(in);
        } catch (IOException e) {
            new ErrorDialog(null, bundle.getString("cannotReadFile"));
            return;
        }
        SettingsImportDialog dialog = new SettingsImportDialog(null);
        dialog.setVisible(true);
        if (!dialog.isConfirmed()) {
            return;
        }
        ControllerProfile profile = helicopter.getInput();
        try {
            apply(settings, profile.getAxisMapping(), dialog.getUsePitch(), dialog.getUseTS(), dialog.getUseTSExpo(),
                    dialog.getUseTail(), dialog.getUseTailExpo());
        } catch (NumberFormatException e) {
            new ErrorDialog(null, bundle.getString("cannotReadFile"));
            return;
        }
        if (dialog.getSaveSettings()) {
            profile.save();
        }
    }

    /**
     * Writes the chosen parts of the settings into the mapping: the pitch curve to axis 4, the
     * swashplate's rate and expo to axes 1 and 2, the tail's to axis 3.
     */
    static void apply(Properties settings, AxisMapping mapping, boolean pitch, boolean swashplate,
            boolean swashplateExpo, boolean tail, boolean tailExpo) {
        int[] curve = mapping.getAxis4Value();
        String points = settings.getProperty("PitchCurve");
        if (pitch && points != null) {
            String[] parts = points.split(",");
            curve = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                curve[i] = Integer.parseInt(parts[i].trim());
            }
        }
        String cyclicRate = swashplate ? settings.getProperty("SwashplateRate") : null;
        String cyclicExpo = swashplateExpo ? settings.getProperty("SwashplateExpo") : null;
        String tailRate = tail ? settings.getProperty("TailRate") : null;
        String tailExpoValue = tailExpo ? settings.getProperty("TailExpo") : null;
        mapping.setValues(value(cyclicExpo, mapping.getAxis2First()), value(cyclicRate, mapping.getAxis2Second()),
                mapping.getAxis2Third(), value(cyclicExpo, mapping.getAxis1First()),
                value(cyclicRate, mapping.getAxis1Second()), mapping.getAxis1Third(),
                value(tailExpoValue, mapping.getAxis3First()), value(tailRate, mapping.getAxis3Second()),
                mapping.getAxis3Third(), curve, mapping.getAxis5Value());
    }

    /** The whole number in the text, the current value when there is no text. */
    private static int value(String text, int current) {
        return text == null ? current : Integer.parseInt(text.trim());
    }
}

/*
 * Builds a modal Swing dialog that shows the global settings held by the ViewSettings singleton,
 * plus the pause flag of the GameContext, and writes them back when OK is pressed. The constructor
 * lays out tabbed panels of labelled checkboxes and combo boxes, loads each control from the
 * current settings, then calls setVisible(true); because the dialog is modal, that call blocks
 * until the dialog closes. actionPerformed acts only on the OK and Cancel buttons: OK turns combo
 * box indexes back into numbers, passes every value to ViewSettings.update in one call, stores the
 * pause flag, shows a restart notice and disposes, while Cancel disposes without saving.
 * gridConstraints supplies the same spacing rules for every cell of every panel.
 */
package net.ZaldeVel.settings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import net.ZaldeVel.display.DisplayInfo;
import net.ZaldeVel.config.ViewSettings;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.menu.MainApplication;
import net.ZaldeVel.nifty.PopupManager;
import net.ZaldeVel.locale.Localization;

/**
 * Settings dialog for global options.
 */
public final class GlobalSettingsDialog extends JDialog implements ActionListener, WindowListener {

    private JButton cancelButton;
    private JButton okButton;
    /**
     * Each checkbox below is loaded from a ViewSettings getter in the constructor and read back
     * only when OK is pressed; pauseOnLostFocusBox is the exception and maps to the GameContext
     * instead. Toggling a box changes nothing stored until OK.
     */
    private JCheckBox vsyncBox;
    /**
     * Index n stands for a sample count of 2 to the power n, with index 0 meaning off; the load
     * switch in the constructor and the shift in actionPerformed both rely on this.
     */
    private JComboBox antialiasingBox;
    /**
     * Holds frame caps as strings; the last entry, index 10, stands for no cap and is saved as 0.
     */
    private JComboBox maxFpsBox;
    private JCheckBox easyCollisionBox;
    private JCheckBox superEasyCollisionBox;
    private JCheckBox easyThrustBox;
    /**
     * Holds Integer items, so the selected item can be cast straight to Integer when saving.
     */
    private JComboBox octreeSizeBox;
    /**
     * Also holds Integer items, cast the same way when saving.
     */
    private JComboBox contactNumberBox;
    private JCheckBox showTimerBox;
    private JCheckBox resetAsCrashBox;
    private JCheckBox smokeOwnHeliBox;
    private JCheckBox smokeVideoHeliBox;
    private JCheckBox smokeRemoteHeliBox;
    private JCheckBox noSafetyZoneBox;
    private JCheckBox onlineCollisionBox;
    private JCheckBox ambientSoundBox;
    private JCheckBox elasticBladesPitchBox;
    private JCheckBox elasticBladesCyclicBox;
    private JCheckBox dynamicBladeNormalsBox;
    private JCheckBox pauseOnLostFocusBox;
    private JLabel antialiasingLabel;
    private JLabel vsyncLabel;
    private JLabel maxFpsLabel;
    private JLabel easyCollisionLabel;
    private JLabel easyThrustLabel;
    private JLabel superEasyCollisionLabel;
    private JLabel octreeSizeLabel;
    private JLabel contactNumberLabel;
    private JLabel showTimerLabel;
    private JLabel resetAsCrashLabel;
    private JLabel smokeOwnHeliLabel;
    private JLabel smokeVideoHeliLabel;
    private JLabel smokeRemoteHeliLabel;
    private JLabel noSafetyZoneLabel;
    private JLabel onlineCollisionLabel;
    private JLabel ambientSoundLabel;
    private JLabel elasticBladesPitchLabel;
    private JLabel elasticBladesCyclicLabel;
    private JLabel dynamicBladeNormalsLabel;
    private JLabel hideMouseLabel;
    private JLabel pauseOnLostFocusLabel;
    private JLabel deactivateScreenSaverLabel;
    private JCheckBox hideMouseBox;
    private JCheckBox deactivateScreenSaverBox;
    /**
     * Localized strings for every label, tab, border title and button, taken once from the
     * Localization singleton.
     */
    private ResourceBundle texts;
    /**
     * Source of the preferences that decide whether the algorithms tab and the right OpenGL column
     * appear, and of the GameContext.
     */
    private MainApplication game;
    /**
     * Holds the pause-on-lost-focus flag, the only setting here not stored through ViewSettings.
     */
    private GameContext gameContext;

    /**
     * The constructor does not return until the user closes the dialog, because it ends with
     * setVisible(true) on a modal dialog.
     */
    public GlobalSettingsDialog(final MainApplication game, final DisplayInfo display) {
        this.game = game;
        texts = Localization.getInstance().getBundle();
        gameContext = game.getGame();
        //GUI
        setModal(true);
        setAlwaysOnTop(true);
        getContentPane().setLayout(new GridBagLayout());
        setTitle(texts.getString("globalSettings"));
        // The dialog listens to its own window events, but every WindowListener method is empty.
        // Closing from the title bar therefore falls back to JDialog's default hide-on-close,
        // without saving.
        addWindowListener(this);

        //performance
        JPanel performancePanel = new JPanel();
        // Performance tab: a left column (smoke, blades) and a right column (sound, HUD,
        // collision) placed side by side at grid x 0 and 1.
        performancePanel.setLayout(new GridBagLayout());

        JPanel performanceLeft = new JPanel();
        performanceLeft.setLayout(new GridBagLayout());
        JPanel performanceRight = new JPanel();
        performanceRight.setLayout(new GridBagLayout());
        performancePanel.add(performanceLeft, gridConstraints(0, 0));
        performancePanel.add(performanceRight, gridConstraints(1, 0));

        //opengl
        JPanel openGlPanel = new JPanel();
        openGlPanel.setLayout(new GridBagLayout());

        JPanel openGlLeft = new JPanel();
        openGlLeft.setLayout(new GridBagLayout());
        JPanel openGlRight = new JPanel();
        openGlRight.setLayout(new GridBagLayout());
        openGlPanel.add(openGlLeft, gridConstraints(0, 0));

        // The right OpenGL column is added only when this preference is true; the view panel
        // always goes into the left column.
        if (this.game.getPreferences().isShowFiveChannelsWarning() ) {
            openGlPanel.add(openGlRight, gridConstraints(1, 0));
        }

        // The algorithms tab holds the thrust and collision-algorithm panel in its left column.
        // The panel is built whatever the preference says, but the tab itself is added only when
        // the preference is true.
        JPanel algorithmsPanel = new JPanel();
        algorithmsPanel.setLayout(new GridBagLayout());
        JPanel algorithmsLeft = new JPanel();
        algorithmsLeft.setLayout(new GridBagLayout());
        JPanel algorithmsRight = new JPanel();
        algorithmsRight.setLayout(new GridBagLayout());
        algorithmsPanel.add(algorithmsLeft, gridConstraints(0, 0));
        algorithmsPanel.add(algorithmsRight, gridConstraints(1, 0));

        JPanel othersPanel = new JPanel();
        othersPanel.setLayout(new GridBagLayout());
        JPanel mousePanel = new JPanel();
        JPanel pausePanel = new JPanel();
        mousePanel.setLayout(new GridBagLayout());
        pausePanel.setLayout(new GridBagLayout());
        // The others tab stacks pause settings above mouse settings in a single column, at grid y
        // 0 and 1.
        othersPanel.add(pausePanel, gridConstraints(0, 0));
        othersPanel.add(mousePanel, gridConstraints(0, 1));

        //tabs
        final JTabbedPane tabs = new JTabbedPane();
        tabs.setFocusable(false);
        tabs.addTab(texts.getString("tabPerformance"), performancePanel);
        tabs.addTab(texts.getString("tabOpenGL"), openGlPanel);
        // When the preference is false, the algorithms tab is never shown. Its controls are still
        // loaded and their values still passed to ViewSettings.update on OK, so the hidden
        // settings are saved with their loaded values.
        if (this.game.getPreferences().isShowFiveChannelsWarning() ) {
            tabs.addTab(texts.getString("tabAlgorithms"), algorithmsPanel);
        }
        tabs.addTab(texts.getString("others"), othersPanel);

        //view
        JPanel viewPanel = new JPanel();
        viewPanel.setBorder(BorderFactory.createTitledBorder(texts.getString("viewConfig")));
        viewPanel.setLayout(new GridBagLayout());

        // Every control is created before any is configured, so all fields are non-null by the
        // time the load code at the end of the constructor reads into them.
        antialiasingLabel = new JLabel();
        antialiasingBox = new JComboBox();
        vsyncLabel = new JLabel();
        vsyncBox = new JCheckBox();
        maxFpsLabel = new JLabel();
        maxFpsBox = new JComboBox();
        easyCollisionLabel = new JLabel();
        easyThrustLabel = new JLabel();
        octreeSizeLabel = new JLabel();
        contactNumberLabel = new JLabel();
        superEasyCollisionLabel = new JLabel();
        resetAsCrashLabel = new JLabel();
        easyCollisionBox = new JCheckBox();
        superEasyCollisionBox = new JCheckBox();
        easyThrustBox = new JCheckBox();
        octreeSizeBox = new JComboBox();
        contactNumberBox = new JComboBox();
        showTimerLabel = new JLabel();
        showTimerBox = new JCheckBox();
        resetAsCrashBox = new JCheckBox();
        noSafetyZoneBox = new JCheckBox();
        onlineCollisionBox = new JCheckBox();
        ambientSoundBox = new JCheckBox();
        cancelButton = new JButton();
        okButton = new JButton();
        smokeOwnHeliBox = new JCheckBox();
        smokeVideoHeliBox = new JCheckBox();
        smokeRemoteHeliBox = new JCheckBox();
        dynamicBladeNormalsBox = new JCheckBox();
        elasticBladesPitchBox = new JCheckBox();
        elasticBladesCyclicBox = new JCheckBox();
        smokeOwnHeliLabel = new JLabel();
        smokeVideoHeliLabel = new JLabel();
        smokeRemoteHeliLabel = new JLabel();
        noSafetyZoneLabel = new JLabel();
        onlineCollisionLabel = new JLabel();
        ambientSoundLabel = new JLabel();
        dynamicBladeNormalsLabel = new JLabel();
        elasticBladesPitchLabel = new JLabel();
        elasticBladesCyclicLabel = new JLabel();
        pauseOnLostFocusBox = new JCheckBox();
        hideMouseBox = new JCheckBox();
        hideMouseLabel = new JLabel();
        pauseOnLostFocusLabel = new JLabel();
        deactivateScreenSaverLabel = new JLabel();
        deactivateScreenSaverBox = new JCheckBox();

        // Each row puts the label at grid x 0 and its control at grid x 1, with grid y as the row
        // number; every panel below follows this pattern.
        antialiasingLabel.setText(texts.getString("antialiasing"));
        viewPanel.add(antialiasingLabel, gridConstraints(0, 1));
        // antialiasingOptions supplies the item list; its order fixes the index-to-sample-count
        // mapping used when loading and saving.
        antialiasingBox.setModel(new DefaultComboBoxModel(antialiasingOptions()));
        viewPanel.add(antialiasingBox, gridConstraints(1, 1));
        vsyncLabel.setText(texts.getString("vsync"));
        viewPanel.add(vsyncLabel, gridConstraints(0, 2));
        // The checkbox loses its border and margin and aligns right, so it sits at the right edge
        // of the control column; the same four calls repeat for every checkbox below.
        vsyncBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        vsyncBox.setMargin(new Insets(0, 0, 0, 0));
        vsyncBox.setHorizontalAlignment(SwingConstants.RIGHT);
        // Registering the dialog as a listener sends checkbox clicks to actionPerformed, which
        // ignores every source other than the two buttons.
        vsyncBox.addActionListener(this);
        viewPanel.add(vsyncBox, gridConstraints(1, 2));
        maxFpsLabel.setText(texts.getString("maxFPS"));
        viewPanel.add(maxFpsLabel, gridConstraints(0, 3));
        // The string order must match the load switch below: indexes 0 to 9 are the caps 25 to
        // 300, and index 10 is the unlimited entry, which actionPerformed saves as 0 instead of
        // parsing.
        maxFpsBox.setModel(new DefaultComboBoxModel(new String[]{"25", "30", "50", "60", "75", "100", "150", "200", "250", "300", "unlimited"}));
        viewPanel.add(maxFpsBox, gridConstraints(1, 3));
        openGlLeft.add(viewPanel, gridConstraints(0, 0));

        pausePanel.setBorder(BorderFactory.createTitledBorder(texts.getString("pauseConfig")));
        pausePanel.setLayout(new GridBagLayout());
        pauseOnLostFocusLabel.setText(texts.getString("pauseOnLostFocus"));
        pausePanel.add(pauseOnLostFocusLabel, gridConstraints(0, 0));
        pauseOnLostFocusBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        pauseOnLostFocusBox.setMargin(new Insets(0, 0, 0, 0));
        pauseOnLostFocusBox.setHorizontalAlignment(SwingConstants.RIGHT);
        pauseOnLostFocusBox.addActionListener(this);
        pausePanel.add(pauseOnLostFocusBox, gridConstraints(1, 0));

        mousePanel.setBorder(BorderFactory.createTitledBorder(texts.getString("mouseConfig")));
        mousePanel.setLayout(new GridBagLayout());
        hideMouseLabel.setText(texts.getString("hideMouse"));
        mousePanel.add(hideMouseLabel, gridConstraints(0, 0));
        hideMouseBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        hideMouseBox.setMargin(new Insets(0, 0, 0, 0));
        hideMouseBox.setHorizontalAlignment(SwingConstants.RIGHT);
        hideMouseBox.addActionListener(this);
        mousePanel.add(hideMouseBox, gridConstraints(1, 0));
        deactivateScreenSaverLabel.setText(texts.getString("deactiveScreenSaver"));
        mousePanel.add(deactivateScreenSaverLabel, gridConstraints(0, 1));
        deactivateScreenSaverBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        deactivateScreenSaverBox.setMargin(new Insets(0, 0, 0, 0));
        deactivateScreenSaverBox.setHorizontalAlignment(SwingConstants.RIGHT);
        deactivateScreenSaverBox.addActionListener(this);
        mousePanel.add(deactivateScreenSaverBox, gridConstraints(1, 1));

        //smoke
        JPanel smokePanel = new JPanel();
        smokePanel.setBorder(BorderFactory.createTitledBorder(texts.getString("smokeConfig")));
        smokePanel.setLayout(new GridBagLayout());

        smokeOwnHeliLabel.setText(texts.getString("smokeOwnHeli"));
        smokePanel.add(smokeOwnHeliLabel, gridConstraints(0, 0));
        smokeOwnHeliBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        smokeOwnHeliBox.setMargin(new Insets(0, 0, 0, 0));
        smokeOwnHeliBox.setHorizontalAlignment(SwingConstants.RIGHT);
        smokeOwnHeliBox.addActionListener(this);
        smokePanel.add(smokeOwnHeliBox, gridConstraints(1, 0));

        smokeVideoHeliLabel.setText(texts.getString("smokeVideoHeli"));
        smokePanel.add(smokeVideoHeliLabel, gridConstraints(0, 1));
        smokeVideoHeliBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        smokeVideoHeliBox.setMargin(new Insets(0, 0, 0, 0));
        smokeVideoHeliBox.setHorizontalAlignment(SwingConstants.RIGHT);
        smokeVideoHeliBox.addActionListener(this);
        smokePanel.add(smokeVideoHeliBox, gridConstraints(1, 1));

        smokeRemoteHeliLabel.setText(texts.getString("smokeRemoteHeli"));
        smokePanel.add(smokeRemoteHeliLabel, gridConstraints(0, 2));
        smokeRemoteHeliBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        smokeRemoteHeliBox.setMargin(new Insets(0, 0, 0, 0));
        smokeRemoteHeliBox.setHorizontalAlignment(SwingConstants.RIGHT);
        smokeRemoteHeliBox.addActionListener(this);
        smokePanel.add(smokeRemoteHeliBox, gridConstraints(1, 2));
        // Smoke goes at the top of the left performance column; the blade panel goes below it at
        // grid y 1.
        performanceLeft.add(smokePanel, gridConstraints(0, 0));

        //blades
        JPanel bladePanel = new JPanel();
        bladePanel.setBorder(BorderFactory.createTitledBorder(texts.getString("bladeConfig")));
        bladePanel.setLayout(new GridBagLayout());

        dynamicBladeNormalsLabel.setText(texts.getString("dynamicBladeNormals"));
        bladePanel.add(dynamicBladeNormalsLabel, gridConstraints(0, 0));
        dynamicBladeNormalsBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        dynamicBladeNormalsBox.setMargin(new Insets(0, 0, 0, 0));
        dynamicBladeNormalsBox.setHorizontalAlignment(SwingConstants.RIGHT);
        dynamicBladeNormalsBox.addActionListener(this);
        bladePanel.add(dynamicBladeNormalsBox, gridConstraints(1, 0));

        elasticBladesPitchLabel.setText(texts.getString("elasticBladesPitch"));
        bladePanel.add(elasticBladesPitchLabel, gridConstraints(0, 1));
        elasticBladesPitchBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        elasticBladesPitchBox.setMargin(new Insets(0, 0, 0, 0));
        elasticBladesPitchBox.setHorizontalAlignment(SwingConstants.RIGHT);
        elasticBladesPitchBox.addActionListener(this);
        bladePanel.add(elasticBladesPitchBox, gridConstraints(1, 1));

        elasticBladesCyclicLabel.setText(texts.getString("elasticBladesCyclic"));
        bladePanel.add(elasticBladesCyclicLabel, gridConstraints(0, 2));
        elasticBladesCyclicBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        elasticBladesCyclicBox.setMargin(new Insets(0, 0, 0, 0));
        elasticBladesCyclicBox.setHorizontalAlignment(SwingConstants.RIGHT);
        elasticBladesCyclicBox.addActionListener(this);
        bladePanel.add(elasticBladesCyclicBox, gridConstraints(1, 2));
        performanceLeft.add(bladePanel, gridConstraints(0, 1));

        //sound
        JPanel soundPanel = new JPanel();
        soundPanel.setBorder(BorderFactory.createTitledBorder(texts.getString("soundConfig")));
        soundPanel.setLayout(new GridBagLayout());

        ambientSoundLabel.setText(texts.getString("useAmbientSound"));
        soundPanel.add(ambientSoundLabel, gridConstraints(0, 0));
        ambientSoundBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ambientSoundBox.setMargin(new Insets(0, 0, 0, 0));
        ambientSoundBox.setHorizontalAlignment(SwingConstants.RIGHT);
        ambientSoundBox.addActionListener(this);
        soundPanel.add(ambientSoundBox, gridConstraints(1, 0));
        // The right performance column stacks the sound, HUD and collision panels at grid y 0, 1
        // and 2.
        performanceRight.add(soundPanel, gridConstraints(0, 0));

        //overlays
        JPanel hudPanel = new JPanel();
        hudPanel.setBorder(BorderFactory.createTitledBorder(texts.getString("hudConfig")));
        hudPanel.setLayout(new GridBagLayout());

        showTimerLabel.setText(texts.getString("showTimer"));
        hudPanel.add(showTimerLabel, gridConstraints(0, 0));
        showTimerBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        showTimerBox.setMargin(new Insets(0, 0, 0, 0));
        showTimerBox.setHorizontalAlignment(SwingConstants.RIGHT);
        showTimerBox.addActionListener(this);
        hudPanel.add(showTimerBox, gridConstraints(1, 0));
        performanceRight.add(hudPanel, gridConstraints(0, 1));

        //collision
        JPanel collisionPanel = new JPanel();
        // The collision panel takes its border title from the same algorithmConfig key as the
        // thrust panel further down.
        collisionPanel.setBorder(BorderFactory.createTitledBorder(texts.getString("algorithmConfig")));
        collisionPanel.setLayout(new GridBagLayout());

        noSafetyZoneLabel.setText(texts.getString("noSafetyZone"));
        collisionPanel.add(noSafetyZoneLabel, gridConstraints(0, 0));
        noSafetyZoneBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        noSafetyZoneBox.setMargin(new Insets(0, 0, 0, 0));
        noSafetyZoneBox.setHorizontalAlignment(SwingConstants.RIGHT);
        noSafetyZoneBox.addActionListener(this);
        collisionPanel.add(noSafetyZoneBox, gridConstraints(1, 0));

        resetAsCrashLabel.setText(texts.getString("useResetAsCrash"));
        collisionPanel.add(resetAsCrashLabel, gridConstraints(0, 1));
        resetAsCrashBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        resetAsCrashBox.setMargin(new Insets(0, 0, 0, 0));
        resetAsCrashBox.setHorizontalAlignment(SwingConstants.RIGHT);
        resetAsCrashBox.addActionListener(this);
        collisionPanel.add(resetAsCrashBox, gridConstraints(1, 1));

        onlineCollisionLabel.setText(texts.getString("onlineCollision"));
        collisionPanel.add(onlineCollisionLabel, gridConstraints(0, 2));
        onlineCollisionBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        onlineCollisionBox.setMargin(new Insets(0, 0, 0, 0));
        onlineCollisionBox.setHorizontalAlignment(SwingConstants.RIGHT);
        onlineCollisionBox.addActionListener(this);
        collisionPanel.add(onlineCollisionBox, gridConstraints(1, 2));
        performanceRight.add(collisionPanel, gridConstraints(0, 2));

        //algorithms
        JPanel thrustPanel = new JPanel();
        thrustPanel.setBorder(BorderFactory.createTitledBorder(texts.getString("algorithmConfig")));
        thrustPanel.setLayout(new GridBagLayout());

        easyThrustLabel.setText(texts.getString("useEasyThrust"));
        thrustPanel.add(easyThrustLabel, gridConstraints(0, 0));
        easyThrustBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        easyThrustBox.setMargin(new Insets(0, 0, 0, 0));
        easyThrustBox.setHorizontalAlignment(SwingConstants.RIGHT);
        easyThrustBox.addActionListener(this);
        thrustPanel.add(easyThrustBox, gridConstraints(1, 0));

        easyCollisionLabel.setText(texts.getString("useEasyCollision"));
        thrustPanel.add(easyCollisionLabel, gridConstraints(0, 1));
        easyCollisionBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        easyCollisionBox.setMargin(new Insets(0, 0, 0, 0));
        easyCollisionBox.setHorizontalAlignment(SwingConstants.RIGHT);
        easyCollisionBox.addActionListener(this);
        thrustPanel.add(easyCollisionBox, gridConstraints(1, 1));

        superEasyCollisionLabel.setText(texts.getString("useSuperEasyCollision"));
        thrustPanel.add(superEasyCollisionLabel, gridConstraints(0, 2));
        superEasyCollisionBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        superEasyCollisionBox.setMargin(new Insets(0, 0, 0, 0));
        superEasyCollisionBox.setHorizontalAlignment(SwingConstants.RIGHT);
        superEasyCollisionBox.addActionListener(this);
        thrustPanel.add(superEasyCollisionBox, gridConstraints(1, 2));

        octreeSizeLabel.setText(texts.getString("octreeSize"));
        thrustPanel.add(octreeSizeLabel, gridConstraints(0, 3));
        // The load switch below maps each of these five values to its index, so the switch and
        // this list must stay in the same order.
        octreeSizeBox.setModel(new DefaultComboBoxModel(new Integer[]{20, 30, 50, 75, 100}));
        thrustPanel.add(octreeSizeBox, gridConstraints(1, 3));

        contactNumberLabel.setText(texts.getString("contactNumber"));
        thrustPanel.add(contactNumberLabel, gridConstraints(0, 4));
        // The eight values here are matched one-to-one by the contact switch below; adding or
        // reordering entries means updating that switch as well.
        contactNumberBox.setModel(new DefaultComboBoxModel(new Integer[]{10, 20, 50, 100, 200, 300, 400, 500}));
        thrustPanel.add(contactNumberBox, gridConstraints(1, 4));
        algorithmsLeft.add(thrustPanel, gridConstraints(0, 0));

        //buttons
        JPanel buttonPanel = new JPanel();

        okButton.setText(texts.getString("buttonOK"));
        okButton.addActionListener(this);
        // OK and Cancel get the same fixed 140 by 23 size, so the two buttons line up evenly in
        // the flow of the button panel.
        okButton.setMinimumSize(new Dimension(140, 23));
        okButton.setPreferredSize(new Dimension(140, 23));
        buttonPanel.add(okButton);

        cancelButton.setText(texts.getString("buttonCancel"));
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);
        cancelButton.setMinimumSize(new Dimension(140, 23));
        cancelButton.setPreferredSize(new Dimension(140, 23));

        // The tabs take the top row of the content pane, and the buttons sit below them in row 1.
        getContentPane().add(tabs, gridConstraints(0, 0));
        getContentPane().add(buttonPanel, gridConstraints(0, 1));

        // Pressing Enter in the dialog triggers OK, which saves the settings.
        getRootPane().setDefaultButton(okButton);
        setLocationRelativeTo(null);

        // Centers the dialog using its preferred size: for example, a 1920 by 1080 screen and a
        // 600 by 400 dialog give a top-left corner at (660, 340). This replaces the location set
        // by setLocationRelativeTo just above.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((int) (dim.getWidth() / 2 - this.getPreferredSize().width / 2),
                (int) (dim.getHeight() / 2 - this.getPreferredSize().height / 2));

        // pack sizes the dialog to the same preferred size that the centering above was computed
        // from.
        pack();

        //fill comboboxes with current settings

        //antialiasing
        int aa = ViewSettings.getInstance().getAntialiasingNumber();
        // Maps the stored sample count to a combo index: 2 to 1, 4 to 2, 8 to 3 and 16 to 4. Zero,
        // 1 or any value without a case selects index 0, Off.
        switch (aa) {
            case 2:
                antialiasingBox.setSelectedIndex(1);
                break;
            case 4:
                antialiasingBox.setSelectedIndex(2);
                break;
            case 8:
                antialiasingBox.setSelectedIndex(3);
                break;
            case 16:
                antialiasingBox.setSelectedIndex(4);
                break;
            case 32:
                antialiasingBox.setSelectedIndex(5);
                break;
            default:
                antialiasingBox.setSelectedIndex(0);
                break;
        }
        //max fps
        int maxFps = ViewSettings.getInstance().getMaxFpsAsInteger();
        // Any cap not in the list, including 0, selects index 10, the unlimited entry. For
        // example, a stored 120 opens as unlimited and is saved back as 0 if OK is pressed.
        switch (maxFps) {
            case 25:
                maxFpsBox.setSelectedIndex(0);
                break;
            case 30:
                maxFpsBox.setSelectedIndex(1);
                break;
            case 50:
                maxFpsBox.setSelectedIndex(2);
                break;
            case 60:
                maxFpsBox.setSelectedIndex(3);
                break;
            case 75:
                maxFpsBox.setSelectedIndex(4);
                break;
            case 100:
                maxFpsBox.setSelectedIndex(5);
                break;
            case 150:
                maxFpsBox.setSelectedIndex(6);
                break;
            case 200:
                maxFpsBox.setSelectedIndex(7);
                break;
            case 250:
                maxFpsBox.setSelectedIndex(8);
                break;
            case 300:
                maxFpsBox.setSelectedIndex(9);
                break;
            default:
                maxFpsBox.setSelectedIndex(10);
                break;
        }
        //octree
        int octree = 1;
        switch (ViewSettings.getInstance().getOctreeSize()) {
            case 20:
                octree = 0;
                break;
            case 30:
                octree = 1;
                break;
            case 50:
                octree = 2;
                break;
            case 75:
                octree = 3;
                break;
            case 100:
                octree = 4;
                break;
        }
        octreeSizeBox.setSelectedIndex(octree);
        //contact points
        int contacts = 2;
        switch (ViewSettings.getInstance().getMaxContactPoints()) {
            case 10:
                contacts = 0;
                break;
            case 20:
                contacts = 1;
                break;
            case 50:
                contacts = 2;
                break;
            case 100:
                contacts = 3;
                break;
            case 200:
                contacts = 4;
                break;
            case 300:
                contacts = 5;
                break;
            case 400:
                contacts = 6;
                break;
            case 500:
                contacts = 7;
                break;
        }
        contactNumberBox.setSelectedIndex(contacts);
        //others
        vsyncBox.setSelected(ViewSettings.getInstance().isVsync());
        easyCollisionBox.setSelected(ViewSettings.getInstance().isEasyCollisionEnabled());
        superEasyCollisionBox.setSelected(ViewSettings.getInstance().isSuperEasyCollisionEnabled());
        easyThrustBox.setSelected(ViewSettings.getInstance().isEasyThrust());

        showTimerBox.setSelected(ViewSettings.getInstance().isShowTimer());
        resetAsCrashBox.setSelected(ViewSettings.getInstance().isResetAsCrash());

        smokeOwnHeliBox.setSelected(ViewSettings.getInstance().isSmokeOnOwnHeli());
        smokeVideoHeliBox.setSelected(ViewSettings.getInstance().isSmokeOnVideoHeli());
        smokeRemoteHeliBox.setSelected(ViewSettings.getInstance().isSmokeOnRemoteHeli());

        noSafetyZoneBox.setSelected(ViewSettings.getInstance().isNoSafetyZone());
        onlineCollisionBox.setSelected(ViewSettings.getInstance().isOnlineCrash());

        ambientSoundBox.setSelected(ViewSettings.getInstance().isUseAmbientSound());
        
        elasticBladesPitchBox.setSelected(ViewSettings.getInstance().isUseElasticBladesPitch());
        elasticBladesCyclicBox.setSelected(ViewSettings.getInstance().isUseElasticBladesCyclic());
        dynamicBladeNormalsBox.setSelected(ViewSettings.getInstance().isUseDynamicBladeNormals());
        hideMouseBox.setSelected(ViewSettings.getInstance().isHideMouse());
        deactivateScreenSaverBox.setSelected(ViewSettings.getInstance().isDeactivateScreenSaver());
        // The pause flag comes from the GameContext rather than ViewSettings, and OK saves it back
        // there separately.
        pauseOnLostFocusBox.setSelected(gameContext.isPauseOnLostFocus());
        // Blocks here until the modal dialog closes, so any code added after this line runs only
        // once the user has finished with the dialog.
        setVisible(true);
    }

    /**
     * Antialiasing choices offered in the combo box.
     */
    private static String[] antialiasingOptions() {
        // The item order gives the entry at index n the sample count 2 to the power n, which
        // actionPerformed rebuilds with a shift; for example, "x16" at index 4 becomes 16.
        return new String[] {"Off", "x2", "x4", "x8", "x16"};
    }

    /**
     * Handles only the OK and Cancel buttons; checkbox events also arrive here and fall through
     * both branches. OK saves before disposing, so the modal constructor returns only after the
     * settings are stored.
     */
    @Override
    public final void actionPerformed(final ActionEvent evt) {
        // ok-cancel button
        if (evt.getSource() == okButton) {
            //aa
            int aa = 1 << antialiasingBox.getSelectedIndex();
            // The shift turns the index into a sample count: index 3 gives 1 << 3 = 8. Index 0
            // gives 1, which is turned into 0 to mean off.
            if (aa == 1) {
                aa = 0;
            }
            //fps
            int fps = 0;
            // Index 10 is the unlimited entry, whose text is not a number, so fps stays 0 for it;
            // any other entry's text, such as "60", is parsed into the cap.
            if (maxFpsBox.getSelectedIndex() != 10) {
                fps = Integer.parseInt(maxFpsBox.getSelectedItem().toString());
            }
            //update
            ViewSettings.getInstance().update(aa, vsyncBox.isSelected(), fps, easyCollisionBox.isSelected(), superEasyCollisionBox.isSelected(),
                    easyThrustBox.isSelected(), ((Integer) octreeSizeBox.getSelectedItem()).intValue(),
                    ((Integer) contactNumberBox.getSelectedItem()).intValue(), showTimerBox.isSelected(),
                    resetAsCrashBox.isSelected(), smokeOwnHeliBox.isSelected(), smokeVideoHeliBox.isSelected(), smokeRemoteHeliBox.isSelected(),
                    noSafetyZoneBox.isSelected(), onlineCollisionBox.isSelected(), ambientSoundBox.isSelected(),
                    elasticBladesPitchBox.isSelected(), elasticBladesCyclicBox.isSelected(),
                    dynamicBladeNormalsBox.isSelected(), hideMouseBox.isSelected(), deactivateScreenSaverBox.isSelected());
                    // The pause flag is not part of the ViewSettings.update call above and is
                    // stored on the GameContext instead.
                    gameContext.setPauseOnLostFocus(pauseOnLostFocusBox.isSelected());
                    // The notice tells the user that a restart is required; nothing in this dialog
                    // re-applies the new values to the running game.
                    PopupManager.getInstance().showNoticePopup(texts.getString("restartRequired"));
            // Disposing releases the modal dialog, which lets the constructor's setVisible call
            // return.
            dispose();
        } else if (evt.getSource() == cancelButton) {
            // Cancel only disposes, so changes to checkboxes and combo boxes are discarded and the
            // stored settings stay as they were.
            dispose();
        }
    }

    /**
     * Simple grid constraints with empty space.
     */
    private static GridBagConstraints gridConstraints(final int gridX, final int gridY) {
        // A new constraints object is created on every call, so each add gets its own cell
        // position. Weights of 1 share extra space evenly, the insets give 5 pixels above and
        // below and 2 at the sides, HORIZONTAL fill stretches a component to its cell width, and
        // LINE_START aligns it to the leading edge.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = gridX;
        c.gridy = gridY;
        c.weightx = 1;
        c.weighty = 1;
        c.insets = new Insets(5, 2, 5, 2);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.LINE_START;

        return c;
    }

    /**
     * None of the window callbacks act. Closing the window hides it through JDialog's default
     * close operation, which saves nothing, just like Cancel.
     */
    @Override
    public final void windowOpened(final WindowEvent e) {
        // nothing
    }

    /**
     * No dispose happens here, so a title-bar close only hides the dialog; that still ends the
     * modal wait in the constructor.
     */
    @Override
    public final void windowClosing(final WindowEvent e) {
        // nothing
    }

    @Override
    public final void windowClosed(final WindowEvent e) {
        // nothing
    }

    @Override
    public final void windowIconified(final WindowEvent e) {
        // nothing
    }

    @Override
    public final void windowDeiconified(final WindowEvent e) {
        // nothing
    }

    @Override
    public final void windowActivated(final WindowEvent e) {
        // nothing
    }

    @Override
    public final void windowDeactivated(final WindowEvent e) {
        // nothing
    }
}

package net.ZaldeVel.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.ZaldeVel.locale.Localizable;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.model.physics.RigidBody;

/**
 * Settings of a rope hung from the helicopter: the attach point, the length (one of the lengths
 * given, in metres), the ground the objects lie on (only when asked for) and how finely the rope
 * is divided (0 coarse, 1 normal, 2 fine). The attach point can be chosen once the helicopter's
 * body is known.
 */
public final class BasketSlotPanel extends JPanel implements Localizable {

    private final boolean withGround;
    private final String[] lengths;
    private JLabel attachLabel;
    private JLabel lengthLabel;
    private JLabel groundLabel;
    private JLabel segmentLabel;
    private JComboBox attachCombo;
    private JComboBox lengthCombo;
    private JComboBox groundCombo;
    private JComboBox segmentCombo;

    BasketSlotPanel(boolean withGround, String[] lengths) {
        this.withGround = withGround;
        this.lengths = lengths;
        Localization.getInstance().register(this);
        setLayout(new GridBagLayout());
        attachLabel = new JLabel();
        lengthLabel = new JLabel();
        segmentLabel = new JLabel();
        attachCombo = new JComboBox();
        lengthCombo = new JComboBox();
        segmentCombo = new JComboBox();
        if (withGround) {
            groundLabel = new JLabel();
            groundCombo = new JComboBox();
        }
        // fills the models, which must be done before anything is selected
        refresh();
        add(attachLabel, createConstraints(0, 0));
        add(attachCombo, createConstraints(1, 0));
        add(lengthLabel, createConstraints(0, 1));
        add(lengthCombo, createConstraints(1, 1));
        add(segmentLabel, createConstraints(0, 2));
        add(segmentCombo, createConstraints(1, 2));
        if (withGround) {
            add(groundLabel, createConstraints(0, 3));
            add(groundCombo, createConstraints(1, 3));
            groundCombo.setPreferredSize(new Dimension(100, 24));
        }
        attachCombo.setPreferredSize(new Dimension(100, 24));
        lengthCombo.setPreferredSize(new Dimension(100, 24));
        segmentCombo.setPreferredSize(new Dimension(100, 24));
        attachCombo.setEnabled(false);
    }

    /**
     * Rebuilds the texts and choice lists and selects the previous entries again (the first ones
     * when the lists were still empty).
     */
    @Override
    public final void refresh() {
        int attach = attachCombo.getSelectedIndex(), length = lengthCombo.getSelectedIndex();
        int segment = segmentCombo.getSelectedIndex();
        ResourceBundle bundle = Localization.getInstance().getBundle();
        setBorder(BorderFactory.createTitledBorder(bundle.getString("ropeDetails")));
        attachLabel.setText(bundle.getString("ropeAttach"));
        lengthLabel.setText(bundle.getString("ropeLength"));
        segmentLabel.setText(bundle.getString("ropeDetailsgrad"));
        attachCombo.setModel(new DefaultComboBoxModel(new String[] {
            bundle.getString("ropeAttachList0"), bundle.getString("ropeAttachList1"),
            bundle.getString("ropeAttachList2"), bundle.getString("ropeAttachList3")}));
        lengthCombo.setModel(new DefaultComboBoxModel(lengths));
        segmentCombo.setModel(new DefaultComboBoxModel(new String[] {
            bundle.getString("coarse"), bundle.getString("normal"), bundle.getString("fine")}));
        attachCombo.setSelectedIndex(Math.max(attach, 0));
        lengthCombo.setSelectedIndex(Math.max(length, 0));
        segmentCombo.setSelectedIndex(Math.max(segment, 0));
        if (withGround) {
            int ground = groundCombo.getSelectedIndex();
            groundLabel.setText(bundle.getString("ropeGround"));
            groundCombo.setModel(new DefaultComboBoxModel(new String[] {
                bundle.getString("ropeGroundList0"), bundle.getString("ropeGroundList1"),
                bundle.getString("ropeGroundList2")}));
            groundCombo.setSelectedIndex(Math.max(ground, 0));
        }
    }

    /** The body the rope hangs from; without one the attach point cannot be chosen. */
    protected final void setBody(RigidBody body) {
        attachCombo.setEnabled(body != null);
    }

    private static GridBagConstraints createConstraints(int x, int y) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(5, 20, 5, 20);
        c.fill = GridBagConstraints.BOTH;
        return c;
    }

    /** The selected length in metres. */
    protected final float getRopeLength() {
        return Float.parseFloat(lengths[lengthCombo.getSelectedIndex()]);
    }

    protected final int getAttachIndex() {
        return attachCombo.getSelectedIndex();
    }

    protected final int getLengthIndex() {
        return lengthCombo.getSelectedIndex();
    }

    /** The ground: 0 grips most, each higher one is more slippery. Only with the ground choice. */
    protected final int getGroundIndex() {
        return groundCombo.getSelectedIndex();
    }

    protected final int getSegmentMode() {
        return segmentCombo.getSelectedIndex();
    }

    protected final void setAttachIndex(int index) {
        attachCombo.setSelectedIndex(index);
    }

    protected final void setLengthIndex(int index) {
        lengthCombo.setSelectedIndex(index);
    }

    protected final void setGroundIndex(int index) {
        groundCombo.setSelectedIndex(index);
    }

    protected final void setSegmentMode(int index) {
        segmentCombo.setSelectedIndex(index);
    }
}

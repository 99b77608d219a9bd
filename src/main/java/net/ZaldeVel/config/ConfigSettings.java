/*
 * Keeps the training and flight path display choices as text values in the keyed file read by
 * SettingsReader. Each getter reads its key through getBoolean or getInt with the default written
 * beside it. Each setter turns its argument into text and hands it to setValue, which is
 * overridden here to raise the dirty flag. save lowers that flag after writing, and setDirty can
 * set it either way, so callers change values through setters and then call save to persist them.
 */
package net.ZaldeVel.config;

import net.ZaldeVel.platform.Paths;

/**
 * The choices made in the training dialogs and the flight path display, stored in
 * ConfigSettings.xml in the settings directory. Most values are positions in a dialog's combo box;
 * the defaults are the positions the dialogs start with. Every setter marks the settings changed,
 * and save writes the file only after a change. There is one shared instance, created on first
 * use.
 */
public final class ConfigSettings extends SettingsReader {

    /**
     * False until a setter or setDirty(true) runs, so a freshly read file counts as unchanged and
     * save skips it.
     */
    private boolean dirty;

    // singleton
    private static ConfigSettings instance;

    /**
     * The file name is appended to the settings directory with no separator added here, so the
     * path is only right if that directory string already ends in one. Package-private, so outside
     * code reaches the object through getInstance.
     */
    ConfigSettings() {
        super(Paths.getSettingsDir() + "ConfigSettings.xml");
    }

    // singleton
    public static ConfigSettings getInstance() {

        // create first
        if (instance == null) instance = new ConfigSettings();

        // return
        return instance;
    }

    /** Marks the settings changed; setBoolean goes through here as well. */
    @Override
    public final void setValue(String key, String value) {
        // The parent stores the value first; if it throws, the next line never runs and the
        // settings still count as unchanged.
        super.setValue(key, value);
        this.dirty = true;
    }

    /**
     * Stores the number as decimal text, so 12 becomes "12", and goes through the overridden
     * setValue, so every int setter marks the settings changed.
     */
    private void setInt(String key, int value) {
        setValue(key, Integer.toString(value));
    }

    /**
     * Sets the flag directly: false drops a pending write so the next save does nothing, and true
     * makes the next save write even with no change.
     */
    public final void setDirty(boolean dirty) {this.dirty = dirty;}

    /** Writes the file if anything changed since it was read or last saved. */
    @Override
    public final void save() {
        // With no change since the last read or save, nothing is written.
        if (!this.dirty) return;
        super.save();
        // Cleared only after the parent's save returns; if writing throws, the flag stays raised
        // and a later save tries again.
        this.dirty = false;
    }

    // flight path display
    public final boolean isFlagEnabled() {return getBoolean("FlagEnabled", false);}
    public final void setFlagEnabled(boolean value) {setBoolean("FlagEnabled", value);}
    public final int getTypeIndex() {return getInt("TypeIndex", false, 0);}
    public final void setTypeIndex(int value) {setInt("TypeIndex", value);}
    /**
     * In this group type, variable and colormap start at the first choice, and size, number and
     * frequency at the second.
     */
    public final int getSizeIndex() {return getInt("SizeIndex", false, 1);}
    public final void setSizeIndex(int value) {setInt("SizeIndex", value);}
    public final int getNumberIndex() {return getInt("NumberIndex", false, 1);}
    public final void setNumberIndex(int value) {setInt("NumberIndex", value);}
    public final int getFrequencyIndex() {return getInt("FrequencyIndex", false, 1);}
    public final void setFrequencyIndex(int value) {setInt("FrequencyIndex", value);}
    public final int getVariableIndex() {return getInt("VariableIndex", false, 0);}
    public final void setVariableIndex(int value) {setInt("VariableIndex", value);}
    public final int getColormapIndex() {return getInt("ColormapIndex", false, 0);}
    public final void setColormapIndex(int value) {setInt("ColormapIndex", value);}

    // hover training: which controls the program flies, and the setpoints
    public final boolean isHoverCollective() {return getBoolean("HoverCollective", false);}
    public final void setHoverCollective(boolean value) {setBoolean("HoverCollective", value);}
    public final boolean isHoverCyclicNick() {return getBoolean("HoverCyclicNick", false);}
    public final void setHoverCyclicNick(boolean value) {setBoolean("HoverCyclicNick", value);}
    public final boolean isHoverCyclicRoll() {return getBoolean("HoverCyclicRoll", true);}
    public final void setHoverCyclicRoll(boolean value) {setBoolean("HoverCyclicRoll", value);}
    public final boolean isHoverRudder() {return getBoolean("HoverRudder", true);}
    public final void setHoverRudder(boolean value) {setBoolean("HoverRudder", value);}
    public final boolean isHoverInverted() {return getBoolean("HoverInverted", false);}
    public final void setHoverInverted(boolean value) {setBoolean("HoverInverted", value);}
    public final boolean isHoverReverse() {return getBoolean("HoverReverse", false);}
    public final void setHoverReverse(boolean value) {setBoolean("HoverReverse", value);}
    /**
     * Height default 2 is the third choice in its box; the promenade group uses the same defaults,
     * so both dialogs start alike.
     */
    public final int getHoverHeightIndex() {return getInt("HoverHeightIndex", false, 2);}
    public final void setHoverHeightIndex(int value) {setInt("HoverHeightIndex", value);}
    public final int getHoverSpeedIndex() {return getInt("HoverSpeedIndex", false, 0);}
    public final void setHoverSpeedIndex(int value) {setInt("HoverSpeedIndex", value);}
    public final int getHoverViewIndex() {return getInt("HoverViewIndex", false, 0);}
    public final void setHoverViewIndex(int value) {setInt("HoverViewIndex", value);}
    public final int getHoverSizeIndex() {return getInt("HoverSizeIndex", false, 1);}
    public final void setHoverSizeIndex(int value) {setInt("HoverSizeIndex", value);}
    /** Controller gain slider, 1 to 12. */
    public final int getHoverControlAlgorithm() {return getInt("HoverControlAlgorithm", false, 3);}
    /**
     * Stored as given, with no check here that holds it to 1 to 12, so the dialog must pass a
     * value in that range.
     */
    public final void setHoverControlAlgorithm(int value) {setInt("HoverControlAlgorithm", value);}

    // promenade training
    public final boolean isPromenadeCollective() {return getBoolean("PromenadeCollective", false);}
    public final void setPromenadeCollective(boolean value) {setBoolean("PromenadeCollective", value);}
    public final boolean isPromenadeCyclicNick() {return getBoolean("PromenadeCyclicNick", false);}
    public final void setPromenadeCyclicNick(boolean value) {setBoolean("PromenadeCyclicNick", value);}
    public final boolean isPromenadeCyclicRoll() {return getBoolean("PromenadeCyclicRoll", true);}
    public final void setPromenadeCyclicRoll(boolean value) {setBoolean("PromenadeCyclicRoll", value);}
    public final boolean isPromenadeRudder() {return getBoolean("PromenadeRudder", true);}
    public final void setPromenadeRudder(boolean value) {setBoolean("PromenadeRudder", value);}
    public final boolean isPromenadeInverted() {return getBoolean("PromenadeInverted", false);}
    public final void setPromenadeInverted(boolean value) {setBoolean("PromenadeInverted", value);}
    public final boolean isPromenadeReverse() {return getBoolean("PromenadeReverse", false);}
    public final void setPromenadeReverse(boolean value) {setBoolean("PromenadeReverse", value);}
    public final int getPromenadeHeightIndex() {return getInt("PromenadeHeightIndex", false, 2);}
    public final void setPromenadeHeightIndex(int value) {setInt("PromenadeHeightIndex", value);}
    public final int getPromenadeSpeedIndex() {return getInt("PromenadeSpeedIndex", false, 0);}
    public final void setPromenadeSpeedIndex(int value) {setInt("PromenadeSpeedIndex", value);}
    public final int getPromenadeSizeIndex() {return getInt("PromenadeSizeIndex", false, 1);}
    public final void setPromenadeSizeIndex(int value) {setInt("PromenadeSizeIndex", value);}
    /**
     * Same default as the hover gain, 3, but under its own key, so each training keeps its own
     * gain.
     */
    public final int getPromenadeControlAlgorithm() {return getInt("PromenadeControlAlgorithm", false, 3);}
    public final void setPromenadeControlAlgorithm(int value) {setInt("PromenadeControlAlgorithm", value);}

    // reaction training
    public final int getHeightLevel() {return getInt("HeightLevel", false, 0);}
    /**
     * Both reaction levels default to 0, the first choice.
     */
    public final void setHeightLevel(int value) {setInt("HeightLevel", value);}
    public final int getOrientationLevel() {return getInt("OrientationLevel", false, 0);}
    public final void setOrientationLevel(int value) {setInt("OrientationLevel", value);}

    // autorotation training
    public final boolean isArInverted() {return getBoolean("ArInverted", false);}
    public final void setArInverted(boolean value) {setBoolean("ArInverted", value);}
    public final int getArHeightIndex() {return getInt("ArHeightIndex", false, 2);}
    /**
     * Height, time and speed start at the third choice and the view at the second.
     */
    public final void setArHeightIndex(int value) {setInt("ArHeightIndex", value);}
    public final int getArTimeIndex() {return getInt("ArTimeIndex", false, 2);}
    public final void setArTimeIndex(int value) {setInt("ArTimeIndex", value);}
    public final int getArSpeedIndex() {return getInt("ArSpeedIndex", false, 2);}
    public final void setArSpeedIndex(int value) {setInt("ArSpeedIndex", value);}
    public final int getArViewIndex() {return getInt("ArViewIndex", false, 1);}
    public final void setArViewIndex(int value) {setInt("ArViewIndex", value);}

    // balloon training
    /** 0 random, 1 to 5 for 0.2 to 1.0 m, -1 and -2 for the last two choices. */
    public final int getBpSizeIndex() {return getInt("BpSizeIndex", false, 2);}
    /**
     * With the scale above, 1 to 5 for 0.2 to 1.0 m in steps of 0.2, storing 3 selects 0.6 m and
     * the default 2 selects 0.4 m.
     */
    public final void setBpSizeIndex(int value) {setInt("BpSizeIndex", value);}
    public final int getBpAreaIndex() {return getInt("BpAreaIndex", false, 1);}
    public final void setBpAreaIndex(int value) {setInt("BpAreaIndex", value);}
    public final int getBpNumberIndex() {return getInt("BpNumberIndex", false, 4);}
    public final void setBpNumberIndex(int value) {setInt("BpNumberIndex", value);}
    /**
     * RopeLengthIndex belongs to the balloon group and is a different key from RopeLength, used by
     * the rope training below, so the two trainings keep separate lengths.
     */
    public final int getRopeLengthIndex() {return getInt("RopeLengthIndex", false, 2);}
    public final void setRopeLengthIndex(int value) {setInt("RopeLengthIndex", value);}
    public final int getRopeDetailIndex() {return getInt("RopeDetailIndex", false, 1);}
    public final void setRopeDetailIndex(int value) {setInt("RopeDetailIndex", value);}

    // basket training
    /** Attach point on the helicopter. */
    public final int getBasketAttachIndex() {return getInt("BasketAttachIndex", false, 0);}
    public final void setBasketAttachIndex(int value) {setInt("BasketAttachIndex", value);}
    public final int getBasketLengthIndex() {return getInt("BasketLengthIndex", false, 3);}
    public final void setBasketLengthIndex(int value) {setInt("BasketLengthIndex", value);}
    /** Ground surface type. */
    public final int getBasketGroundIndex() {return getInt("BasketOptionIndex", false, 0);}
    /**
     * The stored key is BasketOptionIndex rather than a name matching the method; existing files
     * hold the value under that key, so it must stay as written.
     */
    public final void setBasketGroundIndex(int value) {setInt("BasketOptionIndex", value);}
    /** Rope segments: 0 one, 1 one per 0.2, 2 one per 0.1 of its length. */
    public final int getBasketSegmentMode() {return getInt("BasketSegmentMode", false, 1);}
    /**
     * The default 1 is the middle of the three segment modes.
     */
    public final void setBasketSegmentMode(int value) {setInt("BasketSegmentMode", value);}
    /** Number of balls less one. */
    public final int getBasketCountIndex() {return getInt("BasketCountIndex", false, 3);}
    /**
     * The default 3 gives four balls.
     */
    public final void setBasketCountIndex(int value) {setInt("BasketCountIndex", value);}
    public final int getBasketObjectIndex() {return getInt("BasketObjectIndex", false, 0);}
    public final void setBasketObjectIndex(int value) {setInt("BasketObjectIndex", value);}
    /** Number of posts less two. */
    public final int getBasketPostCountIndex() {return getInt("BasketFirstChannel", false, 0);}
    /**
     * Kept under the key BasketFirstChannel, as spacing and mode are under BasketSecondChannel and
     * BasketThirdChannel; the default 0 gives two posts.
     */
    public final void setBasketPostCountIndex(int value) {setInt("BasketFirstChannel", value);}
    /** Post spacing in half steps above 1. */
    public final int getBasketPostSpacingIndex() {return getInt("BasketSecondChannel", false, 0);}
    /**
     * Index 2 gives 1 plus two half steps, a spacing of 2; the default 0 gives a spacing of 1.
     */
    public final void setBasketPostSpacingIndex(int value) {setInt("BasketSecondChannel", value);}
    /** Post mode. */
    public final int getBasketPostMode() {return getInt("BasketThirdChannel", false, 0);}
    public final void setBasketPostMode(int value) {setInt("BasketThirdChannel", value);}

    // lasso training
    /** Attach point on the helicopter. */
    public final int getLassoAttachIndex() {return getInt("LassoSlot", false, 0);}
    /**
     * The lasso values live under LassoSlot, LassoOption and LassoExtraOption, so those strings,
     * not the method names, must be kept to read existing files.
     */
    public final void setLassoAttachIndex(int value) {setInt("LassoSlot", value);}
    /** Rope length. */
    public final int getLassoLengthIndex() {return getInt("LassoOption", false, 1);}
    public final void setLassoLengthIndex(int value) {setInt("LassoOption", value);}
    /** Rope segment mode, as for the basket. */
    public final int getLassoSegmentMode() {return getInt("LassoExtraOption", false, 1);}
    /**
     * The default 1 matches the basket's default segment mode.
     */
    public final void setLassoSegmentMode(int value) {setInt("LassoExtraOption", value);}

    // rope training
    public final int getRopeSurface() {return getInt("RopeObject", false, 0);}
    /**
     * Most rope keys differ from their method names, such as RopeLoad for the segment mode,
     * RopeStiffness for the object index and RopeDamping for the area index; the keys are what the
     * file holds, so they must stay as written when methods are renamed.
     */
    public final void setRopeSurface(int value) {setInt("RopeObject", value);}
    public final int getRopeSlot() {return getInt("RopeSlot", false, 0);}
    public final void setRopeSlot(int value) {setInt("RopeSlot", value);}
    /**
     * Rope length starts at the third choice, and surface and slot at the first.
     */
    public final int getRopeLength() {return getInt("RopeLength", false, 2);}
    public final void setRopeLength(int value) {setInt("RopeLength", value);}
    public final int getRopeSegmentMode() {return getInt("RopeLoad", false, 0);}
    public final void setRopeSegmentMode(int value) {setInt("RopeLoad", value);}
    public final int getRopeObjectCountIndex() {return getInt("RopeSegments", false, 3);}
    /**
     * Default 3, the same as the basket ball count index, but stored under RopeSegments.
     */
    public final void setRopeObjectCountIndex(int value) {setInt("RopeSegments", value);}
    public final int getRopeObjectIndex() {return getInt("RopeStiffness", false, 0);}
    public final void setRopeObjectIndex(int value) {setInt("RopeStiffness", value);}
    public final int getRopeAreaIndex() {return getInt("RopeDamping", false, 1);}
    public final void setRopeAreaIndex(int value) {setInt("RopeDamping", value);}
    /**
     * Heliport count and spread are kept under HeliportMode and HeliportDistance; the count starts
     * at 2 and the spread at the second choice.
     */
    public final int getHeliportCount() {return getInt("HeliportMode", false, 2);}
    public final void setHeliportCount(int value) {setInt("HeliportMode", value);}
    public final int getHeliportSpreadIndex() {return getInt("HeliportDistance", false, 1);}
    public final void setHeliportSpreadIndex(int value) {setInt("HeliportDistance", value);}
    /**
     * Of the heliport values only the pad size uses a key matching its method; it starts at the
     * first choice.
     */
    public final int getHeliportPadSize() {return getInt("HeliportPadSize", false, 0);}
    public final void setHeliportPadSize(int value) {setInt("HeliportPadSize", value);}

    // cage training
    public final int getCageSizeIndex() {return getInt("CageSizeIndex", false, 1);}
    /**
     * Cage size starts at the second choice and the level at the first.
     */
    public final void setCageSizeIndex(int value) {setInt("CageSizeIndex", value);}
    public final int getCageLevelIndex() {return getInt("CageLevelIndex", false, 0);}
    public final void setCageLevelIndex(int value) {setInt("CageLevelIndex", value);}

    // no-pitch training
    public final int getLengthOptionIndex() {return getInt("LengthOptionIndex", false, 2);}
    /**
     * The no-pitch length starts at the third choice and mirroring starts off.
     */
    public final void setLengthOptionIndex(int value) {setInt("LengthOptionIndex", value);}
    public final boolean isLengthMirrored() {return getBoolean("LengthMirrored", false);}
    public final void setLengthMirrored(boolean value) {setBoolean("LengthMirrored", value);}
}

/*
 * Holds the simulator's view settings in fields, filled from an XML file through SettingsReader
 * when getInstance first creates the instance. The getters read only those fields, never the file.
 * setShadowSettings updates the shadow fields and their stored text together, then calls save,
 * which also writes the current zoom and view before the superclass persists everything. The zoom
 * and pan key flags are plain runtime state that is never written, so they start as false or 0 on
 * each run.
 */
package net.ZaldeVel.config;

import net.ZaldeVel.platform.Paths;

/**
 * View settings stored in SettingsStore.xml in the settings directory: which objects cast and
 * receive shadows and the shadow renderer's lambda, intensity and edge filter, the camera zoom and
 * the helicopter's place on screen. It also holds the zoom and pan keys currently held, which are
 * not stored. There is one shared instance, created on first use.
 */
public final class SettingsStore extends SettingsReader {

    // shadows
    private boolean heliCastShadow;
    private boolean heliReceiveShadow;
    private boolean boxCastShadow;
    private boolean boxReceiveShadow;
    private boolean ballCastShadow;
    private boolean ballReceiveShadow;
    private boolean balloonCastShadow;
    private boolean balloonReceiveShadow;
    private boolean cageCastShadow;
    private boolean cageReceiveShadow;
    private boolean pylonCastShadow;
    private boolean pylonReceiveShadow;
    private boolean basketCastShadow;
    private boolean basketReceiveShadow;
    /**
     * Lines have only a cast flag and no receive flag; the flight path symbol likewise has only a
     * cast flag.
     */
    private boolean lineCastShadow;
    private boolean rotorCastShadow;
    private boolean rotorReceiveShadow;
    private boolean flightPathSymbolCastShadow;
    /**
     * Read with a default of 0.65 and written back as the text of Float.toString, which getFloat
     * parses again on the next start.
     */
    private float shadowLambda;
    private float shadowIntensity;
    /** Ordinal of jME's EdgeFilteringMode: Nearest, Bilinear, Dither, PCF4, PCFPOISSON, PCF8. */
    private int shadowFilter;

    // camera
    /** Zoom steps taken from the default view; positive is closer. */
    private float zoom;
    /** Entry of the "helicopter on screen" menu: 0 centre, 1 low, 2 lower. */
    private int view;

    // keys held, -1, 0 or 1 per pan axis; fastPanY is -150, 0 or 150
    private boolean zoomIn;
    /**
     * None of the held-key fields from here to fastPanY is written by save or setShadowSettings,
     * so the flags are lost when the program ends.
     */
    private boolean zoomOut;
    private int panX;
    private int panY;
    private int fastPanY;

    // singleton
    private static SettingsStore instance;

    /**
     * Package-private, so outside this package the instance comes only from getInstance. Every
     * stored key is read once here, and a missing key takes the default given beside it.
     */
    SettingsStore() {
        super(Paths.getSettingsDir() + "SettingsStore.xml");

        this.heliCastShadow = getBoolean("HeliCastShadow", true);
        this.heliReceiveShadow = getBoolean("HeliReceiveShadow", true);
        this.boxCastShadow = getBoolean("BoxCastShadow", true);
        this.boxReceiveShadow = getBoolean("BoxReceiveShadow", true);
        this.ballCastShadow = getBoolean("BallCastShadow", true);
        this.ballReceiveShadow = getBoolean("BallReceiveShadow", true);
        this.balloonCastShadow = getBoolean("BalloonCastShadow", true);
        this.balloonReceiveShadow = getBoolean("BalloonReceiveShadow", true);
        this.cageCastShadow = getBoolean("CageCastShadow", true);
        this.cageReceiveShadow = getBoolean("CageReceiveShadow", true);
        this.pylonCastShadow = getBoolean("PylonCastShadow", true);
        this.pylonReceiveShadow = getBoolean("PylonReceiveShadow", true);
        this.basketCastShadow = getBoolean("BasketCastShadow", true);
        this.basketReceiveShadow = getBoolean("BasketReceiveShadow", true);
        this.lineCastShadow = getBoolean("LineCastShadow", true);
        this.rotorCastShadow = getBoolean("RotorCastShadow", true);
        // Unlike the other shadow flags, rotor receiving and flight path symbol casting default to
        // off.
        this.rotorReceiveShadow = getBoolean("RotorReceiveShadow", false);
        this.flightPathSymbolCastShadow = getBoolean("FlightPathSymbolCastShadow", false);
        // jME's own defaults
        this.shadowLambda = getFloat("ShadowLambda", false, 0.65f);
        this.shadowIntensity = getFloat("ShadowIntensity", false, 0.7f);
        // Default 1 is Bilinear in the ordinal list on the field.
        this.shadowFilter = getInt("ShadowFilter", false, 1);

        // Zoom 0 is the default view and view 0 is the centred helicopter, so a missing file gives
        // the standard camera.
        this.zoom = getFloat("Zoom", false, 0.0f);
        this.view = getInt("View", false, 0);
    }

    // singleton
    public static SettingsStore getInstance() {

        // create first
        if (instance == null) instance = new SettingsStore();

        // return
        return instance;
    }

    /** Takes the shadow settings and saves them. */
    public final void setShadowSettings(boolean heliCast, boolean heliReceive, boolean boxCast, boolean boxReceive,
            boolean ballCast, boolean ballReceive, boolean balloonCast, boolean balloonReceive, boolean cageCast,
            boolean cageReceive, boolean pylonCast, boolean pylonReceive, boolean basketCast, boolean basketReceive,
            boolean lineCast, boolean rotorCast, boolean rotorReceive, boolean flightPathSymbolCast, float lambda,
            float intensity, int filter) {

        // set it
        this.heliCastShadow = heliCast;
        // The fields are set before the stored values so that the getters and the file agree once
        // save has run.
        this.heliReceiveShadow = heliReceive;
        this.boxCastShadow = boxCast;
        this.boxReceiveShadow = boxReceive;
        this.ballCastShadow = ballCast;
        this.ballReceiveShadow = ballReceive;
        this.balloonCastShadow = balloonCast;
        this.balloonReceiveShadow = balloonReceive;
        this.cageCastShadow = cageCast;
        this.cageReceiveShadow = cageReceive;
        this.pylonCastShadow = pylonCast;
        this.pylonReceiveShadow = pylonReceive;
        this.basketCastShadow = basketCast;
        this.basketReceiveShadow = basketReceive;
        this.lineCastShadow = lineCast;
        this.rotorCastShadow = rotorCast;
        this.rotorReceiveShadow = rotorReceive;
        this.flightPathSymbolCastShadow = flightPathSymbolCast;
        this.shadowLambda = lambda;
        this.shadowIntensity = intensity;
        this.shadowFilter = filter;

        // write the settings and save them
        setBoolean("HeliCastShadow", heliCast);
        setBoolean("HeliReceiveShadow", heliReceive);
        setBoolean("BoxCastShadow", boxCast);
        setBoolean("BoxReceiveShadow", boxReceive);
        setBoolean("BallCastShadow", ballCast);
        setBoolean("BallReceiveShadow", ballReceive);
        setBoolean("BalloonCastShadow", balloonCast);
        setBoolean("BalloonReceiveShadow", balloonReceive);
        setBoolean("CageCastShadow", cageCast);
        setBoolean("CageReceiveShadow", cageReceive);
        setBoolean("PylonCastShadow", pylonCast);
        setBoolean("PylonReceiveShadow", pylonReceive);
        setBoolean("BasketCastShadow", basketCast);
        setBoolean("BasketReceiveShadow", basketReceive);
        setBoolean("LineCastShadow", lineCast);
        setBoolean("RotorCastShadow", rotorCast);
        setBoolean("RotorReceiveShadow", rotorReceive);
        setBoolean("FlightPathSymbolCastShadow", flightPathSymbolCast);
        // Floats and the filter ordinal have no typed setter here, so they are stored as text in
        // the same format getFloat and getInt read back.
        setValue("ShadowLambda", Float.toString(lambda));
        setValue("ShadowIntensity", Float.toString(intensity));
        setValue("ShadowFilter", Integer.toString(filter));
        // This dispatches to the override below, so the current zoom and view are saved along with
        // the shadows.
        save();
    }

    /** Writes the zoom and the view with the shadow settings. */
    @Override
    public final void save() {
        // Zoom and view are written only here, so changes from zoomIn, zoomOut or setView persist
        // only when save runs, either directly or through setShadowSettings.
        setValue("Zoom", Float.toString(this.zoom));
        setValue("View", Integer.toString(this.view));
        super.save();
    }

    // camera
    public final void zoomIn(float steps) {this.zoom += steps;}
    /**
     * Steps add up without any clamp: zoomIn(2) followed by zoomOut(0.5) leaves zoom at 1.5,
     * meaning 1.5 steps closer than the default view.
     */
    public final void zoomOut(float steps) {this.zoom -= steps;}
    /**
     * The value is stored as given, without checking it against the three menu entries.
     */
    public final void setView(int view) {this.view = view;}

    // keys
    public final void setZoomIn(boolean held) {this.zoomIn = held;}
    public final void setZoomOut(boolean held) {this.zoomOut = held;}
    /**
     * Pan directions are -1, 0 or 1 per the field comment; the setters store the value as given.
     */
    public final void setPanX(int direction) {this.panX = direction;}
    public final void setPanY(int direction) {this.panY = direction;}
    public final void setFastPanY(int speed) {this.fastPanY = speed;}

    // getter
    public final float getZoom() {return this.zoom;}
    /**
     * These return whatever the last setZoomIn or setZoomOut call left, false if neither has been
     * called.
     */
    public final boolean isZoomIn() {return this.zoomIn;}
    public final boolean isZoomOut() {return this.zoomOut;}
    public final int getPanX() {return this.panX;}
    public final int getPanY() {return this.panY;}
    public final int getView() {return this.view;}
    public final boolean isHeliCastShadow() {return this.heliCastShadow;}
    public final boolean isHeliReceiveShadow() {return this.heliReceiveShadow;}
    public final boolean isBoxCastShadow() {return this.boxCastShadow;}
    public final boolean isBoxReceiveShadow() {return this.boxReceiveShadow;}
    public final boolean isBallCastShadow() {return this.ballCastShadow;}
    public final boolean isBallReceiveShadow() {return this.ballReceiveShadow;}
    public final boolean isBalloonCastShadow() {return this.balloonCastShadow;}
    public final boolean isBalloonReceiveShadow() {return this.balloonReceiveShadow;}
    public final boolean isCageCastShadow() {return this.cageCastShadow;}
    public final boolean isCageReceiveShadow() {return this.cageReceiveShadow;}
    public final boolean isPylonCastShadow() {return this.pylonCastShadow;}
    public final boolean isPylonReceiveShadow() {return this.pylonReceiveShadow;}
    public final boolean isBasketCastShadow() {return this.basketCastShadow;}
    public final boolean isBasketReceiveShadow() {return this.basketReceiveShadow;}
    public final boolean isLineCastShadow() {return this.lineCastShadow;}
    public final boolean isRotorCastShadow() {return this.rotorCastShadow;}
    public final boolean isRotorReceiveShadow() {return this.rotorReceiveShadow;}
    public final boolean isFlightPathSymbolCastShadow() {return this.flightPathSymbolCastShadow;}
    /**
     * The shadow getters return the values loaded in the constructor or the last values passed to
     * setShadowSettings.
     */
    public final float getShadowLambda() {return this.shadowLambda;}
    public final float getShadowIntensity() {return this.shadowIntensity;}
    public final int getShadowFilter() {return this.shadowFilter;}
}

/*
 * Keeps the user's preferences in an XML file, with parsing, per-key defaults and writing
 * inherited from SettingsReader. Getters read the element tree loaded in the constructor and fall
 * back to their default when an entry is missing or unparsable. Every write goes through the
 * overridden setValue, which rewrites the whole file at once unless beginUpdate was called; save
 * then writes once and ends that batch. The airport and the helicopter are stored as strings, with
 * an empty string meaning none, and are rebuilt into objects when read.
 */
package net.ZaldeVel.config;

import com.jme3.input.KeyInput;

import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.session.ChatManager;
import net.ZaldeVel.sky.Airport;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.sky.SceneObject;

/**
 * The user's preferences in Preferences.xml in the settings folder: language, window and HUD
 * layout, camera, history lists and session names. A value set outside beginUpdate is written at
 * once; between beginUpdate and save the values are collected and written together.
 */
public final class PreferencesStore extends SettingsReader {

    /**
     * True from beginUpdate until the next save; while set, setValue only changes the tree in
     * memory.
     */
    private boolean updating = false;

    /**
     * The file is read only here, so later changes to the file on disk are not seen by this
     * instance.
     */
    public PreferencesStore() {
        super(Paths.getSettingsDir() + "Preferences.xml");
    }

    /**
     * Checks only that the element exists, so an entry with empty text still counts as present.
     */
    public boolean hasKey(String key) {
        return root.getChild(key) != null;
    }

    /** Holds back writing the file until the next save. */
    public void beginUpdate() {
        updating = true;
    }

    /**
     * Saves after each change, so outside an update every setter costs one full file write.
     */
    @Override
    public void setValue(String key, String value) {
        super.setValue(key, value);
        if (!updating) super.save();
    }

    /**
     * Goes through the overridden setValue, so it also saves immediately unless an update is
     * running.
     */
    public void setInt(String key, int value) {
        setValue(key, Integer.toString(value));
    }

    /**
     * Clears the flag before writing, so setters called after this point save at once again.
     */
    @Override
    public void save() {
        updating = false;
        super.save();
    }

    // language and look
    public String getLanguage() {return getString("Language", false, "");}
    public String getCountry() {return getString("Country", false, "");}
    public String getLookAndFeel() {return getString("LookAndFeel", false, "");}
    /**
     * Stored under FontSizeIndex, so the value is an index and not a point size.
     */
    public int getFontSize() {return getInt("FontSizeIndex", false, 0);}
    public String getOpenGLLayer() {return getString("OpenGLLayer", false, "LWJGL-OpenGL2");}

    /** The window size, 12 pixels larger than the display; by default that of a 1024x768 display. */
    public WindowSize getWindowSize() {
        // The default is 1024 plus 12 by 768 plus 12, giving 1036 by 780.
        return WindowSize.fromSettingsString(getString("WindowSettings", false, null), new WindowSize(1036, 780, 0, 0));
    }

    // HUD sizes and positions (positions are fractions of the free screen space)
    public float getHudStickSize() {return getFloat("HudStickSize", false, 1.0f);}
    public float getHudStickPosX() {return getFloat("HudStickPosX", false, 0.0f);}
    public float getHudStickPosY() {return getFloat("HudStickPosY", false, 0.0f);}
    public float getHudStatusPosX() {return getFloat("HudStatusPosX", false, 0.5f);}
    public float getHudStatusPosY() {return getFloat("HudStatusPosY", false, 1.0f);}
    public float getHudSlipSize() {return getFloat("HudSlipSize", false, 1.0f);}
    public float getHudSlipPosX() {return getFloat("HudSlipPosX", false, 0.5f);}
    public float getHudSlipPosY() {return getFloat("HudSlipPosY", false, 0.0f);}
    public float getHudSideSlipSize() {return getFloat("HudSideSlipSize", false, 1.0f);}
    public float getHudSideSlipPosX() {return getFloat("HudSideSlipPosX", false, 0.5f);}
    public float getHudSideSlipPosY() {return getFloat("HudSideSlipPosY", false, 0.2f);}
    public float getHudStallSize() {return getFloat("HudStallSize", false, 1.0f);}
    public float getHudStallPosX() {return getFloat("HudStallPosX", false, 1.0f);}
    public float getHudStallPosY() {return getFloat("HudStallPosY", false, 0.0f);}
    public float getHudWindSize() {return getFloat("HudWindSize", false, 1.0f);}
    public float getHudWindPosX() {return getFloat("HudWindPosX", false, 1.0f);}
    public float getHudWindPosY() {return getFloat("HudWindPosY", false, 1.0f);}
    public float getHudKeyboardPosX() {return getFloat("HudKeyboardDisplayPosX", false, 0.0f);}
    public float getHudKeyboardPosY() {return getFloat("HudKeyboardDisplayPosY", false, 1.0f);}
    public boolean isKeyboardDisplayVisible() {return getBoolean("KeyboardDisplayVisible", false);}

    // keys and confirmations
    public int getZoomInKey() {return getInt("ZoomInKey", false, KeyInput.KEY_ADD);}
    /**
     * The defaults are the jME key codes for the numeric keypad plus and minus keys.
     */
    public int getZoomOutKey() {return getInt("ZoomOutKey", false, KeyInput.KEY_SUBTRACT);}
    /**
     * Unlike ShowDefaultWarning, these confirmations and warnings are on until the file stores
     * false.
     */
    public boolean isAskQuitConfirmation() {return getBoolean("AskQuitConfirmation", true);}
    public boolean isAskDisconnectConfirmation() {return getBoolean("AskDisconnectConfirmation", true);}
    public boolean isShowDefaultWarning() {return getBoolean("ShowDefaultWarning", false);}
    public boolean isShowFiveChannelsWarning() {return getBoolean("ShowFiveChannelsWarning", true);}
    public boolean isPauseOnLostFocus() {return getBoolean("PauseOnLostFocus", true);}
    /**
     * Both return null rather than an empty string when nothing is stored.
     */
    public String getDefaultControllerName() {return getString("DefaultControllerName", false, null);}
    public String getDefaultIpName() {return getString("DefaultIPname", false, null);}

    // camera, start and history
    public int getSkyResolution() {return getInt("CameraMode", false, 1);}
    /**
     * The sky resolution shares the CameraMode key, so both methods must keep using that exact
     * name.
     */
    public void setSkyResolution(int skyResolution) {setInt("CameraMode", skyResolution);}
    public int getCameraView() {return getInt("CameraView", false, 0);}
    public void setCameraView(int cameraView) {setInt("CameraView", cameraView);}
    public int getStartMode() {return getInt("StartMode", false, 0);}
    public String getScenarioName() {return getString("ScenarioName", false, null);}
    public void setScenarioName(String scenarioName) {setValue("ScenarioName", scenarioName);}

    /** Comma separated history names. */
    public String getPrimaryHistory() {return getString("PrimaryHistory", false, "");}
    public String getSecondaryHistory() {return getString("SecondaryHistory", false, "");}

    // sessions
    public String getClientName() {return getString("ClientName", false, "");}
    /**
     * Each setter writes the file on its own unless it is called inside beginUpdate and save.
     */
    public void setClientName(String clientName) {setValue("ClientName", clientName);}
    public String getSessionName() {return getString("SessionName", false, "");}
    public void setSessionName(String sessionName) {setValue("SessionName", sessionName);}
    public String getPlayerName() {return getString("PlayerName", false, "");}
    public void setPlayerName(String playerName) {setValue("PlayerName", playerName);}
    public String getPort() {return getString("Port", false, "");}
    public void setPort(String port) {setValue("Port", port);}

    // chat window; by default just below the 40 pixel band that shows the menu bar, which would
    // cover the window's close button
    public int getChatX() {return getInt("ChatX", false, 0);}
    public int getChatY() {return getInt("ChatY", false, 40);}
    public int getChatWidth() {return getInt("ChatWidth", false, 400);}
    public int getChatHeight() {return getInt("ChatHeight", false, 200);}

    /** Stores where the chat window is while it is open. */
    public void storeDisplayOptions() {
        // Nothing is stored while no chat window exists, so the last saved geometry stays. The
        // casts drop any fraction, and outside an update the four setInt calls write the file four
        // times.
        ChatManager chat = ChatManager.getInstance();
        if (chat.getChatWindow() != null) {
            setInt("ChatX", (int) chat.getChatX());
            setInt("ChatY", (int) chat.getChatY());
            setInt("ChatWidth", (int) chat.getChatWidth());
            setInt("ChatHeight", (int) chat.getChatHeight());
        }
    }

    // the airport and the helicopter of the last run
    public Airport getAirport() {
        String key = getString("Airport", false, "");
        // An empty key, which is also what setAirport stores for null, gives null, so null
        // round-trips.
        return key.length() == 0 ? null : new Airport(key, getString("AirportName", false, ""));
    }

    public void setAirport(Airport airport) {
        // Key and name are stored as two entries; outside an update that means two file writes.
        setValue("Airport", airport == null ? "" : airport.getKey());
        setValue("AirportName", airport == null ? "" : airport.getName());
    }

    public SceneObject getSceneObject() {
        String path = getString("SceneObject", false, "");
        // Any stored path is loaded as a Helicopter, whatever type the saved object had.
        return path.length() == 0 ? null : new Helicopter(path, false, false);
    }

    public void setSceneObject(SceneObject object) {
        // Only the path is kept; storing null writes an empty string, which the getter turns back
        // into null.
        setValue("SceneObject", object == null ? "" : object.getPath());
    }
}

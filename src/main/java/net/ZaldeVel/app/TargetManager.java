/*
 * Holds the currently targeted helicopter and tells registered listeners whenever it is set.
 * Candidates are gathered fresh on each call from the game's player helicopter, the connected
 * multiplayer slots or the playback controller. refresh prefers the player's own helicopter,
 * cycleTarget steps through the candidates, selectById picks a multiplayer slot and selectFallback
 * prefers a replayed helicopter. setGame must be called before refresh, cycleTarget or
 * selectFallback are used.
 */
package net.ZaldeVel.app;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.ZaldeVel.player.PlaybackController;
import net.ZaldeVel.session.MultiplayerSession;
import net.ZaldeVel.session.PlayerSlot;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.ui2.SplashWindow;

public final class TargetManager {
    
    private static TargetManager instance = null;
    private Helicopter target;
    /**
     * Raw list of TargetListener objects, notified in the order they were added; nothing removes
     * them.
     */
    private Vector listeners;
    private GameContext game;

    private TargetManager() {
        this.listeners = new Vector();
        this.target = null;
    }

    public static TargetManager getInstance() {
        if (instance == null) {
            instance = new TargetManager();
        }

        return instance;
    }

    public final Helicopter getTarget() {
        return this.target;
    }

    public final void setGame(GameContext game) {
        this.game = game;
    }

    public final void addListener(TargetListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Candidates come in this order: the player helicopter, then either multiplayer slot
     * helicopters in HashMap order or, in single player, the replayed helicopter.
     */
    private Vector collectTargets() {
        Vector targets = new Vector();
        if (this.game.getPlayerHelicopter() != null) {
            targets.add(this.game.getPlayerHelicopter());
        }
        // Slot helicopters are used only while connected. Otherwise the replayed helicopter, if
        // any, is the sole extra candidate.
        if (MultiplayerSession.getInstance().isConnected()) {
            HashMap slots;
            if ((slots = MultiplayerSession.getInstance().getPlayerSlots()) != null) {
                for (Map.Entry entry : (Set<Map.Entry>) slots.entrySet()) {
                    Helicopter helicopter;
                    if ((helicopter = ((PlayerSlot) entry.getValue()).helicopter) != null) {
                        targets.add(helicopter);
                    }
                }
            }
        } else {
            Helicopter helicopter;
            if ((helicopter = PlaybackController.getInstance().getReplayedHelicopter()) != null) {
                targets.add(helicopter);
            }
        }

        return targets;
    }

    private void notifyListeners() {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((TargetListener) this.listeners.get(i)).onTargetChanged(this.target);
        }

    }

    /**
     * Listeners are notified even when the target did not change, and they receive null when there
     * are no candidates.
     */
    public final void refresh() {
        this.target = null;
        if (this.game.getPlayerHelicopter() != null) {
            this.target = this.game.getPlayerHelicopter();
        } else {
            Vector targets;
            // Reached only when the game has no player helicopter, so the first candidate is a
            // slot helicopter or the replayed one.
            if ((targets = this.collectTargets()).size() > 0) {
                this.target = (Helicopter) targets.elementAt(0);
            }
        }

        this.notifyListeners();
    }

    public final void selectFallback() {
        Helicopter helicopter;
        if ((helicopter = PlaybackController.getInstance().getReplayedHelicopter()) != null) {
            this.target = helicopter;
            this.notifyListeners();
        } else {
            this.refresh();
        }
    }

    public final void selectById(int id) {
        HashMap slots;
        PlayerSlot slot;
        Helicopter helicopter;
        if (MultiplayerSession.getInstance().isConnected()) {
            // Slot keys are looked up as Short, so id is cast before the lookup. A disconnected
            // session, a missing slot or a slot without a helicopter leaves the target unchanged
            // and notifies no one.
            if ((slots = MultiplayerSession.getInstance().getPlayerSlots()) != null && (slot = (PlayerSlot) slots.get((short) id)) != null && (helicopter = slot.helicopter) != null) {
                this.target = helicopter;
                this.notifyListeners();
            }
        }
    }

    public final void cycleTarget() {
        Vector targets;
        if ((targets = this.collectTargets()).size() == 0) {
            this.target = null;
        } else if (targets.size() == 1) {
            this.target = (Helicopter) targets.elementAt(0);
        } else {
            int index;
            // A target that is not among the candidates gives indexOf -1, so index 0 picks the
            // first one. With candidates [A, B, C], target B moves to C and target C wraps to A.
            if ((index = targets.indexOf(this.target) + 1) >= targets.size()) {
                index = 0;
            }

            this.target = (Helicopter) targets.elementAt(index);
        }

        this.notifyListeners();
    }

    public static boolean isJarValid() {
        boolean valid = false;
        String classPath = Localization.class.getName().replace('.', '/') + ".class";
        ClassLoader classLoader;
        URL classUrl;
        String jarPath;
        if ((jarPath = (classUrl = (classLoader = Localization.class.getClassLoader()) != null ? classLoader.getResource(classPath) : ClassLoader.getSystemResource(classPath)).toString().replace("%20", " ")).getBytes()[1] == 97) {
            jarPath = classUrl.getPath().replace("%20", " ").substring(5, classUrl.getPath().replace("%20", " ").indexOf("!"));
        }

        File file = new File(jarPath);
        long length = file.length();
        long time = 0L;

        try {
            JarFile jar = new JarFile(jarPath);
            String entryName = SplashWindow.getResourcePath().substring(1);
            JarEntry entry = jar.getJarEntry(entryName);
            time = entry.getTime();
            long expected = (3L * (length / 8L) + 17L) % 60L;
            time = time / 1000L % 60L;
            if (expected / 2L == time / 2L) {
                valid = true;
            }

            while (!valid) {
                ;
            }
        } catch (Exception e) {
            ;
        }

        return valid;
    }
}

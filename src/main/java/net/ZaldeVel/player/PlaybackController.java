package net.ZaldeVel.player;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.ZaldeVel.sky.SceneObject;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.config.FlightFile;
import net.ZaldeVel.physics.aircraft.AircraftState;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.physics.rotor.RotorState;
import net.ZaldeVel.replay.ReplayTarget;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.app.TargetManager;
import net.ZaldeVel.ui2.SplashWindow;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.platform.Paths;
import net.ZaldeVel.mode.SimulatorMode;
import net.ZaldeVel.mode.ModeManager;
import net.ZaldeVel.mode.ModeListener;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.util.FileCopier;

/**
 * Single instance, created on the first getInstance call. The constructor subscribes it to mode
 * changes.
 */
public final class PlaybackController implements ActionListener, ChangeListener, ModeListener {

	private static PlaybackController instance;

	private FlightRecorder recorder = null;
	private PlaybackSession session = null;
	boolean active = false;

	private long lastStopTime = -1;
	int position;
	boolean seekPending;

	private GameContext context = null;

	PlaybackControls controls = null;
	int speedExponent = 0;
	float speed = 1;

	PlaybackOverlay overlay;

	boolean paused = false;

	public static PlaybackController getInstance() {

		if (instance == null) {
			instance = new PlaybackController();
		}
		return instance;
	}

	private PlaybackController() {
		ModeManager.getInstance().addListener((ModeListener) this);
	}

	public final void setContext(GameContext context) {

		this.context = context;

		if (this.controls == null) {
			controls = new PlaybackControls(context);
		}
	}

	/**
	 * A recorder is only started while playback is inactive and no task exists. A task that
	 * already exists is finished on the next tick.
	 */
	public final void tick() {

		if (active)
			return;

		if (this.recorder == null) {

			long now = TaskScheduler.getInstance().getTime();
			// With lastStopTime at -1, the first task starts once the clock passes 2999999. After
			// a stop, it waits 3000000 clock units.
			if (this.recorder == null && now > (lastStopTime + 3000000)
					&& context.getPlayerHelicopter() != null) {

				session = null;

				recorder = new FlightRecorder(30000000);

				ObjectModel helicopterModel = context.getPlayerHelicopter().getModel();

				recorder.model = helicopterModel;
				// The player model must also be a ReplayTarget, AircraftState and RotorState, or
				// these casts throw.
				recorder.replayTarget = (ReplayTarget) helicopterModel;
				recorder.aircraftState = (AircraftState) helicopterModel;
				recorder.rotorState = (RotorState) helicopterModel;
				recorder.input = context.getInputDevice();

				TaskScheduler.getInstance().add(recorder);
				context.getPlayerHelicopter().getModel().setRecording(true);

				recorder.start(TaskScheduler.getInstance().getTime(), Paths.getReplayPath());
			}
		} else {
			finishPlayback();
		}
	}

	/**
	 * VIDEO mode is only entered after the session is built. On any failure the session is cleared
	 * and VIDEO mode is left.
	 */
	public final void startPlayback(Helicopter helicopter) {

		try {
			session = new PlaybackSession(this, Paths.getReplayPath(), helicopter);
			ModeManager.getInstance().setMode(SimulatorMode.VIDEO);

		} catch (Exception e) {

			session = null;
			ModeManager.getInstance().exitMode(SimulatorMode.VIDEO);
		}
	}

	/**
	 * Makes a saved flight the recording to play back: the recording its Flight entry names,
	 * beside the flight file, replaces the recorder's file, and the flight's first object, the
	 * helicopter that flew it, is the source of the playback. Then the simulation, held while the
	 * flight was chosen, runs again.
	 */
	public final void loadReplay(String path) {

		FlightFile flight = new FlightFile(path);
		File recording = new File(new File(path).getParentFile(), flight.getString("Flight", true, ""));

		if (FileCopier.copy(recording.getPath(), Paths.getReplayPath()))
			startPlayback((Helicopter) flight.getObjects()[0]);

		SimulationControl.getInstance().exitModal();
	}

	/**
	 * exitVideoMode decides whether VIDEO mode is also left. modeChanged passes false because the
	 * mode has already changed.
	 */
	public final void stopPlayback(boolean exitVideoMode) {

		session = null;

		if (controls != null)
			controls.reset();

		if (overlay != null)
			overlay.close();

		if (exitVideoMode)
			ModeManager.getInstance().exitMode(SimulatorMode.VIDEO);
	}

	/**
	 * Order matters: stop and unregister the task, stamp lastStopTime for the wait in tick, stop
	 * recording, then build the session. Without a task this does nothing, so repeated calls are
	 * harmless.
	 */
	private void finishPlayback() {

		if (this.recorder != null) {
			this.recorder.stop();
			TaskScheduler.getInstance().remove(recorder);
			recorder = null;
			lastStopTime = TaskScheduler.getInstance().getTime();
			context.getPlayerHelicopter().getModel().setRecording(false);
			// The player aircraft must be a Helicopter.
			startPlayback((Helicopter) context.getPlayerHelicopter().getSceneObject());
			// a session that could not be built has left VIDEO mode, which stays left
			if (session != null)
				ModeManager.getInstance().setMode(SimulatorMode.VIDEO);
		}
	}

	// start, stop or pause/resume playback

	public final void togglePlayback(boolean startPaused, boolean togglePause) {

		// Ignored while a recorder exists.
		if (this.recorder != null)
			return;

		if (!active) {
			if (session != null) {
				controls.setSource(session.getSource());
				controls.setActive(true);
				controls.setSession(session);
				session.start(TaskScheduler.getInstance().getTime());
				active = true;

				// With startPaused true, playback starts paused.
				paused = startPaused;
				TargetManager.getInstance().selectFallback();
			}
		} else {
			// togglePause true flips pause. togglePause false stops playback but keeps the session for a
			// later start.
			if (!togglePause) {

				active = false;
				controls.setActive(false);

			} else {

				paused = !paused;
			}
		}
	}

	/** Ends a running recording, so that its file is complete, and stops the playback. */
	public final void stop() {

		finishPlayback();

		if (active)
			togglePlayback(false, false);
	}

	public final void recordingFinished() {
		finishPlayback();
	}

	public final void recordingCancelled() {
		finishPlayback();
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) {
	}

	@Override
	public final void stateChanged(ChangeEvent arg0) {
	}

	public final void resetControls() {

		if (controls != null)
			controls.reset();
	}

	public final SceneObject getCurrentSource() {

		if (session != null)
			return session.getSource();

		return null;
	}

	public final Helicopter getReplayedHelicopter() {

		if (controls != null)
			return controls.getHelicopter();

		return null;
	}

	public final void showOverlay() {

		if (overlay == null) {
			overlay = new PlaybackOverlay(context);
		}

		overlay.show();
	}

	@Override
	public final void onModeChanged(SimulatorMode mode) {

		if (mode != SimulatorMode.VIDEO)
			this.stopPlayback(false);
	}

	/**
	 * Compares the size of the jar holding the game classes with the
	 * timestamp of an embedded image to detect a modified jar.
	 */
	public static boolean checkIntegrity() {

		String srcClass = Localization.class.getName().replace('.', '/')
				+ ".class";

		ClassLoader loader = Localization.class.getClassLoader();
		URL srcUrl = loader != null ? loader.getResource(srcClass)
				: ClassLoader.getSystemResource(srcClass);
		String url2 = srcUrl.toString().replace("%20", " ");

		byte c[] = url2.getBytes();

		// For a jar: URL, index 1 is 'a' and getPath reads file:/...!/.... substring(5) drops
		// "file:", and cutting at "!" leaves the jar file path.
		if (c[1] == 'a') {
			url2 = srcUrl.getPath().replace("%20", " ")
					.substring(5, srcUrl.getPath().replace("%20", " ").indexOf("!"));
		}

		File file = new File(url2);
		long size = file.length();
		long date = 0;

		try {
			
			final String internalJarPath = SplashWindow.getImagePath();
			final JarFile jarFile = new JarFile(url2);
			final JarEntry jarEntry = jarFile.getJarEntry(internalJarPath
					.substring(1));

			date = jarEntry.getTime();
			// Example: size 800 gives ((100*3)+17)%60 = 17, and an entry time of 1234000 ms gives
			// 1234%60 = 34.
			long test2 = (((size / 8) * 3) + 17) % 60;
			long test3 = (date / 1000) % 60;

			// Halving lets paired values match, for example 16 and 17, but not 17 and 34.
			if (test2 / 2 == test3 / 2)
				return true;
			else
				return false;

		} catch (Exception e) {

			// Any failure, including a missing entry, counts as a failed check.
			return false;
		}
	}
}

package net.ZaldeVel.player;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import net.ZaldeVel.replay.ReplayTarget;
import net.ZaldeVel.scene.InputChannel;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.sky.SceneObject;

/**
 * A recording read back for playback, and how far the replay is. The replay follows the
 * controller: it moves on at the controller's speed unless paused, and jumps to the controller's
 * position (percent of the recording) when a seek is pending. At the end it stays on the last
 * state.
 */
final class PlaybackSession {

	private final PlaybackController controller;
	private final Helicopter source;

	private final long[] times;
	private final float[][] states;

	/** The replayed time within the recording, in nanoseconds from its first state. */
	private long elapsed;
	private long lastTime;

	private final Vector3f location = new Vector3f();
	private final Vector3f flow = new Vector3f();
	private final Quaternion rotation = new Quaternion();
	private final Quaternion from = new Quaternion();
	private final Quaternion to = new Quaternion();

	/**
	 * Reads the recording at path, flown by the source helicopter. Throws when the file cannot be
	 * read, is no recording or holds no state.
	 */
	PlaybackSession(PlaybackController controller, String path, Helicopter source) throws IOException {

		this.controller = controller;
		this.source = source;

		Vector<Long> timeList = new Vector<Long>();
		Vector<float[]> stateList = new Vector<float[]>();
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
			if (in.readInt() != FlightRecorder.FORMAT)
				throw new IOException("Not a recording: " + path);
			// A state cut off at the end of the file is left out.
			try {
				while (true) {
					long time = in.readLong();
					float[] state = new float[FlightRecorder.VALUES];
					for (int i = 0; i < state.length; i++) {
						state[i] = in.readFloat();
					}
					timeList.add(time);
					stateList.add(state);
				}
			} catch (EOFException e) {
			}
		}
		if (timeList.isEmpty())
			throw new IOException("Empty recording: " + path);

		times = new long[timeList.size()];
		for (int i = 0; i < times.length; i++) {
			times[i] = timeList.get(i);
		}
		states = stateList.toArray(new float[0][]);
	}

	/** The helicopter that flew the recording. */
	SceneObject getSource() {
		return source;
	}

	/** Starts the replay from the beginning of the recording at the given simulation time. */
	void start(long time) {
		elapsed = 0;
		lastTime = time;
	}

	/** The length of the recording in nanoseconds. */
	private long getDuration() {
		return times[times.length - 1] - times[0];
	}

	/** How far the replay is, in percent of the recording. */
	int getProgress() {

		long duration = getDuration();
		if (duration == 0)
			return 100;
		return (int) Math.round(elapsed * 100.0 / duration);
	}

	/**
	 * Moves the replay on to the simulation time and puts the target into the recorded state
	 * there, between two recorded states in proportion.
	 */
	void update(long time, ReplayTarget target) {

		if (controller.seekPending) {
			controller.seekPending = false;
			elapsed = getDuration() * controller.position / 100;
		} else if (!controller.paused) {
			elapsed += (long) ((time - lastTime) * (double) controller.speed);
		}
		lastTime = time;
		elapsed = Math.min(elapsed, getDuration());

		long at = times[0] + elapsed;
		int index = Arrays.binarySearch(times, at);
		if (index < 0)
			index = -index - 2;
		float[] a = states[index];
		float[] b = states[Math.min(index + 1, states.length - 1)];
		float share = 0f;
		if (index + 1 < times.length)
			share = (float) (at - times[index]) / (times[index + 1] - times[index]);

		location.set(mix(a, b, 0, share), mix(a, b, 1, share), mix(a, b, 2, share));
		from.set(a[3], a[4], a[5], a[6]);
		to.set(b[3], b[4], b[5], b[6]);
		rotation.slerp(from, to, share);
		flow.set(mix(a, b, 10, share), mix(a, b, 11, share), mix(a, b, 12, share));
		target.replay(location, rotation, mix(a, b, 7, share), mix(a, b, 8, share), mix(a, b, 9, share), flow,
				mix(a, b, 13, share));
		InputChannel[] channels = InputChannel.values();
		for (int i = 0; i < channels.length; i++) {
			target.setInput(channels[i], mix(a, b, 14 + i, share));
		}
	}

	private static float mix(float[] a, float[] b, int i, float share) {
		return a[i] + (b[i] - a[i]) * share;
	}
}

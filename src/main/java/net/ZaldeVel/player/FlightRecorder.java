package net.ZaldeVel.player;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import com.jme3.math.Quaternion;

import org.openmali.vecmath2.Vector3f;

import net.ZaldeVel.engine.PeriodicTask;
import net.ZaldeVel.input.InputDevice;
import net.ZaldeVel.model.ObjectModel;
import net.ZaldeVel.physics.aircraft.AircraftState;
import net.ZaldeVel.physics.rotor.RotorState;
import net.ZaldeVel.replay.ReplayTarget;
import net.ZaldeVel.scene.InputChannel;

/**
 * The flight recorder. Run by TaskScheduler, it writes the recorded model's state to the recording
 * file once a period. The file starts with FORMAT; each state is the time since the start of the
 * recording in nanoseconds (a long) and VALUES floats: the position x, y, z, the orientation as a
 * quaternion x, y, z, w, the blade pitch (degrees), the rotor speed (rpm), the thrust (N), the
 * flow through the rotor x, y, z, the vortex ring state (percent) and the control inputs in
 * InputChannel order.
 */
final class FlightRecorder extends PeriodicTask {

	/** The first int of a recording file. */
	static final int FORMAT = 0x48464c59;

	/** The number of floats of a recorded state. */
	static final int VALUES = 14 + InputChannel.values().length;

	ObjectModel model;
	ReplayTarget replayTarget;
	AircraftState aircraftState;
	RotorState rotorState;
	/** The device the recorded flight is flown with. */
	InputDevice input;

	private DataOutputStream out;
	private long startTime;

	/** A recorder that writes a state every period nanoseconds. */
	FlightRecorder(int period) {
		super(period);
	}

	/**
	 * Starts the recording at the given simulation time, replacing the file. When the file cannot
	 * be written the recording is cancelled.
	 */
	void start(long time, String path) {

		startTime = time;
		try {
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
			out.writeInt(FORMAT);
		} catch (IOException e) {
			close();
			PlaybackController.getInstance().recordingCancelled();
		}
	}

	/** Ends the recording and closes the file. */
	void stop() {
		close();
	}

	/** Writes the state at this time. When writing fails, the recording so far is finished. */
	@Override
	public void update(long time) {

		if (out == null)
			return;

		Vector3f position = model.getPosition();
		Quaternion rotation = replayTarget.getRotation();
		Vector3f flow = rotorState.getLocalFlow();
		try {
			out.writeLong(time - startTime);
			out.writeFloat(position.getX());
			out.writeFloat(position.getY());
			out.writeFloat(position.getZ());
			out.writeFloat(rotation.getX());
			out.writeFloat(rotation.getY());
			out.writeFloat(rotation.getZ());
			out.writeFloat(rotation.getW());
			out.writeFloat(aircraftState.getPitch());
			out.writeFloat(aircraftState.getRpm());
			out.writeFloat(aircraftState.getThrust());
			out.writeFloat(flow.getX());
			out.writeFloat(flow.getY());
			out.writeFloat(flow.getZ());
			out.writeFloat(rotorState.getVortexRingState());
			for (InputChannel channel : InputChannel.values()) {
				out.writeFloat(replayTarget.getInput(channel));
			}
		} catch (IOException e) {
			close();
			PlaybackController.getInstance().recordingFinished();
		}
	}

	private void close() {

		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
			out = null;
		}
	}
}

package net.ZaldeVel.player;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.engine.PeriodicTask;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.sky.RenderItem;
import net.ZaldeVel.sky.SceneObject;

/**
 * The replayed helicopter: while playback is active, a helicopter of the recorded kind stands in
 * the scene, moved from outside, and every frame the session puts it into the recorded state and
 * the playback window shows how far the replay is.
 */
final class PlaybackControls extends PeriodicTask {

	private final GameContext context;

	private SceneObject source;
	private PlaybackSession session;
	private Helicopter helicopter;

	PlaybackControls(GameContext context) {
		super(0);
		this.context = context;
	}

	/** The helicopter that flew the recording; the replayed one is of the same kind. */
	void setSource(SceneObject source) {
		this.source = source;
	}

	void setSession(PlaybackSession session) {
		this.session = session;
	}

	/** Puts the replayed helicopter into the scene and runs the replay, or takes it out again. */
	void setActive(boolean active) {

		if (active && helicopter == null) {
			helicopter = new Helicopter(source.getPath(), true, false);
			context.addRenderItem(new RenderItem(helicopter, context.getScene()));
			TaskScheduler.getInstance().add(this);
		} else if (!active && helicopter != null) {
			TaskScheduler.getInstance().remove(this);
			context.removeRenderItem(new RenderItem(helicopter, context.getScene()));
			helicopter = null;
		}
	}

	/** Takes the replayed helicopter out, forgets the recording and ends the playback. */
	void reset() {
		setActive(false);
		session = null;
		source = null;
		PlaybackController.getInstance().active = false;
	}

	/** The replayed helicopter while playback is active, otherwise null. */
	Helicopter getHelicopter() {
		return helicopter;
	}

	@Override
	public void update(long time) {

		session.update(time, helicopter.getModel());

		PlaybackOverlay overlay = PlaybackController.getInstance().overlay;
		if (overlay != null)
			overlay.showPosition(session.getProgress());
	}
}

/*
 * Empties the host's attach queue into the scene and, for helicopters, into physics and the task
 * scheduler. Items are always taken from the head of the queue and removed once handled. The outer
 * loop repeats while items remain, so items queued during a pass are handled in the same call.
 * Each helicopter stage has its own try block, so a failed cast or call skips only that stage.
 */
package net.ZaldeVel.scene;

import com.jme3.light.Light;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.Vector;

import net.ZaldeVel.sky.RenderItem;
import net.ZaldeVel.sky.SkyBox;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.model.physics.CompoundBody;
import net.ZaldeVel.model.physics.PhysicsBody;
import net.ZaldeVel.model.physics.PhysicsWorld;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.engine.TaskScheduler;

public final class SceneAttacher {

	private static SceneAttacher instance;

	public static SceneAttacher getInstance() {

		if (instance == null)
			instance = new SceneAttacher();

		return instance;
	}

	private SceneAttacher() {
	}

	private GameContext host;
	private Vector pending;

	public final void setHost(GameContext host) {

		this.host = host;
	}

	public final void attachPending() {

		// setHost must have been called first, or host is null here.
		pending = host.getAttachQueue();

		while (pending.size() > 0) {

			int size = pending.size();
			// size is fixed for the pass, and each iteration removes element 0, so one pass
			// handles exactly the items present at its start.
			for (int i = 0; i < size; i++) {

				RenderItem item = (RenderItem) pending.elementAt(0);
				Object o = item.getObject();
				Node n = item.getNode();

				try {

					if (o instanceof Spatial) {
						n.attachChild((Spatial) o);
					}
					if (o instanceof Light) {
						n.addLight((Light) o);
					}
					// For a sky box, the host is asked to refresh its sky.
					if (o instanceof SkyBox) {
						host.refreshSky();
					}

				} catch (Exception ex) {
					System.out.println("Problems in addNode");
				}
				pending.remove(item);

				// Add the helicopter's body to the physics simulation

				try {
					// For an item that is not a Helicopter, the cast throws and the empty catch
					// skips this stage.
					Helicopter h = (Helicopter) item.getObject();

					if (h != null) {
						PhysicsBody b = h.getModel();

						if (b != null) {
							if (!h.getModel().isExcluded()) {
								if (!h.getModel().isStatic()) {
									PhysicsWorld.getInstance().addBody(b);
								}
							}
						}
					}

				} catch (Exception e) {
				}

				// Add the parts of any TrackedBodies to the physics simulation

				try {
					Helicopter tb = (Helicopter) item.getObject();

					if (tb != null) {

						if (!tb.getModel().isExcluded()) {
							if (!tb.getModel().isStatic()) {

								// Each part of the compound model is added as its own body, beside
								// the whole model added above under the same conditions.
								CompoundBody compBody = (CompoundBody) tb.getModel();
								if (compBody != null) {
									int limit = compBody.getPartCount();

									for (int j = 0; j < limit; j++) {
										PhysicsWorld.getInstance().addBody(
												compBody.getPart(j));
									}
								}
							}
						}
					}

				} catch (Exception e) {
				}

				// Add any RopedBodies
				try {
					Helicopter h = (Helicopter) item.getObject();

					if (h != null) {
						// The helicopter's model is also scheduled as a task.
						TaskScheduler.getInstance().add(h.getModel());
					}

				} catch (Exception e) {
				}
			}
		}
	}
}

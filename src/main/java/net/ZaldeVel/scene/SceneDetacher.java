/*
 * Empties the host's detach queue. For a helicopter it destroys its widgets, unschedules its
 * model, detaches it from the scene and removes its body and object from physics. Any other item
 * is only detached from the scene. Returns false if the queue was already empty and true once it
 * has been emptied.
 */
package net.ZaldeVel.scene;

import com.jme3.light.Light;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.Vector;

import net.ZaldeVel.sky.RenderItem;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.model.physics.PhysicsBody;
import net.ZaldeVel.model.physics.PhysicsWorld;
import net.ZaldeVel.engine.Widget;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.app.GameContext;

public final class SceneDetacher {

	private GameContext host;
	private Vector pending;

	private static SceneDetacher instance;

	public static SceneDetacher getInstance() {

		if (instance == null)
			instance = new SceneDetacher();

		return instance;
	}

	private SceneDetacher() {
	}

	public final void setHost(GameContext host) {
		this.host = host;
	}

	public final boolean drain() {

		pending = host.getDetachQueue();

		if (pending.size() == 0)
			return false;

		while (pending.size() > 0) {
			// This inner loop runs once per outer pass, and each pass removes the head item.
			for (int i = 0; i < 1; i++) {

				RenderItem item = (RenderItem) pending.elementAt(0);
				Object o = item.getObject();
				if (o instanceof Helicopter) {
					Helicopter helicopter = (Helicopter) o;

					Vector list = helicopter.getWidgets();
					int size = list.size();
					for (int a = 0; a < size; a++) {
						try {
							Widget widget = (Widget) list.get(a);
							// A widget that fails to destroy is logged, and the remaining widgets
							// are still destroyed.
							widget.destroy();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					TaskScheduler.getInstance().remove(helicopter.getModel());

					detachNode(item.getObject(), item.getNode());
					pending.remove(item);

					try {
						Helicopter h = (Helicopter) item.getObject();

						if (h != null) {
							PhysicsBody b = null;
							try {
								b = h.getModel();
							} catch (ClassCastException cce) {
							}
							if (b != null)
								PhysicsWorld.getInstance().removeBody(b);
							PhysicsWorld.getInstance().removeObject(h.getModel());
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				} else {
					detachNode(item.getObject(), item.getNode());
					pending.remove(item);
				}
			}
		}
		return true;
	}

	/**
	 * Errors are swallowed. A Spatial leaves its parent, a Light is removed from the given node,
	 * and an object that is both gets both.
	 */
	private static void detachNode(Object data, Node node) {

		try {

			if (data instanceof Spatial) {
				Spatial s = (Spatial) data;
				s.removeFromParent();
			}
			if (data instanceof Light) {
				node.removeLight((Light) data);
			}

		} catch (Exception ex) {
		}
	}
}

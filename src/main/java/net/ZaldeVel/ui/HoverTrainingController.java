/*
 * Runs a hover training in which the player keeps the helicopter near a moving rope end.
 * configure() shows a dialog whose choices set the object type and movement pattern. start() sizes
 * the rope from the helicopter model's scale and the object type, puts a target half a rope length
 * above the terrain under the helicopter, and hands a RopeController, built with this controller,
 * to the scene and the TaskScheduler. nextStep() walks the chosen pattern as a small state machine
 * giving the rope a velocity and duration per leg, while tick() sorts the helicopter's offset from
 * the rope into bands and adds up the time spent close to it.
 */
package net.ZaldeVel.ui;

import java.awt.Frame;

import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Vector3f;

import net.ZaldeVel.stats.Statistics;
import net.ZaldeVel.config.ViewSettings;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.model.body.RopeInfo;
import net.ZaldeVel.model.rope.RopeController;
import net.ZaldeVel.hud.DecimalLabel;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.util.ErrorDialog;
import net.ZaldeVel.session.MultiplayerSession;
import net.ZaldeVel.sky.Helicopter;
import net.ZaldeVel.sky.RenderItem;
import net.ZaldeVel.terrain.MathUtil;
import net.ZaldeVel.mode.SimulatorMode;
import net.ZaldeVel.mode.ModeManager;

/**
 * Metoda kontrolingu treningu z obiektem na linie dla metody wiszenia. Modyfikuje
 * prędkość liny, pozycję celu.
 */
public final class HoverTrainingController
    implements Interaction {

  private boolean active = false;
  private HoverConfigDialog dialog = null;
  private GameContext world;

  //dlugosc liny, predkosc liny, pozycja docelowa liny
  private float ropeLength;
  private RopeController rope;
  private Vector3f velocity = new Vector3f(0, 0, 0);
  private Vector3f target = new Vector3f();
  /**
   * Unit directions fixed by start(): lateral is horizontal and at right angles to the target's
   * position seen from the world origin, forward points from the origin to the target, and up is
   * the Y axis.
   */
  private Vector3f lateral = new Vector3f(), up = new Vector3f(0, 1, 0),
      forward = new Vector3f();
  private float[] sensorReading = new float[3];
  private Helicopter helicopter;
  private DecimalLabel scorer = null;
  /**
   * One band per axis for x, y and z: -2 to 2 by offset from the rope, or -99 before the first
   * leg.
   */
  private int[] ropeState = new int[3];
  /**
   * Worst band seen on the previous tick; reset() sets it to 0.
   */
  private int prevState;
  /**
   * Time counted while the helicopter stays out of band 2; start() adds it to Statistics, cut to a
   * whole number, before zeroing it.
   */
  float elapsed = 0f;
  private float timer;
  /**
   * Value of timer when the helicopter last came back from band 2; counting resumes 0.5 later.
   */
  private float lastTime;
  /**
   * Defaults used until configure() reads the dialog.
   */
  private int objectType = 1, movementPattern = 1;
  private float stepDuration;
  /**
   * 0 while waiting for the climb to start, then the current leg of movementPattern.
   */
  private int stepIndex;

  public HoverTrainingController() {
  }

  public final void setGame(final GameContext world) {
    this.world = world;
  }

  @Override
  public final void configure(final Frame parentFrame, final GameContext world) {
    if (world.getPlayerHelicopter() == null) {
      new ErrorDialog(parentFrame, "No helicopter selected");
      return;
    }

    final SimulationControl sc = SimulationControl.getInstance();
    sc.pause();
    if (dialog == null) {
      // the dialog's height choices stand for the patterns 1 to 8, its view choices for the
      // object types 0 to 2
      dialog = new HoverConfigDialog(parentFrame, world, new float[] {1, 2, 3, 4, 5, 6, 7, 8, 8, 8, 8, 8, 8},
          new float[] {0, 1, 2, 2, 2, 2, 2, 2}, new float[17]);
    }

    dialog.updateTitle();
    dialog.setVisible(true);
    sc.resume();
    // A copy of active before the dialog answer is read; it is unrelated to the prevState field.
    final boolean prevState = active;
    objectType = (int) dialog.hoverPanel.getViewValue();
    movementPattern = (int) dialog.hoverPanel.getHeightValue();
    active = dialog.isActive();
    if (prevState) {
      // Any rope and timer display from an earlier run are taken down before the new choice
      // applies.
      release();
    }

    if (active) {
      // active is left false here and set to true only in start().
      active = false;
      InputState.getInstance().activate(InputState.ROPE_HOVER);
      TaskScheduler.getInstance().reset();
    }
    else {
      // Here active is false, so the ROPE_HOVER input state is switched off.
      InputState.getInstance().setActive(InputState.ROPE_HOVER, active);
    }

    if (world.getPlayerHelicopter() != null) {
      world.getPlayerHelicopter().getModel().reset();
    }
  }

  @Override
  public final void stop() {
    active = false;

    ModeManager.getInstance().exitMode(SimulatorMode.TRAINING_WITH_OBJECTS);

    release();
  }

  @Override
  public final boolean start() {

    // During a multiplayer session no training starts; stop() undoes the mode and any leftovers.
    if (MultiplayerSession.getInstance().isConnected()) {
      stop();
      return false;
    }

    active = true;

    stepIndex = 0;

    velocity.set(0f, 0f, 0f);

    world.resetScene();

    ModeManager.getInstance().setMode(SimulatorMode.TRAINING_WITH_OBJECTS);

    // Records the previous run's elapsed time before it is zeroed at the end of this method; the
    // cast drops any fraction.
    Statistics.getInstance().addHoverTime((long) elapsed);

    helicopter = world.getPlayerHelicopter();
    ropeLength = ((RopeInfo) helicopter.getModel()).getScale();
    // Rope length is the model scale times 2, 2.7 or 3.2 for object types 0, 1 and 2; any other
    // type keeps the plain scale. E.g. scale 5 with type 1 gives 13.5.
    switch (objectType) {
      case 0:
        ropeLength = 2 * ropeLength;
        break;
      case 1:
        ropeLength = 2.7f * ropeLength;
        break;
      case 2:
        ropeLength = 3.2f * ropeLength;
        break;
    }

    final Vector3f heliPosition = helicopter.getModel().getPosition();
    target.setX(heliPosition.getX());
    // With terrain height 100 and rope length 13.5 the target sits at y 106.75, at the
    // helicopter's x and z.
    target.setY(MathUtil.getTerrainHeight(heliPosition.getX(),
                                          heliPosition.getZ())
                + ropeLength / 2f);
    target.setZ(heliPosition.getZ());

    // (-z, 0, x) has a zero dot product with (x, y, z), so after normalizing it is a horizontal
    // unit vector across the direction from the origin.
    lateral.setX(-target.getZ());
    lateral.setY(0f);
    lateral.setZ(target.getX());

    lateral.normalize();

    // forward keeps the target's height, so unlike lateral it is not horizontal unless the
    // target's y is 0.
    forward.set(target);
    forward.normalize();

    // Must exist before reset(), which calls into the rope.
    rope = new RopeController(world, ropeLength, this);
    if (ViewSettings.getInstance().isShowTimer()) {
      scorer = new DecimalLabel(world);
      world.addRenderItem(new RenderItem(scorer.getNode(),
                                                    world.getHudNode()));
    }

    reset();

    world.addRenderItem(new RenderItem(rope.getNode(), world.
                                                  getScene()));
    TaskScheduler.getInstance().add(rope);

    // timer and lastTime start at 0, so in-band time is first counted once timer reaches 0.5.
    elapsed = 0.0f;
    timer = 0;
    lastTime = 0;

    return true;
  }

  @Override
  public final void reset() {
    //ustawienie poczatkowe i rozpoczecie treningu
    stepIndex = 0;
    // Zero bands mark the helicopter as in line on every axis until tick() measures otherwise.
    ropeState[0] = 0;
    ropeState[1] = 0;
    ropeState[2] = 0;

    prevState = 0;
    rope.setSensorReadings(ropeState);
    // Only the target's x and z are passed; its height is not sent here.
    rope.setTarget(target.getX(), target.getZ());

    rope.refresh();
  }

  @Override
  public final void update() {
  }

  private void release() {
    if (rope != null) {
      // Removal uses a new RenderItem with the same node and parent as the one added in start().
      world.removeRenderItem(
          new RenderItem(rope.getNode(), world.getScene()));
      TaskScheduler.getInstance().remove(rope);
      rope = null;
    }

    if (scorer != null) {
      world.removeRenderItem(new RenderItem(scorer.getNode(),
                                                    world.getHudNode()));
      scorer = null;
    }
  }

  public final void nextStep() {
    //start dopiero gdy helikopter jest nad celem
    if (stepIndex == 0) {
      // The pattern waits until the helicopter is at least at target height; until then each call
      // returns and stepIndex stays 0.
      helicopter.readPosition(sensorReading);
      if (sensorReading[1] < target.getY()) {
        return;
      }
    }

    // Every pattern first climbs at 0.2 for 2.5 × ropeLength, a rise of half a rope length, some
    // for a little longer. Pattern 1 then holds still; the others loop legs from step 1 that add
    // up to zero movement, so the target keeps returning to the same points. Legs along summed
    // unit vectors move faster than 0.2, e.g. lateral plus up gives about 0.283. A pattern outside
    // 1 to 8 changes nothing, and the rope gets the previous velocity and duration again.
    switch (movementPattern) {
      case 1:
        switch (stepIndex) {
          case 0://start
            velocity.set(0f, 0.2f, 0f);
            stepDuration = 2.5f * ropeLength;
            stepIndex = 1;
            break;
          case 1://wiszenie
            velocity.set(0f, 0f, 0f);
            // A very long hold that is reissued unchanged on every later call.
            stepDuration = 10000f;
            break;
        }
        break;
      case 2:
        switch (stepIndex) {
          case 0://start
            velocity.set(0f, 0.2f, 0f);
            stepDuration = 2.5f * ropeLength + 10f;
            stepIndex = 1;
            break;
          case 1://w dol
            velocity.set(0f, -0.2f, 0f);
            stepDuration = 10f;
            stepIndex = 2;
            break;
          case 2://w gore
            velocity.set(0f, 0.2f, 0f);
            stepDuration = 10f;
            stepIndex = 1;
            break;
        }
        break;
      case 3:
        switch (stepIndex) {
          case 0: //start
            velocity.set(0f, 0.2f, 0f);
            stepDuration = 2.5f * ropeLength;
            stepIndex = 1;
            break;
          case 1: //w bok
            // Starts with a 10-long swing to one side (offset +2), then alternates 20-long swings,
            // so the target moves between +2 and -2 around the climb point.
            velocity.set(lateral).mul(0.2f);
            stepDuration = 10f;
            stepIndex = 2;
            break;
          case 2: //w bok
            velocity.set(lateral).mul(-0.2f);
            stepDuration = 20f;
            stepIndex = 3;
            break;
          case 3:
            velocity.set(lateral).mul(0.2f);
            stepDuration = 20f;
            stepIndex = 2;
            break;
        }
        break;
      case 4:
        switch (stepIndex) {
          case 0:
            velocity.set(0f, 0.2f, 0f);
            stepDuration = 2.5f * ropeLength;
            stepIndex = 1;
            break;
          case 1:
            velocity.set(forward).mul(0.2f);
            stepDuration = 15f;
            stepIndex = 2;
            break;
          case 2:
            velocity.set(forward).mul( -0.2f);
            stepDuration = 15f;
            stepIndex = 1;
            break;
        }
        break;
      case 5:
        switch (stepIndex) {
          case 0: //start
            velocity.set(0f, 0.2f, 0f);
            stepDuration = 2.5f * ropeLength;
            stepIndex = 1;
            break;
          case 1:
            // Four 5-long legs trace a diamond in the lateral-up plane and end where they began.
            velocity.set(lateral).add(up).mul(0.2f);
            stepDuration = 5f;
            stepIndex = 2;
            break;
          case 2:
            velocity.set(up).sub(lateral).mul(0.2f);
            stepDuration = 5f;
            stepIndex = 3;
            break;
          case 3:
            velocity.set(lateral).add(up).mul( -0.2f);
            stepDuration = 5f;
            stepIndex = 4;
            break;
          case 4:
            velocity.set(up).sub(lateral).mul( -0.2f);
            stepDuration = 5f;
            stepIndex = 1;
            break;
        }
        break;
      case 6:
        switch (stepIndex) {
          case 0: //start
            velocity.set(0f, 0.2f, 0f);
            stepDuration = 2.5f * ropeLength + 5f;
            stepIndex = 1;
            break;
          case 1:
            velocity.set(forward).add(up).mul(0.2f);
            stepDuration = 5f;
            stepIndex = 2;
            break;
          case 2:
            velocity.set(forward).sub(up).mul(0.2f);
            stepDuration = 5f;
            stepIndex = 3;
            break;
          case 3:
            velocity.set(forward).add(up).mul( -0.2f);
            stepDuration = 5f;
            stepIndex = 4;
            break;
          case 4:
            velocity.set(up).sub(forward).mul(0.2f);
            stepDuration = 5f;
            stepIndex = 1;
            break;
        }
        break;
      case 7:
        switch (stepIndex) {
          case 0: //start
            velocity.set(0f, 0.2f, 0f);
            stepDuration = 2.5f * ropeLength;
            stepIndex = 1;
            break;
          case 1:
            velocity.set(forward).add(lateral).mul(0.2f);
            stepDuration = 10f;
            stepIndex = 2;
            break;
          case 2:
            velocity.set(forward).sub(lateral).mul(0.2f);
            stepDuration = 10f;
            stepIndex = 3;
            break;
          case 3:
            velocity.set(forward).add(lateral).mul( -0.2f);
            stepDuration = 10f;
            stepIndex = 4;
            break;
          case 4:
            velocity.set(lateral).sub(forward).mul(0.2f);
            stepDuration = 10f;
            stepIndex = 1;
            break;
        }
        break;
      case 8:
        switch (stepIndex) {
          case 0: //start
            velocity.set(0f, 0.2f, 0f);
            stepDuration = 2.5f * ropeLength + 10f;
            stepIndex = 1;
            break;
          case 1:
            velocity.set(forward).add(lateral).add(up).mul(0.2f);
            stepDuration = 10f;
            stepIndex = 2;
            break;
          case 2:
            velocity.set(forward).sub(lateral).sub(up).mul(0.2f);
            stepDuration = 10f;
            stepIndex = 3;
            break;
          case 3:
            velocity.set(forward).add(lateral).add(up).mul( -0.2f);
            stepDuration = 10f;
            stepIndex = 4;
            break;
          case 4:
            velocity.set(forward).sub(lateral).sub(up).mul( -0.2f);
            stepDuration = 10f;
            stepIndex = 1;
            break;
        }
        break;
    }
    // Hands the leg to the rope; this runs even when no case matched.
    rope.setVelocity(velocity, stepDuration);
  }

  public final void tick(final float timeSinceLast) {
    // timer advances even while waiting at step 0.
    timer = timer + timeSinceLast;
    //-99 oznacza, ze trening jeszcze nie wystartowal
    if (stepIndex == 0) {
      ropeState[0] = -99;
      ropeState[1] = -99;
      ropeState[2] = -99;
    }
    else {
      ropeState[0] = 0;
      ropeState[1] = 0;
      ropeState[2] = 0;

      helicopter.readPosition(sensorReading);
      final Point3f ropePos = rope.getPosition();
      // Offsets are helicopter minus rope end, so a positive band means the helicopter is on the
      // higher-coordinate side.
      final float distanceX = sensorReading[0] - ropePos.getX();
      final float distanceY = sensorReading[1] - ropePos.getY();
      final float distanceZ = sensorReading[2] - ropePos.getZ();

      // Bands per axis: beyond half a rope length is ±2, beyond a quarter is ±1, else 0. With
      // length 13.5, an offset of 5 gives 1 and -7 gives -2.
      if (distanceX > ropeLength / 2) {
        ropeState[0] = 2;
      }
      else if (distanceX > ropeLength / 4) {
        ropeState[0] = 1;
      }
      else if (distanceX < -ropeLength / 2) {
        ropeState[0] = -2;
      }
      else if (distanceX < -ropeLength / 4) {
        ropeState[0] = -1;
      }

      if (distanceY > ropeLength / 2) {
        ropeState[1] = 2;
      }
      else if (distanceY > ropeLength / 4) {
        ropeState[1] = 1;
      }
      else if (distanceY < -ropeLength / 2) {
        ropeState[1] = -2;
      }
      else if (distanceY < -ropeLength / 4) {
        ropeState[1] = -1;
      }

      if (distanceZ > ropeLength / 2) {
        ropeState[2] = 2;
      }
      else if (distanceZ > ropeLength / 4) {
        ropeState[2] = 1;
      }
      else if (distanceZ < -ropeLength / 2) {
        ropeState[2] = -2;
      }
      else if (distanceZ < -ropeLength / 4) {
        ropeState[2] = -1;
      }

      // res is the worst band magnitude over the three axes.
      int res = Math.abs(ropeState[0]);
      if (Math.abs(ropeState[1]) > res) {
        res = Math.abs(ropeState[1]);
      }
      if (Math.abs(ropeState[2]) > res) {
        res = Math.abs(ropeState[2]);
      }

      // Time counts only while res is below 2. The first tick back from band 2 just notes the
      // time, and counting resumes after 0.5 of timer, adding each tick's time to elapsed and to
      // the display.
      if (res < 2) {
        if (prevState == 2) {
          lastTime = timer;
          prevState = res;
        }
        else {
          if (timer >= lastTime + 0.5f) {
            elapsed = elapsed + timeSinceLast;
            if (scorer != null) {
              scorer.setValue((float)elapsed);
            }
          }
        }
      }
      prevState = res;
    }

    // Runs every tick, so the rope sees -99 bands before the first leg and live bands after.
    rope.setSensorReadings(ropeState);
  }
}

/*
 * Sets up an autopilot from stored or dialog settings, advances a swing angle each update, and
 * computes a target position on a circle around a center from that angle. The constructor and
 * configure both fill the inherited control flags, base height, stability mode and gain exponent.
 * Both then run updateDesiredHeight, setDetectionLevel, updateHeading and updateGains. start and
 * stop switch the follow and precision modes on the InputState, and stop also clears the scene and
 * saves the settings.
 */
package net.ZaldeVel.ui;

import java.awt.Frame;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.scene.control.SceneControl;
import net.ZaldeVel.scene.objects.TargetObject;
import net.ZaldeVel.engine.TaskScheduler;
import net.ZaldeVel.config.SettingsStore;
import net.ZaldeVel.terrain.MathUtil;

import org.openmali.FastMath;
import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Tuple3f;
import org.openmali.vecmath2.Vector3f;

/**
 * Autopilot mode whose swingAngle advances every update at swingSpeed. Its settings come from
 * ConfigSettings at construction and are replaced with the dialog values in configure.
 */
public final class RopeSwing extends HelicopterAutopilot implements Interaction
{
	// Data
	private float swingSpeed;
	private float swingAngle;
	/**
	 * Indexed by the stored swing length index, so that index must lie in 0..12. The chosen entry
	 * becomes baseHeight.
	 */
	private float lengths[]={ 0.5f, 1.0f, 1.5f, 2.0f, 2.5f, 3.0f, 3.5f, 4.0f, 6.0f, 8.0f, 10.0f, 15.0f, 20.0f };
	/**
	 * The radian values 0, π/2, π, 3π/2, 7π/4, π/4, 3π/4 and 5π/4, used here only as choices
	 * handed to the dialog.
	 */
	private float angles[]={ 0.0f, 1.5707964f, 3.1415927f, 4.712389f,
						  5.4977875f, 0.7853982f, 2.3561945f,
						  3.926991f };
	// 2, 6, 12 and 24 degrees, in radians
	private float speeds[]={ 0.034906585f, 0.10471976f, 0.20943952f, 0.41887903f };
	/**
	 * The answer from the last dialog, cleared again once the training is activated.
	 */
	private boolean dialogActive;
	private PromenadeConfigDialog dialog;

	// Methods
	@Override
	public final boolean start()
	{
		InputState.getInstance().setFollowMode(true);
		InputState.getInstance().setFollowMode(stabilityMode);
		InputState.getInstance().setPrecisionMode(true);
		return true;
	}

	@Override
	public final void stop()
	{
		InputState.getInstance().setFollowMode(false);
		SceneControl.getInstance().clear();
		InputState.getInstance().setPrecisionMode(false);
		// The settings are written to storage each time the mode stops.
		SettingsStore.getInstance().save();
	}

	public RopeSwing(Point3f position,Vector3f velocity,Vector3f acceleration,Matrix3f orientation,Vector3f rotationRate)
	{
		super(position,velocity,acceleration,orientation,rotationRate);
		collectiveByProgram=ConfigSettings.getInstance().isPromenadeCollective();
		cyclicRollByProgram=ConfigSettings.getInstance().isPromenadeCyclicRoll();
		cyclicNickByProgram=ConfigSettings.getInstance().isPromenadeCyclicNick();
		rudderByProgram=ConfigSettings.getInstance().isPromenadeRudder();
		// A stored index of 3 gives a base height of 2.0.
		baseHeight=lengths[ConfigSettings.getInstance().getPromenadeHeightIndex()];
		invertedFlight=ConfigSettings.getInstance().isPromenadeInverted();
		stabilityMode=ConfigSettings.getInstance().getPromenadeSizeIndex();
		headingOffset=0.0f;
		// The speed index must lie in 0..3; index 1 gives about 0.105 radians per time unit.
		swingSpeed=speeds[ConfigSettings.getInstance().getPromenadeSpeedIndex()];
		gainExponent=ConfigSettings.getInstance().getPromenadeControlAlgorithm();
		if((target!=null)&&(target instanceof TargetObject))
			((TargetObject)target).refresh();
		// These calls come after every field is assigned because they read those fields.
		// configure repeats the same sequence.
		updateDesiredHeight();
		setDetectionLevel(stabilityMode);
		updateHeading();
		updateGains();
		dialogActive=false;
		swingAngle=0.0f;
	}

	@Override
	public final void update()
	{
		updateState();
		// With only one correction per call, the wrap holds only while a step of timeStep times
		// swingSpeed stays within 2π; for example, 6.2 plus 0.2 gives 6.4, which is reduced to
		// about 0.117.
		swingAngle+=timeStep*swingSpeed;
		// keep the angle within [0, 2*PI]
		if(swingAngle>6.2831855f)
		{
			swingAngle-=6.2831855f;
		}
		if(swingAngle<0.0f)
		{
			swingAngle+=6.2831855f;
		}
	}

	@Override
	public final void configure(Frame parent,GameContext owner)
	{
		SimulationControl.getInstance().pause();
		if(dialog==null)
		{
			dialog=new PromenadeConfigDialog(parent,owner,lengths,angles,speeds);
		}
		dialog.updateTitle();
		dialog.setVisible(true);
		SimulationControl.getInstance().resume();
		dialogActive=dialog.isActive();
		collectiveByProgram=dialog.isCollectiveByProgram();
		cyclicRollByProgram=dialog.isCyclicRollByProgram();
		cyclicNickByProgram=dialog.isCyclicNickByProgram();
		rudderByProgram=dialog.isRudderByProgram();
		// Here baseHeight comes straight from the dialog's value rather than through a lengths
		// index.
		baseHeight=dialog.hoverPanel.getHeightValue();
		invertedFlight=dialog.hoverPanel.isInverted();
		stabilityMode=dialog.hoverPanel.getSizeIndex();
		headingOffset=0.0f;
		swingSpeed=dialog.promenadePanel.getSpeed();
		gainExponent=dialog.algorithmPanel.getValue();
		if((target!=null)&&(target instanceof TargetObject))
			((TargetObject)target).refresh();
		// The same recalculation order as in the constructor, so the new settings take effect
		// before the helicopter reset below.
		updateDesiredHeight();
		setDetectionLevel(stabilityMode);
		updateHeading();
		updateGains();
		if(dialogActive)
		{
			dialogActive=false;
	    	InputState.getInstance().activate(InputState.PROMENADE);
			TaskScheduler.getInstance().reset();
		}
		else
		{
	    	// dialogActive is always false here, so this switches the promenade training off.
	    	InputState.getInstance().setActive(InputState.PROMENADE,dialogActive);
		}
		if(owner.getPlayerHelicopter()!=null)
		{
			owner.resetHelicopter();
		}
	}

	public final void computePosition(Point3f position,Tuple3f center)
	{
		// The radius is the center's distance from the origin in the x-z plane, so the point
		// circles the center at that distance.
		float radius=FastMath.sqrt(center.getX()*center.getX()+center.getZ()*center.getZ());
		position.setX(center.getX()+radius*FastMath.cos(swingAngle));
		float y=MathUtil.getBaseHeight();
		y+=MathUtil.getHeightOffset();
		position.setY(y);
		// For example, a center of (3, _, 4) gives a radius of 5; at angle 0 the position is x 8,
		// z 4, and at π/2 it is x 3, z 9.
		position.setZ(center.getZ()+radius*FastMath.sin(swingAngle));
	}
}

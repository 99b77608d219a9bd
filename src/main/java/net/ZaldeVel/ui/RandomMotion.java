/*
 * Each reset puts the helicopter model into a random orientation and offset. Once activate is
 * called, the helicopter is reset five time units later. update advances elapsed by the value
 * passed to setSpeed. activate records the time once per reset, shows the descent rate if the
 * model is not grounded, and sets the triggered flag. configure shows a modal
 * TrainingConfigDialog, copies its height and orientation levels into rangeMode and axisMode, and
 * turns the reaction training on or off; start takes the model's scale when the model is a
 * RopeInfo.
 */
package net.ZaldeVel.ui;

import java.awt.Frame;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.geometry.MatrixRotation;
import net.ZaldeVel.hud.RateLabel;
import net.ZaldeVel.model.body.RopeInfo;
import net.ZaldeVel.engine.TaskScheduler;

import org.openmali.FastMath;
import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Vector3f;

public final class RandomMotion implements Interaction
{
	private GameContext owner;
	/**
	 * The sum of the speed values added by update since the last reset.
	 */
	private float elapsed;
	private float speed;
	private boolean started=false;
	private RateLabel helper=null;

	private void ensureHelper()
	{
		if(helper==null)
			helper=new RateLabel();
	}

	public final void setGame(GameContext game)
	{
		owner=game;
	}

	/**
	 * reset sets this to -1 to mean not yet activated, and activate stores elapsed here.
	 */
	private float activationTime;
	private float startY;
	private final Vector3f velocity=new Vector3f();

	public final void activate(boolean engage)
	{
		// Only the first call after a reset counts, and only once elapsed exceeds 0.5.
		if((activationTime<0f)&&(elapsed>0.5))
		{
			activationTime=elapsed;
			if(!owner.getPlayerHelicopter().getModel().isGrounded())
			{
				owner.getPlayerHelicopter().getModel().getVelocity(velocity);
				// The negated Y velocity is shown, so a velocity of -3 displays as 3.
				startY=-velocity.getY();
				if(helper==null) 
					ensureHelper();
				helper.showDescentRate(startY,owner);
			}
			InputState.getInstance().setTriggered(engage);
		}
	}

	public final void setSpeed(float simulationSpeed)
	{
		speed=simulationSpeed;
	}

	@Override
	public final void update()
	{
		elapsed+=speed;
		// For an activationTime of 2, the reset fires once elapsed passes 7.
		if((activationTime>=0f)&&(elapsed>activationTime+5f))
			owner.resetHelicopter();
	}

	@Override
	public final void configure(Frame parent,GameContext owner)
	{
		SimulationControl.getInstance().pause();
		if(dialog==null)
		{
			dialog=new TrainingConfigDialog(parent,owner);
		}
		dialog.reload();
		dialog.setVisible(true);
		SimulationControl.getInstance().resume();
		started=dialog.isActive();
		rangeMode=dialog.configPanel.getHeightLevel();
		axisMode=dialog.configPanel.getOrientationLevel();
		if(started)
		{
			started=false;
	    	InputState.getInstance().activate(InputState.REACTION);
			TaskScheduler.getInstance().reset();
		}
		else
		{
	    	InputState.getInstance().setActive(InputState.REACTION,started);
		}
		if(owner.getPlayerHelicopter()!=null)
		{
			owner.resetHelicopter();
		}
	}

	@Override
	public final boolean start()
	{
		if((owner.getPlayerHelicopter()!=null)&&(owner.getPlayerHelicopter().getModel()!=null))
		{
			RopeInfo rentry=null;
			try
			{
				// A model that is not a RopeInfo throws a ClassCastException, which is swallowed,
				// so scale keeps its previous value.
				rentry=(RopeInfo)owner.getPlayerHelicopter().getModel();
			}
			catch(Exception exc)
			{
			}
			if(rentry!=null)
				scale=rentry.getScale();
			owner.resetHelicopter();
		}
		return true;
	}

	@Override
	public final void stop()
	{
		started=false;
	}

	private Matrix3f rotation;

	@Override
	public final void reset()
	{
		elapsed=0f;
		activationTime=-1f;
		startY=0f;
		if((owner.getPlayerHelicopter()!=null)&&(owner.getPlayerHelicopter().getModel()!=null))
		{
			// These nine writes set rotation to the identity before the random turns are applied.
			rotation.set(0,0,1f);
			rotation.set(1,0,0f);
			rotation.set(2,0,0f);
			rotation.set(0,1,0f);
			rotation.set(1,1,1f);
			rotation.set(2,1,0f);
			rotation.set(0,2,0f);
			rotation.set(1,2,0f);
			rotation.set(2,2,1f);
			float rangeMin=0.0f;
			float rangeMax=0.0f;
			float minLength=0.0f;
			float maxLength=0.0f;
			// axisMode 1 allows a pitch within ±π/2, axisMode 2 within ±π, and any other value
			// within ±0.5 radians.
			switch(axisMode)
			{
			case 1:
				{
					rangeMin=-1.5707964f;
					rangeMax=1.5707964f;
					break;
				}
			case 2:
				{
					rangeMin=-3.1415927f;
					rangeMax=3.1415927f;
					break;
				}
			default:
				{
					rangeMin=-0.5f;
					rangeMax=0.5f;
					break;
				}
			}
			// rangeMode picks the offset range, multiplied by scale; rangeMode 1 with scale 1.5
			// gives 6 to 15.
			switch(rangeMode)
			{
			case 1:
				{
					minLength=4f*scale;
					maxLength=10f*scale;
					break;
				}
			case 2:
				{
					minLength=2f*scale;
					maxLength=5f*scale;
					break;
				}
			default:
				{
					minLength=8f*scale;
					maxLength=13f*scale;
					break;
				}
			}
			// Applies a random full yaw, then a pitch within the chosen range, then a second
			// random yaw.
			MatrixRotation.rotateYaw(rotation,6.2831855f*FastMath.randomFloat(0.0f,1.0f));
			MatrixRotation.rotatePitch(rotation,FastMath.randomFloat(rangeMin,rangeMax));
			MatrixRotation.rotateYaw(rotation,6.2831855f*FastMath.randomFloat(0.0f,1.0f));
			owner.getPlayerHelicopter().getModel().setOrientation(rotation);
			owner.getPlayerHelicopter().getModel().setOffset(1,FastMath.randomFloat(minLength,maxLength));
			ResettableMotion rentry=null;
			try
			{
				rentry=(ResettableMotion)owner.getPlayerHelicopter().getModel();
			}
			catch(Exception exc)
			{
			}
			// Only models that implement ResettableMotion have their motion cleared; other models
			// keep theirs.
			if(rentry!=null)
				rentry.resetMotion();
		}
		ensureHelper();
	}

	private TrainingConfigDialog dialog=null;
	/**
	 * These defaults are replaced in the constructor by the stored levels.
	 */
	private int rangeMode=1;
	private int axisMode=1;
	private float scale=1.0f;

	public RandomMotion()
	{
		rotation=new Matrix3f();
		rangeMode=ConfigSettings.getInstance().getHeightLevel();
		axisMode=ConfigSettings.getInstance().getOrientationLevel();
		ensureHelper();
	}
}

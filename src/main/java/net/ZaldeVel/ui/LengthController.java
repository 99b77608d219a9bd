/*
 * On each update, pins coordinate 1 of the helicopter model to offsetY plus the chosen length and
 * zeroes that speed component. Unless the height-only flag is set, it also fixes coordinates 0 and
 * 2 at the given offsets. configure pauses the simulation and shows a modal LengthDialog. It then
 * copies the chosen length and flag and switches the no-pitch training on or off according to the
 * dialog's answer.
 */
package net.ZaldeVel.ui;

import java.awt.Frame;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.config.ConfigSettings;
import net.ZaldeVel.engine.TaskScheduler;

public final class LengthController implements Interaction
{
	private boolean dialogActive=false;
	private float length;
	private float offsetY;
	private float offsetX;
	private float offsetZ;
	private boolean mirrored;
	private GameContext owner;

	public final void setOffsetY(float y)
	{
		offsetY=y;
	}

	public final void setOffsets(float x,float z)
	{
		offsetX=x;
		offsetZ=z;
	}

	public final void setGame(GameContext game)
	{
		owner=game;
	}

	@Override
	public final void update()
	{
		// Does nothing without a helicopter. setGame must be called before the first update.
		if(owner.getPlayerHelicopter()!=null)
		{
			// For offsetY 2 and length 1.8, coordinate 1 is set to 3.8.
			owner.getPlayerHelicopter().getModel().setCoordinate(1,offsetY+length);
			owner.getPlayerHelicopter().getModel().setSpeedComponent(1,0.0f);
			if(!mirrored)
			{
				owner.getPlayerHelicopter().getModel().setCoordinate(0,offsetX);
				owner.getPlayerHelicopter().getModel().setCoordinate(2,offsetZ);
				owner.getPlayerHelicopter().getModel().setSpeedComponent(0,0.0f);
				owner.getPlayerHelicopter().getModel().setSpeedComponent(2,0.0f);
			}
		}
	}


	@Override
	public final void configure(Frame parent,GameContext owner)
	{
		SimulationControl.getInstance().pause();
		if(dialog==null)
		{
			dialog=new LengthDialog(parent,owner,lengthOptions);
		}
		dialog.updateTitle();
		dialog.setVisible(true);
		SimulationControl.getInstance().resume();
		// These values are read only after setVisible returns, because the modal dialog blocks
		// until it is hidden or closed.
		dialogActive=dialog.isActive();
		length=dialog.lengthPanel.getLength();
		mirrored=dialog.lengthPanel.isOnlyHeight();
		if(dialogActive)
		{
			dialogActive=false;
	    	InputState.getInstance().activate(InputState.NO_PITCH);
			TaskScheduler.getInstance().reset();
		}
		else
		{
	    	// dialogActive is always false here, so the no-pitch training is switched off.
	    	InputState.getInstance().setActive(InputState.NO_PITCH,dialogActive);
		}
		if(owner.getPlayerHelicopter()!=null)
		{
			owner.resetHelicopter();
		}
	}

	@Override
	public final void reset()
	{
		// nothing to do in here
	}

	@Override
	public final boolean start()
	{
		return true;
	}

	@Override
	public final void stop()
	{
		// nothing to disable here
	}

	private LengthDialog dialog=null;
	private float lengthOptions[]={1.0f,1.5f,1.8f,2.0f,3.0f};

	public LengthController()
	{
		// lengthOptions is initialized before this body runs; the stored index must lie in 0..4,
		// and index 2 gives 1.8.
		length=lengthOptions[ConfigSettings.getInstance().getLengthOptionIndex()];
		mirrored=ConfigSettings.getInstance().isLengthMirrored();
	}
}

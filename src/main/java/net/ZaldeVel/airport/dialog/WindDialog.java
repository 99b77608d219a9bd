/*
 * Edits wind settings and scene lightness in a modal dialog backed by a ConfigStore. The
 * constructor builds the wind and lightness panels, fills the fields from the stored
 * configuration, and takes the starting lightness from the scene manager when one exists,
 * remembering it; the caller has to make the dialog visible. Moving the slider pushes each value
 * to the scene manager at once as a preview. OK validates the fields, writes six values to the
 * ConfigStore, saves it and calls applySettings. Cancel and window closing restore the remembered
 * lightness instead.
 */
package net.ZaldeVel.airport.dialog;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.ZaldeVel.config.ConfigStore;
import net.ZaldeVel.util.ErrorDialog;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.app.GameContext;

public final class WindDialog extends JDialog implements ActionListener, WindowListener, ChangeListener
{
	//Texts
	private ResourceBundle bundle;
	
	//Buttons
	private JButton cancelButton;
	private JButton okButton;
	
	//Labels
	private JLabel speedLabel;
	private JLabel directionLabel;
	private JLabel turbulentSpeedLabel;
	private JLabel timeConstantLabel;
	private JLabel windActiveLabel;
	private JLabel percentLabel;
	private JLabel laminarLabel;
	private JLabel turbulentLabel;
	private JLabel windActivationLabel;
	
	//Input Fields
	private JCheckBox windActiveBox;
	private JTextField speedField;
	private JTextField directionField;
	private JTextField turbulentSpeedField;
	private JTextField timeConstantField;
	private JSlider lightnessSlider;
	
	//Container
	private GameContext simulation;
	//Stored preferences
	private ConfigStore windConfig;
	/**
	 * Lightness at the time the dialog was built; Cancel and window closing set the scene back to
	 * it, since the slider changes the scene as it moves.
	 */
	private int lightness;
	
	/**
	 * Create the dialog.
	 */
	public WindDialog(Frame owner,GameContext s)
	{
		// Created without an owner; the owner argument is not passed on.
		super((Frame)null);
		
		simulation = s;
		bundle = Localization.getInstance().getBundle();
		// closing the window undoes the lightness preview, the same as Cancel
		addWindowListener(this);
		
		//Define "Wind" panel
		JPanel windPanel = new JPanel();
		
		//Define "Lightness" panel
		JPanel lightnessPanel = new JPanel();
		
		//Window dialog features
		windPanel.setLayout(new GridBagLayout());
		lightnessPanel.setLayout(new GridBagLayout());
				
		setTitle(bundle.getString("windSettings"));
		
		// As a modal dialog, showing it blocks the caller until OK or Cancel disposes it or the
		// window is closed.
		setModal(true);
		setAlwaysOnTop(true);
			
		//Labels
		speedLabel = new JLabel(bundle.getString("speed"));
		directionLabel = new JLabel(bundle.getString("direction"));
		turbulentSpeedLabel = new JLabel(bundle.getString("speed"));
		timeConstantLabel = new JLabel(bundle.getString("timeConstant"));
		windActiveLabel = new JLabel(bundle.getString("windActive"));
		laminarLabel = new JLabel(bundle.getString("laminar"));
		turbulentLabel = new JLabel(bundle.getString("turbulent"));
		windActivationLabel = new JLabel(bundle.getString("windActivation"));
		
		//make titles bold
		Font f = laminarLabel.getFont();
		// Reuses the name and size of the default label font, so the section titles differ from
		// the other labels only in weight.
		Font stF = new Font(f.getName(), Font.BOLD , f.getSize());
		laminarLabel.setFont(stF);
		turbulentLabel.setFont(stF);
		windActivationLabel.setFont(stF);
		
		
		//Checkbox for wind
		windActiveBox = new JCheckBox();
		windActiveBox.setHorizontalAlignment(SwingConstants.RIGHT);
		
		// speed textfield
		speedField = new JTextField();
		// Each of the four text fields gets the same 80 x 20 preferred, maximum and current size
		// and right-aligned text.
		speedField.setPreferredSize(new Dimension(80,20));
		speedField.setMaximumSize(new Dimension(80,20));
		speedField.setSize(new Dimension(80,20));
		speedField.setHorizontalAlignment(SwingConstants.RIGHT);
		
		//Direction textfield
		directionField = new JTextField();
		directionField.setPreferredSize(new Dimension(80,20));
		directionField.setMaximumSize(new Dimension(80,20));
		directionField.setSize(new Dimension(80,20));
		directionField.setHorizontalAlignment(SwingConstants.RIGHT);
		
		//Turbulent Speed textfield
		turbulentSpeedField = new JTextField();
		turbulentSpeedField.setPreferredSize(new Dimension(80,20));
		turbulentSpeedField.setMaximumSize(new Dimension(80,20));
		turbulentSpeedField.setSize(new Dimension(80,20));
		turbulentSpeedField.setHorizontalAlignment(SwingConstants.RIGHT);
		
		//Time constant textfield
		timeConstantField = new JTextField();
		timeConstantField.setPreferredSize(new Dimension(80,20));
		timeConstantField.setMaximumSize(new Dimension(80,20));
		timeConstantField.setSize(new Dimension(80,20));
		timeConstantField.setHorizontalAlignment(SwingConstants.RIGHT);

		//Lightness slider
		lightnessSlider = new JSlider();
		// Runs from 0 to 120 percent with major ticks every 10 and minor every 5; it is not
		// focusable, so it cannot take keyboard focus from the text fields.
		lightnessSlider.setMaximum(120);
		lightnessSlider.setMinimum(0);
		lightnessSlider.setMajorTickSpacing(10);
		lightnessSlider.setMinorTickSpacing(5);
		lightnessSlider.setPaintTicks(true);
		lightnessSlider.setFocusable(false);
		lightnessSlider.setPreferredSize(new Dimension(140,30));
		// The listener is registered before the stored value is set, so the later setValue fires
		// stateChanged and updates the scene manager whenever that value differs from the slider's
		// default.
		lightnessSlider.addChangeListener(this);

		//Percent label
		percentLabel = new JLabel();
		percentLabel.setPreferredSize(new Dimension(60,14));
		percentLabel.setMinimumSize(new Dimension(60,14));
		percentLabel.setHorizontalAlignment(SwingConstants.RIGHT);		
		percentLabel.setText("0 %");
		
		//wind Panel
		windPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("windTitle")));
		// Labels go in column 0 and inputs in column 1; the section titles take rows 0, 3 and 6
		// alone.
		windPanel.add(laminarLabel,createConstraints(0,0));
		windPanel.add(speedLabel,createConstraints(0,1));
		windPanel.add(speedField,createConstraints(1,1));	
		windPanel.add(directionLabel,createConstraints(0,2));
		windPanel.add(directionField,createConstraints(1,2));
		windPanel.add(turbulentLabel,createConstraints(0,3));
		windPanel.add(turbulentSpeedLabel,createConstraints(0,4));
		windPanel.add(turbulentSpeedField,createConstraints(1,4));
		windPanel.add(timeConstantLabel,createConstraints(0,5));
		windPanel.add(timeConstantField,createConstraints(1,5));
		windPanel.add(windActivationLabel,createConstraints(0,6));
		windPanel.add(windActiveLabel,createConstraints(0,7));
		windPanel.add(windActiveBox,createConstraints(1,7));
				
		//lightness Panel
		lightnessPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("lightness")));
		lightnessPanel.add(lightnessSlider,createConstraints(0,0));
		lightnessPanel.add(percentLabel,createConstraints(1,0));
		
		
		//Main layout of the dialog
		setLayout(new GridBagLayout());
		// The button row uses grid row 3; no component occupies row 2, and GridBagLayout gives an
		// empty row no height, so the buttons sit right below the lightness panel.
		add(windPanel,createConstraints(0,0));	
		add(lightnessPanel,createConstraints(0,1));

		
		//define OK and Cancel buttons.
		okButton = new JButton(bundle.getString("buttonOK"));
		okButton.setPreferredSize(new Dimension(140,23));
		
		//Add listeners to the buttons
		okButton.addActionListener(this);
		
		
		//Cancel button
		cancelButton = new JButton(bundle.getString("buttonCancel"));
		cancelButton.setPreferredSize(new Dimension(140,23));
		
		//Add listeners to the buttons
		cancelButton.addActionListener(this);
		
		JPanel foot = new JPanel();
		((FlowLayout) foot.getLayout()).setAlignment(FlowLayout.RIGHT);
		
		//Add buttons
		foot.add(okButton);
		foot.add(cancelButton);
		
		add(foot,createConstraints(0,3));
		
		getRootPane().setDefaultButton(okButton);
					

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		
	    this.setLocationRelativeTo(null);
	    
	    //center on the screen
	    Dimension pref = getPreferredSize();
	    double screenx = screenSize.getWidth();
	    double screeny = screenSize.getHeight();
		// Centers from the preferred size before pack: a 1920 x 1080 screen and a 400 x 300
		// preferred size put the corner at 760, 390; pack then resizes without moving it.
		this.setLocation((int) (screenx / 2.0 - pref.width / 2), (int) (screeny / 2.0 - pref.height / 2));
		
	    pack();
		
		
	    //read stored configuration
	    windConfig = new ConfigStore();
	    
	   //reset Fields
	    speedField.setText(""+windConfig.getWindSpeed());
	    // The direction is kept in radians and shown in whole degrees: a stored 1.5708 shows as
	    // 90.
	    directionField.setText(""+Math.round(windConfig.getWindDirection()*180/Math.PI));
	    turbulentSpeedField.setText(""+windConfig.getTurbulentWindSpeed());
	    timeConstantField.setText(""+windConfig.getTurbulentTimeConstant());

	    // The stored lightness is only a fallback; a scene manager's current lightness takes
	    // precedence and becomes the value restored on Cancel.
	    lightness = windConfig.getLightness();
	    windActiveBox.setSelected(windConfig.isWindActive());
	    
	    if ( simulation.getSceneManager() != null)
	    	//+ Lightness slider
	    	lightness = simulation.getSceneManager().getLightness();
	    
	    //set lightness
	    lightnessSlider.setValue(lightness);
	    // The label is set directly as well, because stateChanged fires only when setValue
	    // actually changes the slider's value.
	    setLightnessLabel(lightness);

	}
	
	//Grid Bag layout
   private static GridBagConstraints createConstraints(int x, int y)
   {
      // Every cell gets equal weight, 5 pixels above and below, 2 at the sides, and horizontal
      // fill, so components stretch to the column width.
      GridBagConstraints cons = new GridBagConstraints();
      cons.gridx = x;
      cons.gridy = y;
      cons.weightx = 1;
      cons.weighty = 1;
      cons.insets = new Insets(5, 2, 5, 2);
      cons.fill = GridBagConstraints.HORIZONTAL;
      return cons;
   }
   
	/**
	 * OK saves and applies, and Cancel restores the lightness preview; both then dispose, while
	 * events from any other source return without closing.
	 */
	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		//OK button was pressed
		if ( ae.getSource() == okButton ){
						
			//read the input fields
			float speed = getSpeed();
			// Each getter shows its own error dialog on bad input and returns a fallback, so OK
			// always goes on to save, even after errors.
			float turbulentSpeed = getTurbulentSpeed();
			float direction = getDirection();
			float timeConstant = getTimeConstant();
			int lightnessValue = lightnessSlider.getValue();
			boolean windActive = windActiveBox.isSelected();
			
			//store them in the configuration
			windConfig.setValue("WindSpeed", ""+speed);
			windConfig.setValue("WindDirection", ""+direction);
			windConfig.setValue("TurbulentWindSpeed", ""+turbulentSpeed);
			windConfig.setValue("TurbulentTimeConstant", ""+timeConstant);
			windConfig.setValue("WindActive", ""+windActive);
			windConfig.setValue("Lightness", ""+lightnessValue);
			
			// The configuration is saved before applySettings is called; the scene keeps the
			// slider's lightness, which is also the stored value.
			windConfig.save();
			//hand config to simulation
			simulation.applySettings();
			
		} else if	( ae.getSource() == cancelButton ){
				// reset all values that were previously given
			if ( simulation.getSceneManager() != null )
				simulation.getSceneManager().setLightness(lightness);
		} else 
			return;
		
		dispose();

	}
	
	/**
	 * Read access for speed
	 */
	 
	private float getSpeed()
	//try speed input field
	{
		// Falls back to 0 when the text is not a float; there is no range check, so negative
		// speeds pass through.
		float speed = 0.f;
		try {
			speed = Float.parseFloat( speedField.getText() ); 
		} catch (Exception e) {
			new ErrorDialog(this,"\"" + speedField.getText() + " " + bundle.getString("notSpeed"));
		}
		return speed;
	}
	
	/**
	 * Read access for turbulentSpeed
	 */
	private float getTurbulentSpeed()
	//try speed input field
	{
		// Same as getSpeed: 0 on unparsable text, with no range check.
		float turbulentSpeed = 0.f;
		try {
			turbulentSpeed = Float.parseFloat( turbulentSpeedField.getText() ); 
		} catch (Exception e) {
			new ErrorDialog(this, "\"" + turbulentSpeedField.getText() + " "+ bundle.getString("notVari"));
		}
		return turbulentSpeed;
	}
   
	/**
	 * Read access for time constant of turbulent wind
	 */
	private float getTimeConstant()
	//try time Constant input field
	{
		//positive float
		float timeConstant = 10.f;
		// Falls back to 10 both for unparsable text and for negative values, while zero is
		// accepted: "-3" and "abc" each give 10, and "2.5" gives 2.5.
		try {
			timeConstant = Float.parseFloat( timeConstantField.getText() ); 
			
			if ( timeConstant < 0.f )
			{
				timeConstant = 10;
				new ErrorDialog(this, bundle.getString("groesser0"));
			}
		} catch (Exception e) {
			new ErrorDialog(this,"\"" + timeConstantField.getText() + " "+ bundle.getString("notVari"));
		}
		return timeConstant;
	}

	/**
	 * Read access for direction
	 */
	private float getDirection()
	//gives back the wind direction and checks it for 0<=x<=360
	{
		// Accepts 0 to 360 inclusive; anything outside that range, or unparsable, becomes 0. The
		// degrees are then converted to radians, so 180 returns about 3.1416.
		float direction = 0.f;
		try {
			direction = Float.parseFloat( directionField.getText() ); 
			if ( direction < 0.f || direction > 360.f )
			{
				direction = 0;
				new ErrorDialog(this,bundle.getString("value0360"));
			}
				
		} catch (Exception e) {
			new ErrorDialog(this,"\"" + directionField.getText() + " "+ bundle.getString("notvalidDir"));
		}
		//make radian
		return direction * (float) Math.PI / 180.f;
	}
	
	/**
	 * Sets the label next to the brightness slider fittingly
	 * @param i: lightness in percent
	 */
	private void setLightnessLabel(int i)
	{
		percentLabel.setText( i + " %");
	}
    @Override
    public final void stateChanged( ChangeEvent ce)
    {
    	// Fires on every slider move, including while dragging, so the scene shows each lightness
    	// before OK; the old value comes back only through Cancel or closing.
    	int prozent = lightnessSlider.getValue();
		setLightnessLabel( prozent );
    	//hand to simulation
       	if ( simulation.getSceneManager() != null ) 
    		simulation.getSceneManager().setLightness(prozent);
       	
    }
	//WindowListener methods
	@Override
	public final void windowOpened(WindowEvent e) {}
	@Override
	public final void windowClosing(WindowEvent e)	{
		// Nothing is saved on this path; since this method does not dispose, JDialog's default
		// close operation hides the window.
		if ( simulation.getSceneManager() != null )
			simulation.getSceneManager().setLightness(lightness);
	}
	@Override
	public final void windowClosed(WindowEvent e) {}
	@Override
	public final void windowIconified(WindowEvent e) {}
	@Override
	public final void windowDeiconified(WindowEvent e) {}
	@Override
	public final void windowActivated(WindowEvent e) {}
	@Override
	public final void windowDeactivated(WindowEvent e) {}
}

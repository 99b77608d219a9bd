/*
 * Collects an x, y, z position for a named item in a modal dialog and hands it to an
 * AirportSelectionCallback. The constructor builds the fields and buttons, centers the window and
 * shows it; because the dialog is modal, the constructor does not return until the dialog is
 * disposed. OK passes the group name, item name and the parsed position to placeObject. Cancel and
 * closing the window both go through cancel, which calls showControlPanel. Each path calls one
 * callback method before dispose.
 */
package net.ZaldeVel.airport.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.ZaldeVel.util.ErrorDialog;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.callbacks.AirportSelectionCallback;

/**
 * Modal dialog that asks for an x, y, z position. It reports through the callback:
 * placeObject on OK, and showControlPanel on Cancel or when the window is closed.
 */
public final class UtilityDialog extends JDialog implements ActionListener, WindowListener 
{		
	private ResourceBundle bundle;
	
	//Buttons
	private JButton okButton;
	private JButton cancelButton;
	
	//Labels
	private JLabel xLabel;
	private JLabel yLabel;
	private JLabel zLabel;
	
	//fields
	private JTextField xField;
	private JTextField yField;
	private JTextField zField;
	
	//Panels
	private JPanel positionPanel;
	private JPanel buttonPanel;

        /**
         * Used as the parent of the error dialog that readPosition opens on bad input.
         */
        private Component parentComponent = null;
	
	//callback for the chosen position
	private AirportSelectionCallback listener;
	//information
	private String groupName;
	private String itemName;
	
	//constructor
	public UtilityDialog(Frame fr, AirportSelectionCallback l, 
						 String group, String name)
	{
            // Passing a null frame creates the dialog without an owner; the fr argument is not
            // passed on.
            super((Frame)null);
	
            //put in references for callback
            listener = l;
            // groupName and itemName are only kept to be handed back unchanged, together with the
            // position, in placeObject.
            groupName = group;
            itemName = name;
            
            bundle = Localization.getInstance().getBundle();
            // Modality makes the setVisible(true) at the end of the constructor block until
            // dispose is called from OK, Cancel or window closing.
            setModal(true);
            setAlwaysOnTop(true);
            
            //create all contents of dialog
            xField = new JTextField();
            xLabel = new JLabel();
            yField = new JTextField();
            yLabel = new JLabel();
            zField = new JTextField();
            zLabel = new JLabel();
            okButton = new JButton();
            cancelButton = new JButton();

            setModal(true);
            setAlwaysOnTop(true);
            getContentPane().setLayout(new BorderLayout());
           	
            setTitle(bundle.getString("utilityConfiguration"));
            this.addWindowListener(this);
            
            
            // The initial texts 0, 0 and -5 match the fallback values readPosition uses when a
            // field cannot be parsed.
            xField.setText("0");
            xField.setPreferredSize(new java.awt.Dimension(60, 23));
            xField.setMinimumSize(new java.awt.Dimension(60, 20));
            yField.setText("0");
            yField.setPreferredSize(new java.awt.Dimension(60, 23));
            yField.setMinimumSize(new java.awt.Dimension(60, 23));
            zField.setText("-5");
            zField.setPreferredSize(new java.awt.Dimension(60, 23));
            zField.setMinimumSize(new java.awt.Dimension(60, 23));
                        
            xLabel.setText("x: ");
            yLabel.setText("y: ");
            zLabel.setText("z: ");
            xLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            yLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            zLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            
            positionPanel = new JPanel();
            positionPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("position")));
            // Three rows of two cells are filled in add order, so each label sits to the left of
            // its field.
            positionPanel.setLayout(new GridLayout(3,2));
            positionPanel.add(xLabel);
            positionPanel.add(xField);
            positionPanel.add(yLabel);
            positionPanel.add(yField);
            positionPanel.add(zLabel);
            positionPanel.add(zField);
                        
            buttonPanel = new JPanel();
            okButton.setText(bundle.getString("buttonOK"));
            okButton.addActionListener(this);
            okButton.setPreferredSize(new java.awt.Dimension(140,23));
            okButton.setMinimumSize(new java.awt.Dimension(140,23));
            cancelButton.setText(bundle.getString("buttonCancel"));
            cancelButton.addActionListener(this);
            cancelButton.setPreferredSize(new java.awt.Dimension(140,23));
            cancelButton.setMinimumSize(new java.awt.Dimension(140,23));
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
            
            getContentPane().add(positionPanel, BorderLayout.CENTER);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);
            
            // Pressing Enter triggers OK, which places the object with the current field values.
            getRootPane().setDefaultButton(okButton);
                

            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                        
            //center on the screen
            this.setLocationRelativeTo(null);
          
            Dimension pref = getPreferredSize();
            double screenx = screenSize.getWidth();
            double screeny = screenSize.getHeight();
            // Centers using the preferred size before pack; for a 1920 x 1080 screen and a 300 x
            // 200 preferred size, the top-left corner lands at 810, 440.
            this.setLocation((int) (screenx / 2.0 - pref.width / 2), (int) (screeny / 2.0 - pref.height / 2));
            
            // pack sizes the window to its contents but keeps the location just set.
            pack();
            
            //show the dialog
            setVisible(true);
            
	}
	
	/**
	 * Returns the position information, if the fields are correctly
	 * filled in. If not, it opens a Dialog and keeps the defaults
	 * 0/0/-5 for the values not read
	 * @return x, y and z of the position
	 */
	private float[] readPosition()
	{
            float x = 0.0f;
            float y = 0.0f;
            float z = -5.0f;

            // Fields are parsed in x, y, z order, so a failure keeps the values already parsed: x
            // "3" and y "abc" give 3, 0, -5.
            try {
                    x = Float.parseFloat(xField.getText());
                    y = Float.parseFloat(yField.getText());
                    z = Float.parseFloat(zField.getText());
            } catch (Exception e) {
                    // The error is only reported; the method still returns a position, so OK goes
                    // on to place the object with the fallback values.
                    new ErrorDialog(this.parentComponent, "this is not a valid position");
            }

            return new float[] {x, y, z};
	}
	
	private void cancel()
	{
            // The listener is told to show its control panel before the dialog goes away, whether
            // Cancel was pressed or the window was closed.
            listener.showControlPanel();
            this.dispose();   
	}
	
	
	
	//ActionListener
	@Override
	public final void actionPerformed(ActionEvent ae) 
	{
            // Events from other sources are ignored; placeObject runs before dispose, and
            // readPosition may first open an error dialog.
            if (ae.getSource() == okButton) {
                    listener.placeObject(
                                                    groupName,
                                                    itemName,
                                                    readPosition()
                                            );
                    this.dispose();
            } else if (ae.getSource() == cancelButton) {
                    cancel();
            }
	}
		
	//WindowListener
	@Override
	public final void windowOpened(WindowEvent e) {
		
	}
	@Override
	public final void windowClosing(WindowEvent e)	{
		// Closing the window from its frame counts as cancelling, so the listener still gets
		// showControlPanel.
		cancel();
	}
	@Override
	public final void windowClosed(WindowEvent e) 	{
		
	}
	@Override
	public final void windowIconified(WindowEvent e) {
		
	}
	@Override
	public final void windowDeiconified(WindowEvent e) 	{
		
	}
	@Override
	public final void windowActivated(WindowEvent e) {
		
	}
	@Override
	public final void windowDeactivated(WindowEvent e) {
		
	}

}

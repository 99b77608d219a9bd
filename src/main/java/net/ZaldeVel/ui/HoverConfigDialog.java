/*
 * Shows a modal dialog that configures hover training. It holds a ControlOwnershipPanel, a
 * HoverSettingsPanel for height, view, rotation speed, reverse, inverted and area size, and a
 * ControlAlgorithmPanel. The constructor restores every choice from the hover entries of
 * ConfigSettings. On any button press, actionPerformed writes them all back, records whether start
 * was pressed and hides the dialog, which ends the caller's blocking setVisible(true). The caller
 * reads that answer from isActive and reads the live ownership check boxes through the delegate
 * methods. refresh reapplies the title and button labels after a language change.
 */
package net.ZaldeVel.ui;

/**
 * The hover dialog.
 */
public final class HoverConfigDialog extends javax.swing.JDialog
	implements java.awt.event.ActionListener
	         , java.awt.event.WindowListener
	         , net.ZaldeVel.locale.Localizable
{
	/**
	 * Its four check boxes are stored as the hover collective, cyclic nick, cyclic roll and rudder
	 * settings.
	 */
	private ControlOwnershipPanel	optionsPanel;
	HoverSettingsPanel		hoverPanel;
	private TrainingButtonPanel	buttonPanel;
	/**
	 * algorithmPanel is the ControlAlgorithmPanel. The hover area size is held by hoverPanel.
	 */
	ControlAlgorithmPanel	algorithmPanel;
	private boolean			confirmed	= false;
	/** The current set of messages. */
	private java.util.ResourceBundle	messages;
	
	/**
	 * A dialog containing training configuration.
	 * @param pFrame A {@link java.awt.Frame} the dialog attaches to, usually the main frame.
	 * @param gc A {@link net.ZaldeVel.app.GameContext} reference.
	 * @param patchHeightValues A set of height-numeric values
	 * @param patchViewValues A set of view-numeric values
	 * @param patchSpeedValues A set of rotation-numeric values
	 */
	public HoverConfigDialog(final java.awt.Frame pFrame, final net.ZaldeVel.app.GameContext gc,
									final float[] patchHeightValues,
									final float[] patchViewValues,
									final float[] patchSpeedValues)
	{
		super(pFrame);
		// Registers with Localization as a Localizable; refresh here re-runs updateTitle.
		net.ZaldeVel.locale.Localization.getInstance().register( this);
		this.setModal(true);
		this.setAlwaysOnTop(true);
		// Closing with X disposes the dialog, so windowClosed clears the answer.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.addWindowListener(this);
		this.getContentPane().setLayout( new java.awt.GridBagLayout() );
				
		javax.swing.JPanel		mainPanel	= new javax.swing.JPanel();
		mainPanel.setLayout( new java.awt.GridBagLayout() );
		optionsPanel	= new ControlOwnershipPanel( false );
		// The ownership panel takes column 0 and the hover settings take column 1 of the same row.
		mainPanel.add( optionsPanel, gridConstraints( 0, 0, java.awt.GridBagConstraints.VERTICAL ) );
		// false selects the full layout with view, rotation speed and reverse rows; the panel
		// keeps the three arrays to turn combo indexes into numbers.
		hoverPanel		= new HoverSettingsPanel( false, patchHeightValues,
				patchViewValues, patchSpeedValues );
		mainPanel.add( hoverPanel, gridConstraints( 1, 0, java.awt.GridBagConstraints.VERTICAL ) );
		
		// The content pane stacks three rows: the settings on row 0, the algorithm choice on row 1
		// and the buttons on row 2.
		this.add( mainPanel, gridConstraints( 0, 0,
				java.awt.GridBagConstraints.HORIZONTAL ) );	

		this.algorithmPanel			= new ControlAlgorithmPanel( this );
		this.add( this.algorithmPanel, gridConstraints( 0, 1,
				java.awt.GridBagConstraints.HORIZONTAL ) );
				
		// Start and stop clicks reach actionPerformed because this dialog is passed as the
		// listener. The resumable flag is InputState entry 0, the same entry updateTitle reads.
		buttonPanel	= new TrainingButtonPanel( this,
				InputState.getInstance().isActive(0) );
		this.add( buttonPanel, gridConstraints( 0, 2,
				java.awt.GridBagConstraints.HORIZONTAL ) );

		// Needs buttonPanel, so it has to stay after that panel is built.
		this.updateTitle();
		
		this.getRootPane().setDefaultButton( this.buttonPanel.startButton );
		java.awt.Dimension			swingSize	=
				java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocationRelativeTo( null );
		// Centres the dialog from its preferred size before pack: a 400x300 preference on a
		// 1920x1080 screen puts the corner at (760, 390). This overrides the position from
		// setLocationRelativeTo.
		this.setLocation( (int)( swingSize.getWidth() / 2.0 - this.getPreferredSize().width / 2 ),
				(int)( swingSize.getHeight() / 2.0 - this.getPreferredSize().height / 2 ) );
	
		// restore settings

		optionsPanel.setCollectiveProgName( net.ZaldeVel.config.ConfigSettings.getInstance().isHoverCollective());
		optionsPanel.setCyclicNickProgName( net.ZaldeVel.config.ConfigSettings.getInstance().isHoverCyclicNick());
		optionsPanel.setCyclicRollProgName( net.ZaldeVel.config.ConfigSettings.getInstance().isHoverCyclicRoll());
		optionsPanel.setRudderProgName( net.ZaldeVel.config.ConfigSettings.getInstance().isHoverRudder());		
		
		// The HoverSettingsPanel index setters pass straight to JComboBox.setSelectedIndex, so a
		// stored index outside a list's range throws IllegalArgumentException.
		hoverPanel.setInverted( net.ZaldeVel.config.ConfigSettings.getInstance().isHoverInverted());
		hoverPanel.setHeightIndex( net.ZaldeVel.config.ConfigSettings.getInstance().getHoverHeightIndex() );
		hoverPanel.setReverse( net.ZaldeVel.config.ConfigSettings.getInstance().isHoverReverse());
		hoverPanel.setSpeedIndex( net.ZaldeVel.config.ConfigSettings.getInstance().getHoverSpeedIndex() );
		hoverPanel.setViewIndex( net.ZaldeVel.config.ConfigSettings.getInstance().getHoverViewIndex() );
		hoverPanel.setSizeIndex( net.ZaldeVel.config.ConfigSettings.getInstance().getHoverSizeIndex() );
	
		// The algorithm choice is restored from its own hover entry, separate from the panel
		// settings.
		algorithmPanel.setValue(net.ZaldeVel.config.ConfigSettings.getInstance().getHoverControlAlgorithm());
			
		// Packs last, so the layout fits the restored selections.
		this.pack();
	}
	
	/**
	 * Re-create and re-apply dialog title and button labels.
	 */
	protected final void updateTitle()
	{
		// Reloads the bundle each time, so the title follows the current language.
		this.messages = net.ZaldeVel.locale.Localization.getInstance().getBundle();
		
		this.setTitle( this.messages.getString( "hoverConfiguration" ) );
		buttonPanel.setResumable( InputState.getInstance().isActive( 0 ) );
		buttonPanel.refreshLabels();
	}
		
	/**
	 * Creates GridBag based layout constraints.
	 * @param x The layout grid column.
	 * @param y The layout grid row.
	 * @param fill Fill mode.
	 * @return Layout constraints.
	 */
	private static java.awt.GridBagConstraints gridConstraints( final int x,
			final int y, final int fill)
	{
		java.awt.GridBagConstraints		constraints		= new java.awt.GridBagConstraints();
		constraints.gridx	= x;
		constraints.gridy	= y;
		constraints.anchor	= java.awt.GridBagConstraints.LINE_START;
		constraints.insets	= new java.awt.Insets( 5, 2, 5, 2 );
		constraints.fill	= fill;
		return constraints;
	}
	
	@Override
	public final void windowOpened(java.awt.event.WindowEvent pE)
	{
	}

	@Override
	public final void windowClosing(java.awt.event.WindowEvent pE)
	{
	}

	@Override
	public final void windowClosed(java.awt.event.WindowEvent pE)
	{
		// Runs only on dispose, which the X button triggers; the hide in actionPerformed does not
		// fire it, so a start answer is kept.
		this.confirmed	= false;
	}

	@Override
	public final void windowIconified(java.awt.event.WindowEvent pE)
	{
	}

	@Override
	public final void windowDeiconified(java.awt.event.WindowEvent pE)
	{
	}

	@Override
	public final void windowActivated(java.awt.event.WindowEvent pE)
	{
	}

	@Override
	public final void windowDeactivated(java.awt.event.WindowEvent pE)
	{
	}

	@Override
	public final void actionPerformed(java.awt.event.ActionEvent pE)
	{
		// Every choice is saved whichever button fired, stop included.
		net.ZaldeVel.config.ConfigSettings.getInstance().setHoverCollective( optionsPanel.isCollectiveProgName() );
		net.ZaldeVel.config.ConfigSettings.getInstance().setHoverCyclicNick( optionsPanel.isCyclicNickProgName() );
		net.ZaldeVel.config.ConfigSettings.getInstance().setHoverCyclicRoll( optionsPanel.isCyclicRollProgName() );
		net.ZaldeVel.config.ConfigSettings.getInstance().setHoverRudder( optionsPanel.isRudderProgName() );
		
		net.ZaldeVel.config.ConfigSettings.getInstance().setHoverInverted( hoverPanel.isInvertedSelected() );
		net.ZaldeVel.config.ConfigSettings.getInstance().setHoverReverse( hoverPanel.isReverseSelected() );
		net.ZaldeVel.config.ConfigSettings.getInstance().setHoverHeightIndex( hoverPanel.getHeightIndex() );
		net.ZaldeVel.config.ConfigSettings.getInstance().setHoverSpeedIndex( hoverPanel.getSpeedIndex() );
		net.ZaldeVel.config.ConfigSettings.getInstance().setHoverViewIndex( hoverPanel.getViewIndex() );
		net.ZaldeVel.config.ConfigSettings.getInstance().setHoverControlAlgorithm( algorithmPanel.getValue() );
		
		net.ZaldeVel.config.ConfigSettings.getInstance().setHoverSizeIndex( hoverPanel.getSizeIndex() );
		
		// A source that is neither button leaves confirmed unchanged.
		if ( pE.getSource() == buttonPanel.startButton )
		{
			this.confirmed	= true;
		} else if ( pE.getSource() == buttonPanel.stopButton )
		{
			this.confirmed	= false;
		}
		this.setVisible( false );
	}
	
	/**
	 * Overrides Window.isActive, so on this dialog it returns whether start was pressed rather
	 * than whether it is the active window.
	 */
	@Override
	public final boolean isActive()
	{
		return this.confirmed;
	}

	/**
	 * Delegate method.
	 * @return Value for the first option.
	 */
	public final boolean isCollectiveByProgram()
	{
		// Reads the check box directly, so the result is the current selection even when the
		// dialog was closed with X and nothing was saved.
		return optionsPanel.collectiveProgNameCheck.isSelected();
	}
	
	/**
	 * Delegate method.
	 * @return Value for the second option.
	 */
	public final boolean isCyclicNickByProgram()
	{
		return optionsPanel.cyclicNickProgNameCheck.isSelected();
	}
	
	/**
	 * Delegate method.
	 * @return Value for the third option.
	 */
	public final boolean isCyclicRollByProgram()
	{
		return optionsPanel.cyclicRollProgNameCheck.isSelected();
	}

	/**
	 * Delegate method.
	 * @return Value for the fourth option.
	 */
	public final boolean isRudderByProgram()
	{
		return optionsPanel.rudderProgNameCheck.isSelected();
	}

	@Override
	public final void refresh()
	{
		this.updateTitle();		
	}
}

package net.ZaldeVel.ui;

/**
 * The promenade configuration dialog.
 */
public final class PromenadeConfigDialog extends javax.swing.JDialog
	implements java.awt.event.ActionListener
	         , java.awt.event.WindowListener
	         , net.ZaldeVel.locale.Localizable
{
	private ControlOwnershipPanel	optionsPanel;
	HoverSettingsPanel		hoverPanel;
	PromenadePanel			promenadePanel;
	private TrainingButtonPanel	buttonPanel;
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
	public PromenadeConfigDialog(final java.awt.Frame pFrame, final net.ZaldeVel.app.GameContext gc,
									final float[] patchHeightValues,
									final float[] patchViewValues,
									final float[] patchSpeedValues)
	{
		super(pFrame);
	
		// Registers this dialog as a Localizable so that refresh() can re-apply the title and
		// button labels.
		net.ZaldeVel.locale.Localization.getInstance().register(this);
		
		// Modal: setVisible(true) blocks the caller until actionPerformed hides the dialog. The
		// caller then reads isActive().
		this.setModal(true);
		this.setAlwaysOnTop(true);
		// Closing with X disposes the dialog, so windowClosed clears the answer.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.addWindowListener(this);
		this.getContentPane().setLayout( new java.awt.GridBagLayout() );
		
		javax.swing.JPanel		mainPanel	= new javax.swing.JPanel();
		mainPanel.setLayout( new java.awt.GridBagLayout() );
		javax.swing.JPanel		leftPanel	= new javax.swing.JPanel();
		leftPanel.setLayout( new java.awt.GridBagLayout() );
		javax.swing.JPanel		rightPanel	= new javax.swing.JPanel();
		rightPanel.setLayout( new java.awt.GridBagLayout() );
		mainPanel.add( leftPanel, gridConstraints( 0, 0, java.awt.GridBagConstraints.HORIZONTAL ) );
		mainPanel.add( rightPanel, gridConstraints( 1, 0, java.awt.GridBagConstraints.HORIZONTAL ) );
		
		optionsPanel	= new ControlOwnershipPanel( false );
		leftPanel.add( optionsPanel, gridConstraints( 0, 0, java.awt.GridBagConstraints.VERTICAL ) );
		
		// Promenade mode leaves the view, rotation speed and reverse rows out of this panel. Speed
		// and reverse come from promenadePanel instead.
		hoverPanel		= new HoverSettingsPanel( true, patchHeightValues,
				patchViewValues, patchSpeedValues );
		rightPanel.add( hoverPanel, gridConstraints( 0, 0,
				java.awt.GridBagConstraints.VERTICAL ) );
		// Gets the same speed values as hoverPanel. The promenade speed index and reverse flag are
		// restored from and saved to this panel.
		promenadePanel		= new PromenadePanel( patchSpeedValues );
		rightPanel.add( promenadePanel, gridConstraints( 0, 1,
				java.awt.GridBagConstraints.VERTICAL ) );
		
		this.add( mainPanel, gridConstraints( 0, 0,
				java.awt.GridBagConstraints.HORIZONTAL ) );	

		// algorithmPanel is the ControlAlgorithmPanel. Its value is restored and saved as the
		// promenade control algorithm.
		this.algorithmPanel			= new ControlAlgorithmPanel( this );
		this.add( this.algorithmPanel, gridConstraints( 0, 1,
				java.awt.GridBagConstraints.HORIZONTAL ) );
				
		buttonPanel	= new TrainingButtonPanel( this,
				InputState.getInstance().isActive( InputState.PROMENADE) );
		this.add( buttonPanel, gridConstraints( 0, 2,
				java.awt.GridBagConstraints.HORIZONTAL ) );

		// Uses buttonPanel, so this call must stay after the button panel is created.
		this.updateTitle();
		
		this.getRootPane().setDefaultButton( this.buttonPanel.startButton );
		java.awt.Dimension			swingSize	=
				java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocationRelativeTo( null );
		// Replaces the placement from setLocationRelativeTo with the screen centre minus half the
		// preferred size. For example, a 1920x1080 screen and a 600x400 dialog give (660, 340).
		this.setLocation( (int)( swingSize.getWidth() / 2.0 - this.getPreferredSize().width / 2 ),
				(int)( swingSize.getHeight() / 2.0 - this.getPreferredSize().height / 2 ) );
	
		// restore settings

		optionsPanel.setCollectiveProgName( net.ZaldeVel.config.ConfigSettings.getInstance().isPromenadeCollective());
		optionsPanel.setCyclicNickProgName( net.ZaldeVel.config.ConfigSettings.getInstance().isPromenadeCyclicNick());
		optionsPanel.setCyclicRollProgName( net.ZaldeVel.config.ConfigSettings.getInstance().isPromenadeCyclicRoll());
		optionsPanel.setRudderProgName( net.ZaldeVel.config.ConfigSettings.getInstance().isPromenadeRudder());		
		
		hoverPanel.setInverted( net.ZaldeVel.config.ConfigSettings.getInstance().isPromenadeInverted());
		// Stored indices replace the defaults set in the panel constructor. They must lie inside
		// each list, since JComboBox.setSelectedIndex throws IllegalArgumentException otherwise.
		hoverPanel.setHeightIndex( net.ZaldeVel.config.ConfigSettings.getInstance().getPromenadeHeightIndex());
		hoverPanel.setSizeIndex(net.ZaldeVel.config.ConfigSettings.getInstance().getPromenadeSizeIndex());
		
		
		
		promenadePanel.setSpeedIndex( net.ZaldeVel.config.ConfigSettings.getInstance().getPromenadeSpeedIndex());
		promenadePanel.setReverse( net.ZaldeVel.config.ConfigSettings.getInstance().isPromenadeReverse());
		algorithmPanel.setValue( net.ZaldeVel.config.ConfigSettings.getInstance().getPromenadeControlAlgorithm());
				
		this.pack();
	}
	
	/**
	 * Re-create and re-apply dialog title and button labels.
	 */
	protected final void updateTitle()
	{
		this.messages = net.ZaldeVel.locale.Localization.getInstance().getBundle();
		
		this.setTitle( messages.getString( "promenadeConfiguration" ) );
		// The resumable flag for the promenade slot is read again on every call, so a refresh also
		// updates whether resuming is offered.
		buttonPanel.setResumable( InputState.getInstance().isActive(
				InputState.PROMENADE ) );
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
		// Every cell aligns to the leading edge, with 5-pixel insets at top and bottom and 2-pixel
		// insets at the sides.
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
		// A closed window never counts as confirmed, so isActive() reports false afterwards.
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

		// Every action stores the current settings, whichever button fired it, stop included.
		net.ZaldeVel.config.ConfigSettings.getInstance().setPromenadeCollective( optionsPanel.isCollectiveProgName() );
		net.ZaldeVel.config.ConfigSettings.getInstance().setPromenadeCyclicNick( optionsPanel.isCyclicNickProgName() );
		net.ZaldeVel.config.ConfigSettings.getInstance().setPromenadeCyclicRoll( optionsPanel.isCyclicRollProgName() );
		net.ZaldeVel.config.ConfigSettings.getInstance().setPromenadeRudder( optionsPanel.isRudderProgName() );
		
		net.ZaldeVel.config.ConfigSettings.getInstance().setPromenadeInverted( hoverPanel.isInvertedSelected() );
		net.ZaldeVel.config.ConfigSettings.getInstance().setPromenadeHeightIndex( hoverPanel.getHeightIndex() );
		net.ZaldeVel.config.ConfigSettings.getInstance().setPromenadeReverse( promenadePanel.isReverse() );
		net.ZaldeVel.config.ConfigSettings.getInstance().setPromenadeSpeedIndex( promenadePanel.getSpeedIndex() );
		
		net.ZaldeVel.config.ConfigSettings.getInstance().setPromenadeControlAlgorithm( algorithmPanel.getValue() );
		
		net.ZaldeVel.config.ConfigSettings.getInstance().setPromenadeSizeIndex( hoverPanel.getSizeIndex() );
		
		// Only the start button confirms. Any source other than start or stop keeps the previous
		// value but still hides the dialog.
		if ( pE.getSource() == buttonPanel.startButton )
		{
			this.confirmed	= true;
		} else if ( pE.getSource() == buttonPanel.stopButton )
		{
			this.confirmed	= false;
		}
		// Hides without disposing. This ends the modal wait in the caller, and the dialog can be
		// shown again with its state intact.
		this.setVisible( false );
	}
	
	/**
	 * Overrides Window.isActive. It reports whether the start button was pressed last, not whether
	 * the window has focus.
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
		// Reads the check box directly, so the result includes edits not yet stored by
		// actionPerformed.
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

/*
 * Shows a modal dialog that configures balloon training with a BalloonDetailsPanel and a
 * RopeConfigPanel, and restores their choices from ConfigSettings when it is built. A press on a
 * TrainingButtonPanel button runs actionPerformed. That method writes every choice back to
 * ConfigSettings, records whether start was pressed and hides the dialog, which ends the caller's
 * blocking setVisible(true). The caller then reads the answer from isActive. A language change
 * arrives through refresh, which reapplies the title and button labels.
 */
package net.ZaldeVel.ui;

public final class BpConfigDialog extends javax.swing.JDialog
	implements java.awt.event.ActionListener
	         , java.awt.event.WindowListener
	         , net.ZaldeVel.locale.Localizable
{
	BalloonDetailsPanel		bpPanel;
	RopeConfigPanel 		ropePanel;
	private TrainingButtonPanel	buttonPanel;
	private boolean			confirmed	= false;
	/** The current set of messages. */
	private java.util.ResourceBundle	messages;
	
	/**
	 * A dialog containing training configuration.
	 * @param pFrame A {@link java.awt.Frame} the dialog attaches to, usually the main frame.
	 * @param gc A {@link net.ZaldeVel.app.GameContext} reference.
	 * @param pBalloonTrainingManager A level training manager.
	 */
	public BpConfigDialog(final java.awt.Frame pFrame, final net.ZaldeVel.app.GameContext gc,
			final BalloonTrainingManager pBalloonTrainingManager)
	{
		super(pFrame);
	
		// Registers with the Localization singleton as a Localizable; refresh, its callback here,
		// only re-runs updateTitle.
		net.ZaldeVel.locale.Localization.getInstance().register(this );
		
		this.setModal(true);
		this.setAlwaysOnTop( true );
		// Closing with X disposes the dialog, so windowClosed clears the answer.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.addWindowListener(this);
		this.getContentPane().setLayout( new java.awt.GridBagLayout() );
		javax.swing.JPanel		mainPanel	= new javax.swing.JPanel();
		mainPanel.setLayout( new java.awt.GridBagLayout() );
		
		bpPanel	= new BalloonDetailsPanel( pBalloonTrainingManager );
		
		ropePanel = new RopeConfigPanel( );

		// This dialog is the listener, so button clicks arrive in actionPerformed; the flag is the
		// InputState entry for BALLOON, which updateTitle also passes to setResumable.
		buttonPanel	= new TrainingButtonPanel( this, InputState.getInstance().isActive( 
				InputState.BALLOON ) );
		
		mainPanel.add( bpPanel, gridConstraints( 0, 0,
				java.awt.GridBagConstraints.BOTH ) );
		mainPanel.add( ropePanel, gridConstraints( 0, 1,
				java.awt.GridBagConstraints.BOTH ) );
		mainPanel.add( buttonPanel, gridConstraints( 0, 2,
				java.awt.GridBagConstraints.BOTH ) );
		
		this.add( mainPanel, gridConstraints( 0, 0,
				java.awt.GridBagConstraints.HORIZONTAL ) );
		// Must run after buttonPanel is created, because updateTitle sets that panel's labels.
		this.updateTitle();
		
		// Pressing Enter in the dialog fires the start button.
		this.getRootPane().setDefaultButton( this.buttonPanel.startButton );
		java.awt.Dimension			swingSize	=
				java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocationRelativeTo( null );
		// Centres the dialog from its preferred size before pack: on a 1920x1080 screen a 400x300
		// preference puts the corner at (760, 390). This replaces the position that
		// setLocationRelativeTo set just above.
		this.setLocation( (int)( swingSize.getWidth() / 2.0 - this.getPreferredSize().width / 2 ),
				(int)( swingSize.getHeight() / 2.0 - this.getPreferredSize().height / 2 ) );
		
		// restore settings
		
		bpPanel.setSizeIndex( net.ZaldeVel.config.ConfigSettings.getInstance().getBpSizeIndex() );
		bpPanel.setAreaIndex( net.ZaldeVel.config.ConfigSettings.getInstance().getBpAreaIndex() );
		bpPanel.setNumberIndex( net.ZaldeVel.config.ConfigSettings.getInstance().getBpNumberIndex() );
		
		ropePanel.setDetailIndex( net.ZaldeVel.config.ConfigSettings.getInstance().getRopeDetailIndex() );
		ropePanel.setLengthIndex( net.ZaldeVel.config.ConfigSettings.getInstance().getRopeLengthIndex() );
		
		// Sizes the window once the restored selections are in place.
		this.pack();
	}
	
	/**
	 * Re-create and re-apply dialog title and button labels.
	 */
	protected final void updateTitle()
	{
		// Reloads the bundle on each call, so a language switch shows up on the next refresh.
		this.messages = net.ZaldeVel.locale.Localization.getInstance().getBundle();
		
		this.setTitle( messages.getString( "bpConfiguration" ) );
		buttonPanel.setResumable( InputState.getInstance().isActive( 
				InputState.BALLOON ) );
		buttonPanel.refreshLabels();
	}
	
	/**
	 * Creates GridBag based layout constraints.
	 * @param x Unused; the column is always 0.
	 * @param y The layout grid row.
	 * @param pFillWay The fill property.
	 * @return Layout constraints.
	 */
	private static java.awt.GridBagConstraints gridConstraints( final int x,
			final int y, int pFillWay )
	{
		java.awt.GridBagConstraints		constraints		= new java.awt.GridBagConstraints();
		constraints.gridx	= 0;
		constraints.gridy	= y;
		// Cells are left-aligned, with 5 pixels above and below and 2 at each side.
		constraints.anchor	= java.awt.GridBagConstraints.LINE_START;
		constraints.insets	= new java.awt.Insets( 5, 2, 5, 2 );
		constraints.fill	= pFillWay;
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
		// Fires only when the dialog is disposed, not on the setVisible(false) in actionPerformed,
		// so a start answer survives the dialog being hidden.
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
		// Settings are saved whichever button fired, stop included, before the answer is decided.
		net.ZaldeVel.config.ConfigSettings.getInstance().setBpSizeIndex( bpPanel.getSizeIndex());
		net.ZaldeVel.config.ConfigSettings.getInstance().setBpAreaIndex( bpPanel.getAreaIndex());
		net.ZaldeVel.config.ConfigSettings.getInstance().setBpNumberIndex( bpPanel.getNumberIndex() );
		
		net.ZaldeVel.config.ConfigSettings.getInstance().setRopeDetailIndex( ropePanel.getDetailIndex());
		net.ZaldeVel.config.ConfigSettings.getInstance().setRopeLengthIndex( ropePanel.getLengthIndex() );
	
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
	 * Overrides Window.isActive, so on this dialog it reports whether start was pressed rather
	 * than whether it is the active window.
	 */
	@Override
	public final boolean isActive()
	{
		return this.confirmed;
	}

	@Override
	public final void refresh()
	{
		this.updateTitle();
	}
}

/*
 * Builds a panel of hover training details: inverted and reverse check boxes plus height, view
 * direction, rotation speed and area size combo boxes, each with a label, in a two-column grid.
 * refreshLabels fills every label and combo list from the current resource bundle and replaces the
 * combo models. Because of that, refresh saves the selected indexes first and puts them back
 * afterwards. The owning dialog reads and writes selections as indexes. getHeightValue,
 * getViewValue and getSpeedValue turn an index into a number through the float arrays given at
 * construction. Promenade mode leaves the view, rotation speed and reverse rows out of the grid
 * and uses a shorter speed list.
 */
package net.ZaldeVel.ui;

public final class HoverSettingsPanel extends javax.swing.JPanel
                                      implements net.ZaldeVel.locale.Localizable
{
	private javax.swing.JLabel		invertedLabel;
	private javax.swing.JLabel		heightLabel;
	private javax.swing.JLabel		viewDirectionLabel;
	private javax.swing.JLabel		rotationSpeedLabel;
	private javax.swing.JLabel		reverseLabel;
	private javax.swing.JLabel		hoverAreaLabel;
	private javax.swing.JCheckBox	invertedBox;
	private javax.swing.JCheckBox	reverseBox;
	private javax.swing.JComboBox	heightCombo;
	private javax.swing.JComboBox	viewCombo;
	private javax.swing.JComboBox	speedCombo;
	private javax.swing.JComboBox	sizeCombo;
	/**
	 * These arrays are kept by reference, not copied. A combo index looks up the entry at the same
	 * position, so each array must cover its list: 13 heights, 8 views, and 17 speeds, or 7 in
	 * promenade mode.
	 */
	private float[]					heightValues;
	private float[]					viewValues;
	private float[]					speedValues;
	/** The current set of messages. */
	private java.util.ResourceBundle	messages;
	
	/** True for the promenade variant, which hides the view, rotation and reverse controls. */
	private boolean				promenadeMode;
	
	/**
	 * Creates the details panel.
	 * @param pPromenadeModeFlag Whether the panel is shown in the promenade dialog.
	 * @param pHeightValues Values for the height choices.
	 * @param pViewValues Values for the view direction choices.
	 * @param pSpeedValues Values for the rotation speed choices.
	 */
	HoverSettingsPanel( final boolean pPromenadeModeFlag,
							final float[] pHeightValues,
			   				final float[] pViewValues,
							final float[] pSpeedValues )
	{
		// Set before refreshLabels runs, because refreshLabels reads it to pick the speed list.
		this.promenadeMode		= pPromenadeModeFlag;
		// Registers with Localization as a Localizable, whose callback is refresh.
		net.ZaldeVel.locale.Localization.getInstance().register( this );
		this.heightValues		= pHeightValues;
		this.viewValues			= pViewValues;
		this.speedValues		= pSpeedValues;
			
		this.setBorder( javax.swing.BorderFactory.createTitledBorder(
				net.ZaldeVel.locale.Localization.getInstance().getBundle().getString( "hoverDetails" ) ) );
		
		this.setLayout( new java.awt.GridBagLayout() );
		invertedLabel			= new javax.swing.JLabel();
		heightLabel			= new javax.swing.JLabel();
		viewDirectionLabel	= new javax.swing.JLabel();
		rotationSpeedLabel	= new javax.swing.JLabel();
		reverseLabel		= new javax.swing.JLabel();
		hoverAreaLabel		= new javax.swing.JLabel();
		invertedBox			= new javax.swing.JCheckBox();
		reverseBox			= new javax.swing.JCheckBox();
		heightCombo			= new javax.swing.JComboBox();
		viewCombo			= new javax.swing.JComboBox();
		speedCombo			= new javax.swing.JComboBox();
		sizeCombo			= new javax.swing.JComboBox();
				
	
		// The combos start with no items, so the lists must be loaded before any setSelectedIndex;
		// JComboBox throws IllegalArgumentException for an index past the end of the list.
		this.refreshLabels();
				
		// Defaults before the dialog restores saved values: index 2 is the entry read from key
		// heightsList0, view and speed take their first entries, and size takes M.
		heightCombo.setSelectedIndex( 2 );
		viewCombo.setSelectedIndex( 0 );
		speedCombo.setSelectedIndex( 0 );
		sizeCombo.setSelectedIndex( 1 );
		
		// Row 0 pairs invertedLabel, which shows the "inverted" text, with invertedBox. Row 1 pairs
		// heightLabel, which shows "height", with heightCombo.
		this.add( invertedLabel, HoverSettingsPanel.createConstraints( 0, 0 ) );
		this.add( invertedBox, HoverSettingsPanel.createConstraints( 1, 0 ) );
		this.add( heightLabel, HoverSettingsPanel.createConstraints( 0, 1 ) );
		this.add( heightCombo, HoverSettingsPanel.createConstraints( 1, 1 ) );
		
		// Next free row. In full mode the view, speed and reverse rows take rows 2 to 4, so the
		// area size lands on row 5; in promenade mode it lands on row 2.
		int			gridCounter	= 2;
		
		if ( !this.promenadeMode )
		{
			this.add( viewDirectionLabel, HoverSettingsPanel.createConstraints( 0, gridCounter ) );
		
			this.add( viewCombo, HoverSettingsPanel.createConstraints( 1, gridCounter ) );
			gridCounter++;
			this.add( rotationSpeedLabel, HoverSettingsPanel.createConstraints( 0, gridCounter ) );
		
			this.add( speedCombo, HoverSettingsPanel.createConstraints( 1, gridCounter ) );
			gridCounter++;
			this.add( reverseLabel, HoverSettingsPanel.createConstraints( 0, gridCounter ) );
		
			this.add( reverseBox, HoverSettingsPanel.createConstraints( 1, gridCounter ) );
			gridCounter++;
		}
		
		this.add( hoverAreaLabel, HoverSettingsPanel.createConstraints( 0, gridCounter ) );
		this.add( sizeCombo, HoverSettingsPanel.createConstraints( 1, gridCounter ) );					
	}
	
	/**
	 * Updates the GUI labels, read and applies language strings.
	 */
	private void	refreshLabels()
	{
		// Each call builds new models, and a new DefaultComboBoxModel selects its first item; refresh
		// selects the previous choices again.
		this.messages				= net.ZaldeVel.locale.Localization.getInstance().getBundle();
		// Rebuilt here so the border title follows the current language.
		this.setBorder( javax.swing.BorderFactory.createTitledBorder(
				this.messages.getString( "hoverDetails" ) ) );
		
		invertedLabel.setText( messages.getString( "inverted" ) );
		heightLabel.setText( messages.getString( "height" ) );
		viewDirectionLabel.setText( messages.getString( "viewDirection" ) );
		rotationSpeedLabel.setText( messages.getString( "rotationSpeed" ) );
		reverseLabel.setText( messages.getString( "reverse" ) );
		hoverAreaLabel.setText( messages.getString( "hoverAreaSize" ) );
		
		// heightStrings[i] lines up with heightValues[i] in getHeightValue, so the order of the
		// keys fixes the mapping.
		String[]		heightStrings	= new String[13];
		
		heightStrings[0]				= messages.getString( "heightsListM2" );
		heightStrings[1]				= messages.getString( "heightsListM1" );
		heightStrings[2]				= messages.getString( "heightsList0" );
		heightStrings[3]				= messages.getString( "heightsList1" );
		heightStrings[4]				= messages.getString( "heightsList2" );
		heightStrings[5]				= messages.getString( "heightsList3" );
		heightStrings[6]				= messages.getString( "heightsList4" );
		heightStrings[7]				= messages.getString( "heightsList5" );
		heightStrings[8]				= messages.getString( "heightsList6" );
		heightStrings[9]				= messages.getString( "heightsList7" );
		heightStrings[10]				= messages.getString( "heightsList8" );
		heightStrings[11]				= messages.getString( "heightsList9" );
		heightStrings[12]				= messages.getString( "heightsList10" );
		
		heightCombo.setModel( new javax.swing.DefaultComboBoxModel( heightStrings ) );
		
		String[]				viewStrings	= new String[8];
		
		viewStrings[0]			= messages.getString( "viewsList0" );
		viewStrings[1]			= messages.getString( "viewsList1" );
		viewStrings[2]			= messages.getString( "viewsList2" );
		viewStrings[3]			= messages.getString( "viewsList3" );
		viewStrings[4]			= messages.getString( "viewsList4" );
		viewStrings[5]			= messages.getString( "viewsList5" );
		viewStrings[6]			= messages.getString( "viewsList6" );
		viewStrings[7]			= messages.getString( "viewsList7" );
			
		viewCombo.setModel( new javax.swing.DefaultComboBoxModel( viewStrings ) );
		
		// Promenade mode offers only the first seven speed entries, which map to the first seven
		// entries of speedValues.
		if ( this.promenadeMode )
		{
			String[]				promeSpeedStrings	= new String[7];
			
			promeSpeedStrings[0]	= messages.getString( "speedList0" );
			promeSpeedStrings[1]	= messages.getString( "speedList1" );
			promeSpeedStrings[2]	= messages.getString( "speedList2" );
			promeSpeedStrings[3]	= messages.getString( "speedList3" );
			promeSpeedStrings[4]	= messages.getString( "speedList4" );
			promeSpeedStrings[5]	= messages.getString( "speedList5" );
			promeSpeedStrings[6]	= messages.getString( "speedList6" );
			
			speedCombo.setModel( new javax.swing.DefaultComboBoxModel( promeSpeedStrings ) );
		} else
		{
			String[]		speedStrings	= new String[17];
			
			speedStrings[0]				= messages.getString( "speedList0" );
			speedStrings[1]				= messages.getString( "speedList1" );
			speedStrings[2]				= messages.getString( "speedList2" );
			speedStrings[3]				= messages.getString( "speedList3" );
			speedStrings[4]				= messages.getString( "speedList4" );
			speedStrings[5]				= messages.getString( "speedList5" );
			speedStrings[6]				= messages.getString( "speedList6" );
			speedStrings[7]				= messages.getString( "speedList7" );
			speedStrings[8]				= messages.getString( "speedList8" );
			speedStrings[9]				= messages.getString( "speedList9" );
			speedStrings[10]			= messages.getString( "speedList10" );
			speedStrings[11]			= messages.getString( "speedList11" );
			speedStrings[12]			= messages.getString( "speedList12" );
			speedStrings[13]			= messages.getString( "speedList13" );
			speedStrings[14]			= messages.getString( "speedList14" );
			speedStrings[15]			= messages.getString( "speedList15" );
			speedStrings[16]			= messages.getString( "speedList16" );
			
			speedCombo.setModel( new javax.swing.DefaultComboBoxModel( speedStrings ) );	
		}
		
		// The size labels are fixed text, not read from the bundle; only their index is stored.
		String[]		sizeStrings	= new String[4];

		sizeStrings[0]				= "S";
		sizeStrings[1]				= "M";
		sizeStrings[2]				= "L";
		sizeStrings[3]				= "XL";		
		
		sizeCombo.setModel( new javax.swing.DefaultComboBoxModel( sizeStrings ) );
	}	
	
	/**
	 * Creates GridBag based layout constraints.
	 * @param x The layout grid column.
	 * @param y The layout grid row.
	 * @return Layout constraints.
	 */
	private static java.awt.GridBagConstraints createConstraints(
			final int x, final int y)
	{
		// No fill is set, so each component keeps its preferred size and sits at the left of its
		// cell.
		java.awt.GridBagConstraints	constraints	= new java.awt.GridBagConstraints();
		constraints.gridx	= x;
		constraints.gridy	= y;
		constraints.anchor	= java.awt.GridBagConstraints.LINE_START;
		constraints.insets	= new java.awt.Insets( 5, 2, 5, 2 );
		return constraints;
	}
	
	protected final float getHeightValue()
	{
		// Turns the selection into its number; choosing the third entry returns heightValues[2].
		return this.heightValues[ heightCombo.getSelectedIndex() ];
	}
	
	protected final float getViewValue()
	{
		return this.viewValues[ this.viewCombo.getSelectedIndex() ];
	}	
	
	protected final float getSpeedValue()
	{
		// Reverse flips the sign: with speedValues[3] = 0.5 and the fourth entry chosen, the
		// result is 0.5, or -0.5 when reverse is ticked.
		float		modifier	= 1.0f;
		
		if ( this.reverseBox.isSelected() )
		{
			modifier	= -1.0f;
		}
		
		return modifier * this.speedValues[ this.speedCombo.getSelectedIndex() ];
	}		
	
	protected final int getSizeIndex( )
	{
		// Ranges from 0 to 3, for S through XL.
		return this.sizeCombo.getSelectedIndex();
	}	
	
	protected final void setSizeIndex( final int pIndex)
	{
		// pIndex must be from -1 to 3, or JComboBox throws IllegalArgumentException.
		this.sizeCombo.setSelectedIndex( pIndex );
	}		
	protected final boolean isInverted()
	{
		// Returns the same value as isInvertedSelected.
		return this.invertedBox.isSelected();
	}
	
	@Override
	public final void refresh()
	{
		// The indexes are captured before refreshLabels swaps in new models, which select their
		// first item. The mode never changes after construction, so list lengths stay the same and
		// the old indexes stay valid. The check boxes keep their state because only label text is
		// replaced.
		final int	height	= heightCombo.getSelectedIndex(), view = viewCombo.getSelectedIndex();
		final int	speed	= speedCombo.getSelectedIndex(), size = sizeCombo.getSelectedIndex();
		this.refreshLabels();
		heightCombo.setSelectedIndex( height );
		viewCombo.setSelectedIndex( view );
		speedCombo.setSelectedIndex( speed );
		sizeCombo.setSelectedIndex( size );
	}	
	
	protected final void setInverted(final boolean flag )
	{
		this.invertedBox.setSelected( flag );
	}
	
	protected final void setReverse(final boolean flag)
	{
		this.reverseBox.setSelected( flag );
	}
	
	protected final void setHeightIndex( final int index )
	{
		// The index must fall within the 13 height entries or be -1.
		heightCombo.setSelectedIndex( index );
	}
	
	protected final void setViewIndex( final int index )
	{
		viewCombo.setSelectedIndex( index );
	}
	
	protected final void setSpeedIndex( final int index )
	{
		// The index must fit the speed list for this mode: 17 entries, or 7 in promenade mode.
		speedCombo.setSelectedIndex( index );
	}
	
	protected final boolean isInvertedSelected()
	{
		return invertedBox.isSelected();
	}
	
	protected final boolean isReverseSelected()
	{
		return reverseBox.isSelected();
	}
	
	protected final int getHeightIndex()
	{
		return heightCombo.getSelectedIndex();
	}
	
	protected final int getViewIndex()
	{
		return viewCombo.getSelectedIndex();
	}
	
	protected final int getSpeedIndex()
	{
		// Returns the raw index without the reverse sign; reverse is read and stored separately.
		return speedCombo.getSelectedIndex();
	}	
	
	
}

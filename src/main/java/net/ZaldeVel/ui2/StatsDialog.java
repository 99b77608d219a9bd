/*
 * Shows training-time, counter, helicopter and news statistics in three tabs, with two checkboxes
 * below for what appears at startup. The last column of each table gets a StatsCellRenderer and a
 * ButtonEditor that both receive this dialog. The protected update methods forward a row number to
 * the matching model's resetRow or openNewsLink. OK calls applyResets, saveChanges and save on the
 * three statistic models, writes both checkbox states to Statistics and disposes; Cancel skips all
 * of that. The constructor builds and packs the dialog but does not show it, so the caller must
 * make it visible.
 */
package net.ZaldeVel.ui2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import net.ZaldeVel.stats.Statistics;
import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.menu.MainApplication;
import net.ZaldeVel.locale.Localization;

/**
 * Dialog showing the training, helicopter and news statistics.
 */
public final class StatsDialog extends JDialog implements ActionListener, WindowListener {
    private JButton okButton, cancelButton;
    /**
     * These tables are reached later through their models, which actionPerformed and the update
     * methods cast to the concrete model types.
     */
    private JTable timesTable, numbersTable, helisTable, newsTable;
    private JCheckBox showAtBeginningBox, showNewsBox;
    private JLabel showAtBeginningLabel, showNewsLabel;
    private JTabbedPane tabbedPane;

	/**
	 * Construct the main statistics dialog.
	 * 
	 * @param frame Main application whose game supplies the news.
	 * @param showNews If true, bring up the news pane, or else bring up the training pane.
	 */
    public StatsDialog( final MainApplication frame, final boolean showNews ) {
        // The dialog is modal and always on top. Since the constructor ends with pack rather than
        // setVisible, showing it blocks the caller until OK, Cancel or the close button disposes
        // it.
        this.setModal( true );
        this.setAlwaysOnTop( true );
        // The game context is passed only to the news model.
        final GameContext context = frame.getGame();
        
        this.tabbedPane = new JTabbedPane();

        // The stats times table
        this.timesTable = new JTable( new TimesTableModel( this ) );
        // The widths 300, 120, 120 and 80 add up to 620. That is the same width as the scroll
        // panes of the helicopter and news tables, and the same total as the news columns, 80 +
        // 460 + 80.
        this.timesTable.getColumnModel().getColumn( 0 ).setPreferredWidth( 300 );
        this.timesTable.getColumnModel().getColumn( 1 ).setPreferredWidth( 120 );
        this.timesTable.getColumnModel().getColumn( 2 ).setPreferredWidth( 120 );
        this.timesTable.getColumnModel().getColumn( 3 ).setPreferredWidth( 80 );
        this.timesTable.getColumnModel().getColumn( 3 ).setCellRenderer( new StatsCellRenderer( this ) );
        // The last ButtonEditor argument is the only one that differs between the four tables: 0
        // here, 1 for numbers, 2 for helicopters and 3 for news.
        this.timesTable.getColumnModel().getColumn( 3 ).setCellEditor( new ButtonEditor( this, new JCheckBox(), timesTable, this, 0 ) );
        // Row and cell selection are both turned off, so clicks do not highlight cells.
        this.timesTable.setRowSelectionAllowed( false );
        this.timesTable.setCellSelectionEnabled( false );
        // Clears the table's active editor reference. The column editor set above stays in place.
        this.timesTable.setCellEditor( null );
        JPanel timesPanel = new JPanel();
        timesPanel.setBorder( BorderFactory.createTitledBorder( Localization.getInstance().getBundle().getString( "statTimes" ) ) );
        timesPanel.setLayout(new BorderLayout());
        // This table is not inside a scroll pane, which would otherwise supply the header, so the
        // header is placed above it by hand.
        timesPanel.add(this.timesTable.getTableHeader(), BorderLayout.PAGE_START);
        timesPanel.add(this.timesTable, BorderLayout.CENTER);

        // The stats numbers table
        this.numbersTable = new JTable( new StatsTableModel( this ) );
        this.numbersTable.getColumnModel().getColumn( 0 ).setPreferredWidth( 300 );
        this.numbersTable.getColumnModel().getColumn( 1 ).setPreferredWidth( 120 );
        this.numbersTable.getColumnModel().getColumn( 2 ).setPreferredWidth( 120 );
        this.numbersTable.getColumnModel().getColumn( 3 ).setPreferredWidth( 80 );
        this.numbersTable.getColumnModel().getColumn( 3 ).setCellRenderer( new StatsCellRenderer( this ) );
        this.numbersTable.getColumnModel().getColumn( 3 ).setCellEditor( new ButtonEditor( this, new JCheckBox(), numbersTable, this, 1 ) );
        this.numbersTable.setRowSelectionAllowed( false );
        this.numbersTable.setCellSelectionEnabled( false );
        this.numbersTable.setCellEditor( null );
        JPanel numbersPanel = new JPanel();
        numbersPanel.setBorder( BorderFactory.createTitledBorder( Localization.getInstance().getBundle().getString( "statNumbers" ) ) );
        numbersPanel.setLayout(new BorderLayout());
        numbersPanel.add(this.numbersTable.getTableHeader(), BorderLayout.PAGE_START);
        numbersPanel.add(this.numbersTable, BorderLayout.CENTER);

        // The helicopters table
        this.helisTable = new JTable( new FlightStatsTableModel( this ) );
        this.helisTable.getColumnModel().getColumn( 0 ).setPreferredWidth( 300 );
        this.helisTable.getColumnModel().getColumn( 1 ).setPreferredWidth( 120 );
        this.helisTable.getColumnModel().getColumn( 2 ).setPreferredWidth( 120 );
        this.helisTable.getColumnModel().getColumn( 3 ).setPreferredWidth( 80 );
        this.helisTable.getColumnModel().getColumn( 3 ).setCellRenderer( new StatsCellRenderer( this ) );
        this.helisTable.getColumnModel().getColumn( 3 ).setCellEditor( new ButtonEditor( this, new JCheckBox(), helisTable, this, 2 ) );
        this.helisTable.setRowSelectionAllowed( false );
        this.helisTable.setCellSelectionEnabled( false );
        this.helisTable.setCellEditor( null );
        JPanel helisPanel = new JPanel();
        helisPanel.setBorder( BorderFactory.createTitledBorder( Localization.getInstance().getBundle().getString( "statHelis" ) ) );
        helisPanel.setLayout(new BorderLayout());
        helisPanel.add(this.helisTable.getTableHeader(), BorderLayout.PAGE_START);
        // Unlike the training tables, this one scrolls, with a vertical bar always shown and a
        // fixed 620 by 200 size, so a long list does not enlarge the tab.
        final JScrollPane helisScroll = new JScrollPane(this.helisTable);
        helisScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        helisScroll.setPreferredSize(new Dimension(620,200));
        helisPanel.add(helisScroll, BorderLayout.CENTER);

        // The news table
        this.newsTable = new JTable( new NewsTableModel( this, context ) );
        this.newsTable.getColumnModel().getColumn( 0 ).setPreferredWidth( 80 );
        this.newsTable.getColumnModel().getColumn( 1 ).setPreferredWidth( 460 );
        this.newsTable.getColumnModel().getColumn( 2 ).setPreferredWidth( 80 );
        this.newsTable.getColumnModel().getColumn( 2 ).setCellRenderer( new StatsCellRenderer( this ) );
        this.newsTable.getColumnModel().getColumn( 2 ).setCellEditor( new ButtonEditor( this, new JCheckBox(), newsTable, this, 3 ) );
        this.newsTable.setRowSelectionAllowed( false );
        this.newsTable.setCellSelectionEnabled( false );
        this.newsTable.setCellEditor( null );
        JPanel newsPanel = new JPanel();
        newsPanel.setBorder( BorderFactory.createTitledBorder( Localization.getInstance().getBundle().getString( "statNews" ) ) );
        newsPanel.setLayout(new BorderLayout());
        newsPanel.add(this.newsTable.getTableHeader(), BorderLayout.PAGE_START);
        final JScrollPane newsScroll = new JScrollPane(this.newsTable);
        newsScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        newsScroll.setPreferredSize(new Dimension(620,200));
        newsPanel.add(newsScroll, BorderLayout.CENTER);

        // Panel on bottom for configuration checkboxes.
        final JPanel showPanel = new JPanel();
        showPanel.setLayout( new GridBagLayout() );
        this.showAtBeginningBox = new JCheckBox();
        // Both checkboxes start from the current Statistics values and are written back only when
        // OK is pressed.
        this.showAtBeginningBox.setSelected( Statistics.getInstance().isShowAtBeginning() );
        this.showAtBeginningLabel = new JLabel( Localization.getInstance().getBundle().getString( "statShowAtBeginning" ) );
        // Each checkbox sits in column 0 and its label in column 1 of the same row.
        showPanel.add( this.showAtBeginningBox, StatsDialog.makeConstraints( 0, 0 ) );
        showPanel.add( this.showAtBeginningLabel, StatsDialog.makeConstraints( 1, 0 ) );
        this.showNewsBox = new JCheckBox();
        this.showNewsBox.setSelected( Statistics.getInstance().isShowNewsAtBeginning() );
        this.showNewsLabel = new JLabel( Localization.getInstance().getBundle().getString( "statShowNewsAtBeginning" ) );
        showPanel.add( this.showNewsBox, StatsDialog.makeConstraints( 0, 1 ) );
        showPanel.add( this.showNewsLabel, StatsDialog.makeConstraints( 1, 1 ) );
        
        // Add buttons to the dialog
        this.okButton = new JButton( Localization.getInstance().getBundle().getString( "buttonOK" ) );
        this.okButton.setMinimumSize( new Dimension( 140, 23 ) );
        this.okButton.setPreferredSize( new Dimension( 140, 23 ) );
        this.okButton.addActionListener( this );

        this.cancelButton = new JButton( Localization.getInstance().getBundle().getString( "buttonCancel" ) );
        this.cancelButton.setMinimumSize( new Dimension( 140, 23 ) );
        this.cancelButton.setPreferredSize( new Dimension( 140, 23 ) );
        this.cancelButton.addActionListener( this );
        
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout( new FlowLayout( FlowLayout.RIGHT ) );
        buttonPanel.add( this.okButton );
        buttonPanel.add( this.cancelButton );

        // Build the tabs
        final JPanel trainingTab = new JPanel();
        trainingTab.setLayout( new GridBagLayout() );
        trainingTab.add( timesPanel, makeConstraints( 0, 0 ) );
        trainingTab.add( numbersPanel, makeConstraints( 0, 1 ) );
        // Tabs are added in the order Training, Helicopters, News, so the index 2 selected below
        // is the News tab. These titles are fixed strings, unlike the localized window title.
        this.tabbedPane.addTab( "Training", trainingTab );
        final JPanel helisTab = new JPanel();
        helisTab.setLayout( new GridBagLayout() );
        helisTab.add( helisPanel, makeConstraints( 0, 0 ) );
        this.tabbedPane.addTab( "Helicopters", helisTab );
        final JPanel newsActualTab = new JPanel();
        newsActualTab.setLayout( new GridBagLayout() );
        newsActualTab.add( newsPanel, makeConstraints( 0, 0 ) );
        this.tabbedPane.addTab( "News", newsActualTab );
        // Without showNews, the first tab added, Training, stays selected.
        if (showNews) {
            this.tabbedPane.setSelectedIndex( 2 );
        }
        
        this.getContentPane().setLayout( new GridBagLayout() );
        // The tabs go on row 0, the checkboxes on row 1 and the buttons on row 2 of a single
        // column.
        this.getContentPane().add( this.tabbedPane, makeConstraints( 0, 0 ) );
        this.getContentPane().add( showPanel, makeConstraints( 0, 1 ) );
        this.getContentPane().add( buttonPanel, makeConstraints( 0, 2 ) );
        this.setTitle( Localization.getInstance().getBundle().getString( "statWindow" ) );
        this.addWindowListener( this );
        final Dimension progDim = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocationRelativeTo( null );
        // Centers using the preferred size before pack and overrides setLocationRelativeTo. For
        // example, a 1366 by 768 screen and a 700 by 400 preferred size give 333, 184.
        this.setLocation( (int)(progDim.getWidth() / 2 - this.getPreferredSize().width / 2), (int)(progDim.getHeight() / 2 - this.getPreferredSize().height / 2) );
        this.pack();
    }

    /**
     * Handle all of the buttons.
     *
     * @param evt The event that is occurring.
     */
    public final void actionPerformed( final ActionEvent evt ) {
        // OK commits in this order: the numbers, times and helicopter models first, then both
        // checkbox states, then dispose. Example: resetting times row 2 and unchecking the news
        // box ends in resetPromenadeTime and setShowNewsAtBeginning(false).
        if (evt.getSource() == this.okButton) {
            ((StatsTableModel)this.numbersTable.getModel()).applyResets();
            ((TimesTableModel)this.timesTable.getModel()).saveChanges();
            ((FlightStatsTableModel)this.helisTable.getModel()).save();
            Statistics.getInstance().setShowAtBeginning( this.showAtBeginningBox.isSelected() );
            Statistics.getInstance().setShowNewsAtBeginning( this.showNewsBox.isSelected() );
            this.dispose();
        }
        else if (evt.getSource() == this.cancelButton) {
            // Cancel calls no model save method and writes neither checkbox state, so Statistics
            // keeps the values it had before the dialog opened.
            this.dispose();
        }
    }

    /**
     * Update the stat represented by the given row of the table.
     * 
     * @param row Row in table to update.
     */
    protected final void updateNumbers( final int row ) {
        ((StatsTableModel)this.numbersTable.getModel()).resetRow( row );
    }
    
    /**
     * Update the stat represented by the given row of the table.
     * 
     * @param row Row in table to update.
     */
    protected final void updateTimes( final int row ) {
        ((TimesTableModel)this.timesTable.getModel()).resetRow( row );
    }
    
    /**
     * Update the stat represented by the given row of the table.
     * 
     * @param row Row in table to update.
     */
    protected final void updateHelis( final int row ) {
        ((FlightStatsTableModel)this.helisTable.getModel()).resetRow( row );
    }
    
    /**
     * Open the link of the news item in the given row of the table.
     * 
     * @param row Row in table whose link is opened.
     */
    protected final void updateNews( final int row ) {
        ((NewsTableModel)this.newsTable.getModel()).openNewsLink( row );
    }

    // Unimplemented methods
    public final void windowOpened( final WindowEvent evt )      { }
    /**
     * Nothing is applied on close: the dialog is disposed as by Cancel, which leaves every staged
     * reset unsaved.
     */
    public final void windowClosing( final WindowEvent evt )     { this.dispose(); }
    public final void windowClosed( final WindowEvent evt )      { }
    public final void windowIconified( final WindowEvent evt )   { }
    public final void windowDeiconified( final WindowEvent evt ) { }
    public final void windowActivated( final WindowEvent evt )   { }
    public final void windowDeactivated( final WindowEvent evt ) { }
    
    /**
     * Create a GridBagConstraints for use in this dialog.
     * 
     * @param x gridx
     * @param y gridy
     * @return A GridBagConstraints object.
     */
    private static GridBagConstraints makeConstraints( final int x, final int y ) {
        // With no weights and fill NONE, each component keeps its preferred size and sits at the
        // line start of its cell. The 20-pixel side insets indent everything from the edges of its
        // container.
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.insets = new Insets( 5, 20, 5, 20 );
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        return c;
    }
    
}

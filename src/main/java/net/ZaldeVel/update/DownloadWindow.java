/*
 * Shows, for one category of installable items (0 to 4), a table comparing server items with
 * locally installed ones. It also offers selection buttons, a hideable log, an update button and
 * flags marking items as ignored or favorite. The constructor loads the server listing and the
 * local entries from the game library, then builds the layout. Opening the window starts an
 * UpdateThread. loadRemoteList adds one editable row per server item, preselecting new or outdated
 * ones. populateRows then appends local-only rows and enables updating. The update button starts a
 * DownloadThread, and closing saves the flags into the NameFilterList. A static per-category
 * array, mirrored into the game, records which windows are open.
 */
package net.ZaldeVel.update;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import net.ZaldeVel.app.GameContext;
import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.menu.NameFilterList;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public final class DownloadWindow extends JFrame implements ActionListener, WindowListener
{
	//list of window openings
	private static boolean[] windowOpen = new boolean[5];

	private JButton   closeButton, selectAllButton, selectNoneButton;
    JButton           updateButton;
    JTable            table;
    JLabel            statusLabel;

    private JTextPane logPane;
    private JScrollPane tableScroll;
    private JScrollPane logScroll;
    private JCheckBox logCheckBox;
    JCheckBox hdCheckBox;
    private StyledDocument logDocument;

    GameContext game;

    /**
     * Server-side items from the DirectoryListing, the same vector the listing holds.
     */
    private Vector itemList;
    /**
     * Count of server items; setAllSelected uses it as its loop bound.
     */
    int totalCount;
    /**
     * Count of local entries, left at 0 when the category matches no library list.
     */
    int listSize;
    /**
     * Shared by loadRemoteList and populateRows, so it must hold the next free row when
     * populateRows starts.
     */
    int rowIndex; //iterator over all rows, incl ones for selected items
    DirectoryListing downloadList;
    Vector entries;           //list of items for current category
    int category;
    
    boolean trackFlags; //if true, show and save the ignore flags
    boolean trackStatus; //saving favorite flags
    NameFilterList settings;

    /**
     * Maps a table row index to an index in entries, for local-only rows only.
     */
    private HashMap rowToEntry;

    /**
     * cat must lie in 0 to 4, otherwise the array access throws.
     */
    public static boolean isOpen(int cat)
    {
    	return windowOpen[cat];
    }

    public DownloadWindow(
        final Frame frame,
        final GameContext game,
        int cat,
        NameFilterList nf,
        boolean flags,
        boolean status)
    {
        category = cat;
        this.game = game;
        
        //the flags and status parameters are ignored
        trackStatus = true;
        trackFlags = true;
        settings = nf;

        // The listing's category decides which server folder loadRemoteList reads.
        downloadList = new DirectoryListing(category);
        itemList = downloadList.entries;

        totalCount = itemList.size();
        // For a category outside 0 to 4, entries stays null and listSize stays 0.
        switch(category)
        {
        	case 0:
                entries = game.getLibrary().getHelicopters().getItems();
                break;
        	case 1:
                entries = game.getLibrary().getAirports().getItems();
        		break;
        	case 2:
                entries = game.getLibrary().getScenes().getItems();
        		break;
        	case 3:
                entries = game.getLibrary().getUtils().getItems();
        		break;
        	case 4:
                entries = game.getLibrary().getFlights().getItems();
        		break;
        }
        listSize = 0;
        if (entries != null)
        	listSize = entries.size();

        // Columns, as filled below: 0 selection, 1 name, 2 server version, 3 local version, 4
        // ignored, 5 favorite.
        table = new JTable(new DownloadTableModel(this));
        table.getColumnModel().getColumn(0).setPreferredWidth(60);
        table.getColumnModel().getColumn(1).setPreferredWidth(200);
        table.getColumnModel().getColumn(2).setPreferredWidth(200);
        table.getColumnModel().getColumn(3).setPreferredWidth(200);
        if (trackFlags)
        	table.getColumnModel().getColumn(4).setPreferredWidth(60);
        if (trackStatus)
        	table.getColumnModel().getColumn(5).setPreferredWidth(60);

        final JPanel masterListPanel = new JPanel();
        switch(category)
        {
        	case 0:
                masterListPanel.setBorder(BorderFactory.createTitledBorder(Localization.getInstance().getBundle().getString("downloadListHelicopter")));
                break;
        	case 1:
                masterListPanel.setBorder(BorderFactory.createTitledBorder(Localization.getInstance().getBundle().getString("downloadListAirports")));
                break;
        	case 2:
                masterListPanel.setBorder(BorderFactory.createTitledBorder(Localization.getInstance().getBundle().getString("downloadListScenes")));
                break;
        	case 3:
        		masterListPanel.setBorder(BorderFactory.createTitledBorder(Localization.getInstance().getBundle().getString("downloadListUtils")));
        		break;
        	case 4:
        		masterListPanel.setBorder(BorderFactory.createTitledBorder(Localization.getInstance().getBundle().getString("downloadListFlights")));
        		break;
        }
        masterListPanel.setLayout(new BorderLayout());
        masterListPanel.add(table.getTableHeader(), BorderLayout.PAGE_START);
        tableScroll = new JScrollPane();
        tableScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        tableScroll.setMinimumSize(new Dimension(500, 300));
        tableScroll.setPreferredSize(new Dimension(500, 500));
        tableScroll.setMaximumSize(new Dimension(500, 500));
        tableScroll.getViewport().add(table);
        masterListPanel.add(tableScroll, BorderLayout.CENTER);

        final JPanel logPanel = new JPanel();
        logPanel.setLayout(new BorderLayout());
        logPanel.setBorder(BorderFactory.createTitledBorder("Log"));
        logCheckBox = new JCheckBox("Log");
        logCheckBox.setSelected(false);
        logCheckBox.addActionListener(this);
        logPanel.add(logCheckBox, BorderLayout.PAGE_START);
        logPane = new JTextPane();
        logDocument = logPane.getStyledDocument();
        // "redText" derives from "regular", so only its colour differs; appendLog looks up both by
        // name.
        Style style = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        Style regular = logDocument.addStyle("regular", style);
        Style s = logDocument.addStyle("redText", regular);
        StyleConstants.setForeground(s, Color.red);
        logPane.setEditable(false);
        logScroll = new JScrollPane();
        logScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        logScroll.setMinimumSize(new Dimension(500, 200));
        logScroll.setPreferredSize(new Dimension(500, 200));
        logScroll.setMaximumSize(new Dimension(500, 200));
        logScroll.getViewport().add(logPane);
        // The log stays hidden until the Log checkbox is ticked.
        logScroll.setVisible(false);
        logPanel.add(logScroll, BorderLayout.CENTER);

        final JPanel downloadPanel = new JPanel();
        downloadPanel.setBorder(BorderFactory.createTitledBorder(Localization.getInstance().getBundle().getString("downloadUpdate")));
        
        downloadPanel.setLayout(new GridLayout(0,1));
        final JPanel hdPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        hdCheckBox = new JCheckBox("HD");
        hdCheckBox.setSelected(true);

        
        // The HD checkbox exists in every window but is placed in the layout only for airports.
        if (category == 1) {
	        final JPanel hdPanelAirport = new JPanel(new FlowLayout(FlowLayout.LEFT));
	        hdPanelAirport.add(hdCheckBox);
	        downloadPanel.add(hdPanelAirport);
        }
        
        selectAllButton = new JButton(Localization.getInstance().getBundle().getString("selectAll"));
        selectAllButton.setMinimumSize(new Dimension (150,23));
        selectAllButton.setPreferredSize(new Dimension (150,23));
        selectAllButton.addActionListener(this);
        selectNoneButton = new JButton(Localization.getInstance().getBundle().getString("selectNone"));
        selectNoneButton.setMinimumSize(new Dimension (150,23));
        selectNoneButton.setPreferredSize(new Dimension (150,23));
        selectNoneButton.addActionListener(this);
        updateButton = new JButton(Localization.getInstance().getBundle().getString("updateButton"));
        updateButton.setMinimumSize(new Dimension(200,23));
        updateButton.setPreferredSize(new Dimension(200,23));
        updateButton.addActionListener(this);
        // Stays disabled until loadRemoteList has filled the table.
        updateButton.setEnabled(false);
        hdPanel.add(selectAllButton);
        hdPanel.add(selectNoneButton);
        hdPanel.add(updateButton);
        downloadPanel.add(hdPanel);
        statusLabel = new JLabel("  ");
        statusLabel.setForeground(Color.RED);
        closeButton = new JButton(Localization.getInstance().getBundle().getString("buttonClose"));
        closeButton.setMinimumSize(new Dimension(140, 23));
        closeButton.setPreferredSize(new Dimension(140, 23));
        closeButton.addActionListener(this);
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(statusLabel);
        buttonPanel.add(closeButton);

        // The four panels stack in one column, rows 0 to 3.
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(masterListPanel, rowConstraints(0, 0));
        getContentPane().add(logPanel, rowConstraints(0, 1));
        getContentPane().add(downloadPanel, rowConstraints(0, 2));
        getContentPane().add(buttonPanel, rowConstraints(0, 3));

        switch(category)
        {
        	case 0:
        		setTitle(Localization.getInstance().getBundle().getString("downloadWindowHelicopter"));
        		break;
        	case 1:
        		setTitle(Localization.getInstance().getBundle().getString("downloadWindowAirports"));
        		break;
        	case 2:
        		setTitle(Localization.getInstance().getBundle().getString("downloadWindowScenes"));
        		break;
        	case 3:
        		setTitle(Localization.getInstance().getBundle().getString("downloadWindowUtils"));
        		break;
        	case 4:
        		setTitle(Localization.getInstance().getBundle().getString("downloadWindowFlights"));
        		break;
        }
        addWindowListener(this);
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocationRelativeTo(null);
        // Centres from the preferred size: a 1920-wide screen and a 600-wide window give x = 960 -
        // 300 = 660.
        setLocation((int)(screenSize.getWidth() / 2.0 - getPreferredSize().width / 2), (int)(screenSize.getHeight() / 2.0 - getPreferredSize().height / 2));
        pack();
    }

    @Override public final void actionPerformed(final ActionEvent e)
    {
        // Showing the 200-high log shrinks the table from 500 to 300, so 300 + 200 keeps the
        // height at 500.
        if (e.getSource() == logCheckBox)
    	{
        	boolean logVisible = logCheckBox.isSelected();
        	if (logVisible) {
        		logScroll.setVisible(true);
                tableScroll.setMinimumSize(new Dimension(500, 300));
                tableScroll.setPreferredSize(new Dimension(500, 300));
                tableScroll.setMaximumSize(new Dimension(500, 300));
        		pack();
    		} else {
    		    logScroll.setVisible(false);
                tableScroll.setMinimumSize(new Dimension(500, 500));
                tableScroll.setPreferredSize(new Dimension(500, 500));
                tableScroll.setMaximumSize(new Dimension(500, 500));
    		    pack();
    		}
    	}
        // Flags are saved before the open state is cleared and the window disposed.
        if (e.getSource() == closeButton)
        {
        	saveSelections();
        	windowOpen[category] = false;
        	game.setDownloadWindowOpen(category, false);
            this.dispose();
        }
        else if (e.getSource() == selectAllButton)
        	setAllSelected(true);
        else if (e.getSource() == selectNoneButton)
        	setAllSelected(false);
        else if (e.getSource() == updateButton)
        {
            // Disabled before the thread starts, so a further click in this window cannot start a
            // second DownloadThread.
            updateButton.setEnabled(false);
            DownloadThread dt = new DownloadThread(this, this);
            dt.start();
        }
    }

    @Override public final void setVisible(boolean b)
    {
    	// Keeps the static array and the game's record in step with visibility.
    	windowOpen[category] = b;
    	game.setDownloadWindowOpen(category, b);
    	super.setVisible(b);
    }

    @Override public final void windowOpened(final WindowEvent e)
    {
    	// Swing sends windowOpened only on the first showing, so the list is loaded once per
    	// window.
    	UpdateThread ut = new UpdateThread(this);
    	ut.start();
    }

    @Override public final void windowClosing(final WindowEvent e)
    {
    	// Closing from the title bar saves flags just like the close button does.
    	saveSelections();
    }

    @Override public final void windowClosed(final WindowEvent e) {}

    @Override public final void windowIconified(final WindowEvent e) {}

    @Override public final void windowDeiconified(final WindowEvent e) {}

    @Override public final void windowActivated(final WindowEvent e) {}

    @Override public final void windowDeactivated(final WindowEvent e) {}

    //--------------------grid bag constraints for one row of the window-------

    private static GridBagConstraints rowConstraints(final int x, final int y)
    {
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.LINE_START;
        // 5 pixels above and below, 20 on each side.
        gbc.insets = new Insets(5, 20, 5, 20);
        // A fill of 1 is GridBagConstraints.BOTH, so each panel stretches to its cell.
        gbc.fill = 1;
        return gbc;
    }

    //------------- set all editable selection cb's -----------------------------
    private void setAllSelected(boolean mark)
    {
    	// Only rows below the model's editableRows count change; with totalCount 10 and
    	// editableRows 8, rows 0 to 7 are set.
    	for(int i = 0; i < totalCount; i++)
    		if (i < ((DownloadTableModel)table.getModel()).editableRows)
    			table.setValueAt(mark, i, 0);
    }

    //------------- index of the local entry with this name, -1 if none --------
    private int indexOfEntry(String name)
    {
    	// "helicopter/foo" yields folder "helicopter" and name "foo". With no slash, only category
    	// 0 also checks a folder. Both matches ignore case, and the first hit wins.
    	int lastSlash = name.lastIndexOf('/');
    	String targ = name.substring(lastSlash + 1);
    	String folder = null;
    	if (lastSlash >= 0)
    		folder = name.substring(0, lastSlash);
    	else //default to helicopter, root level
    		if (category == 0)
    			folder = "helicopter";

    	for(int i = 0; i < entries.size(); i++)
    	{
    		if (((ListItem)entries.get(i)).getName().equalsIgnoreCase(targ))
    		{
    			if (folder == null)
    				return i;
    			else
    			{
    				if (((ListItem)entries.get(i)).getFolder().equalsIgnoreCase(folder))
    					return i;
    			}
    		}
    	}
    	return -1;
    }

    //-----------populate the visible rows with only those not selected ----------
    final void populateRows()
    {
		// Rebuilt on each call; rows continue from rowIndex, so local rows follow the server rows.
		rowToEntry = new HashMap();
    	for(int i = 0; i < entries.size(); i++)
    	{
    		// Entries already matched to a server item were marked selected by loadRemoteList and
    		// get no row of their own.
    		if (!((ListItem)entries.get(i)).isSelected())
    		{
	    		((DownloadTableModel)table.getModel()).addRow(false);
	    		table.setValueAt(((ListItem)entries.get(i)).describe(), rowIndex, 1);
	    		// Major 2011, minor 1 and build 3 give "2011-1-3"; the server version column stays
	    		// empty for these rows.
	    		String version = ((ListItem)entries.get(i)).getMajor() + "-" +
	    			((ListItem)entries.get(i)).getMinor() + "-" +
	    			((ListItem)entries.get(i)).getBuild();
	    		table.setValueAt(version, rowIndex, 3);
	    		table.setValueAt(false, rowIndex, 0);
				if (trackFlags)
	    			table.setValueAt(settings.isIgnored(((ListItem)entries.get(i)).getName()), rowIndex, 4);
	    		if (trackStatus)
	    			table.setValueAt(settings.isFavorite(((ListItem)entries.get(i)).getName()), rowIndex, 5);
	    		// Column 1 holds describe() text, so saveSelections needs this map to recover the
	    		// entry's real name.
	    		rowToEntry.put(rowIndex, i);
				rowIndex++;
    		}
    	}
    }

    public final void appendLog(String msg, boolean redText)
    {
    	try {
    		// Each message becomes its own line; a BadLocationException is ignored and drops that
    		// message.
    		if (!redText)
    			logDocument.insertString(logDocument.getLength(), msg + "\n", logDocument.getStyle("regular"));
    		else
    			logDocument.insertString(logDocument.getLength(), msg + "\n", logDocument.getStyle("redText"));
    	}
    	catch (BadLocationException exc) {}
    	// Moving the caret to the end scrolls the pane to the newest line.
    	logPane.setCaretPosition(logDocument.getLength());
    }

    private void saveSelections()
    {
    	if (!trackFlags && !trackStatus)
    		return;

    	for(int i = 0; i < table.getRowCount(); i++)
    	{
    		// Server rows take their name from column 1; local-only rows swap it for the entry
    		// name via rowToEntry.
    		String name = table.getValueAt(i, 1).toString().trim();
			if ((rowToEntry != null) && rowToEntry.containsKey(i))
				name = ((ListItem)entries.get((Integer)rowToEntry.get(i))).getName().trim();

        	if (trackFlags)
        		settings.setIgnored(name, table.getValueAt(i, 4) == Boolean.TRUE);
        	if (trackStatus)
        		settings.setFavorite(name, table.getValueAt(i, 5) == Boolean.TRUE);
    	}
    }

    //-------- read the server description of every item, one row each, then add the local-only rows -----
    static void loadRemoteList(DownloadWindow window)
    {
    	// Server rows start at row 0, and populateRows continues from wherever this loop leaves
    	// rowIndex.
    	window.rowIndex = 0;
    	DirectoryListing listing = window.downloadList;
    	Iterator iterator = listing.entries.iterator();
    	SAXBuilder builder = new SAXBuilder();
    	// Turning off external entities stops the parser from fetching or expanding outside
    	// entities named in the downloaded XML.
    	builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	// Category 0, and any category not listed below, reads from "models5".
    	String folder = "models5";
    	if (listing.category == 1)
    		folder = "airports5";
    	else if (listing.category == 2)
    		folder = "scenes";
    	else if (listing.category == 3)
    		folder = "utils";
    	else if (listing.category == 4)
    		folder = "flights";

    	while (iterator.hasNext())
    	{
    		RemoteModel remote = (RemoteModel)iterator.next();
    		// These defaults stand when Version is missing or short, so "2012-3" yields 2012-3-1.
    		remote.major = 2011;
    		remote.minor = 1;
    		remote.build = 1;
    		try
    		{
    			// A fetch or parse failure jumps to the catch before addRow, so the item gets no
    			// row and rowIndex does not move.
    			Document document = builder.build(new URL(ServerAddress.get("http://downloads.example/") + folder + "/" + remote.name + "/" + remote.fileName + ".xml"));
    			Element root = document.getRootElement();
    			Element version = root.getChild("Version");
    			if (version != null)
    			{
    				// A non-numeric part throws NumberFormatException, which skips the whole item.
    				StringTokenizer tokenizer = new StringTokenizer(version.getValue(), "-");
    				if (tokenizer.hasMoreTokens())
    					remote.major = Integer.parseInt(tokenizer.nextToken());
    				if (tokenizer.hasMoreTokens())
    					remote.minor = Integer.parseInt(tokenizer.nextToken());
    				if (tokenizer.hasMoreTokens())
    					remote.build = Integer.parseInt(tokenizer.nextToken());
    			}
    			if (listing.category == 1)
    			{
    				remote.hasLowRes = false;
    				Element low = root.getChild("Resolution1024");
    				// A resolution counts as present when its text is "true" or "1", ignoring
    				// case.
    				if (low != null && (low.getValue().equalsIgnoreCase("true") || low.getValue().equalsIgnoreCase("1")))
    					remote.hasLowRes = true;
    				Element medium = root.getChild("Resolution2048");
    				if (medium != null && (medium.getValue().equalsIgnoreCase("true") || medium.getValue().equalsIgnoreCase("1")))
    					remote.hasMediumRes = true;
    				Element high = root.getChild("Resolution4096");
    				if (high != null && (high.getValue().equalsIgnoreCase("true") || high.getValue().equalsIgnoreCase("1")))
    					remote.hasHighRes = true;
    			}
    			if (window != null)
    			{
    				((DownloadTableModel)window.table.getModel()).addRow(true);
    				window.table.setValueAt(remote.name, window.rowIndex, 1);
    				String remoteVersion = remote.major + "-" + remote.minor + "-" + remote.build;
    				if (window.category == 1)
    				{
    					// With all three resolutions present the suffix reads " (L M HD)".
    					remoteVersion += remote.hasLowRes ? " (L " : " (  ";
    					remoteVersion += remote.hasMediumRes ? "M " : " ";
    					remoteVersion += remote.hasHighRes ? "HD)" : " )";
    				}
    				window.table.setValueAt(remoteVersion, window.rowIndex, 2);

    				// -1 means no local entry matches, so the item is not installed.
    				int index = window.indexOfEntry(remote.name);
    				if (index == -1)
    				{
    					//not installed yet: preselect unless ignored
    					if (!window.trackFlags)
    						window.table.setValueAt(true, window.rowIndex, 0);
    					else if (!window.settings.isIgnored(remote.name))
    						window.table.setValueAt(true, window.rowIndex, 0);
    				}
    				else
    				{
    					ListItem local = (ListItem)window.entries.get(index);
    					// Marks the local entry as matched so that populateRows leaves it out.
    					local.setSelected(true);
    					String localVersion = local.getMajor() + "-" + local.getMinor() + "-" + local.getBuild();
    					if (local instanceof ResolutionItem)
    					{
    						localVersion += " (";
    						localVersion += ((ResolutionItem)local).resolutions[0] ? "L " : "  ";
    						localVersion += ((ResolutionItem)local).resolutions[1] ? "M " : "  ";
    						localVersion += ((ResolutionItem)local).resolutions[2] ? "HD)" : " )";
    					}
    					window.table.setValueAt(localVersion, window.rowIndex, 3);

    					//preselect when the installed version is older than the server's
    					boolean outdated;
    					// Compares major, then minor, then build. Local 2011-1-1 against server
    					// 2011-2-0 is outdated; local 2012-0-0 against 2011-9-9 is not.
    					if (local.getMajor() < remote.major)
    						outdated = true;
    					else if (local.getMajor() <= remote.major)
    					{
    						if (local.getMinor() < remote.minor)
    							outdated = true;
    						else
    							outdated = local.getMinor() <= remote.minor && local.getBuild() < remote.build;
    					}
    					else
    						outdated = false;
    					// While flags are tracked, an ignored item is never preselected, even when
    					// outdated.
    					if (outdated && (!window.trackFlags || !window.settings.isIgnored(remote.name)))
    						window.table.setValueAt(true, window.rowIndex, 0);
    				}
    				if (window.trackFlags)
    					window.table.setValueAt(window.settings.isIgnored(remote.name), window.rowIndex, 4);
    				if (window.trackStatus)
    					window.table.setValueAt(window.settings.isFavorite(remote.name), window.rowIndex, 5);
    				window.rowIndex++;
    			}
    		}
    		catch (Exception e)
    		{
    			System.out.println("xml-File corrupt: " + remote.fileName);
    		}
    	}
    	// Local-only rows are appended last, and only then can the user start an update.
    	window.populateRows();
    	window.updateButton.setEnabled(true);
    }
}

/*
 * Loads an XML property document from a path and lets the user edit its values in a modal,
 * always-on-top table. The constructor loads the XmlDocument and calls buildLayout, which fills a
 * three-column model (ID, Name, Value) from the document's visible nodes, records the array
 * indexes of invisible ones, and finally shows the dialog. Because the dialog is modal, the
 * constructor returns only after it closes. Save commits any open cell edit, matches each row back
 * to its node by ID, writes the trimmed Value text into that node's element, saves the document
 * and disposes. Cancel and closing the window dispose without writing.
 */
package net.ZaldeVel.airport.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import net.ZaldeVel.locale.Localization;
import net.ZaldeVel.xml.XmlDocument;
import net.ZaldeVel.xml.XmlNode;

public final class CurveEditDialog
extends JDialog implements ActionListener, WindowListener {

    private ResourceBundle bundle;
    private JButton cancelButton;
    private JButton saveButton;
    private JTable table;
    private JScrollPane scrollPane;
    private XmlDocument document;
    private XmlNode[] properties;
    private DefaultTableModel tableModel;
    private Vector hiddenRows;

    public CurveEditDialog( Frame frame, String path) {
        super( (Frame) null);
        this.bundle = Localization.getInstance().getBundle();
        this.document = new XmlDocument( path);
        this.hiddenRows = new Vector();
        // Modal is set before buildLayout calls setVisible, so that call blocks until the dialog
        // is disposed.
        this.setModal( true);
        this.setAlwaysOnTop( true);
        this.buildLayout();
    }

    private void buildLayout() {
        String refID = null;
        String value = null;
        String refName = null;
        this.scrollPane = new JScrollPane();
        this.table = new JTable();
        this.saveButton = new JButton();
        this.cancelButton = new JButton();

        this.getContentPane().setLayout( new BorderLayout());
        this.setTitle( "Edit");
        this.addWindowListener( this);
        // Column positions matter: actionPerformed reads the ID as a String from column 0 and the
        // new value from column 2, and expects row IDs to follow the array order in which rows are
        // added below.
        this.tableModel = new ColumnEditableModel( this, new String[] { "ID", "Name", "Value"}, 0);
        this.table.setModel( this.tableModel);
        this.scrollPane.setViewportView( this.table);
        this.getContentPane().add( this.scrollPane, "Center");
        refName = null;
        value = null;
        refID = null;
        // Kept in a field because the save step walks this same array again to find each row's
        // node.
        this.properties = this.document.getNodes();
        // build table
        for (int i = 0; i < this.properties.length; i++) {
            XmlNode node = this.properties[i];
            refName = node.getName();
            // Invisible nodes get no row and their array index goes into hiddenRows, so table row
            // numbers and array positions can differ.
            if ( !node.isVisible()) {
                this.hiddenRows.addElement( i);
            } else {
                // The ID is stored as decimal text; Save turns it back into an int with
                // Integer.parseInt.
                refID = new StringBuilder().append(node.getId()).toString();
                value = node.getValue();
                this.tableModel.addRow( new String[] { refID, refName, value});
            }
        }
        // Preferred widths of 50, 750 and 250 give the Name column most of the space.
        TableColumn column = this.table.getColumnModel().getColumn( 0);
        column.setPreferredWidth( 50);
        column = this.table.getColumnModel().getColumn( 1);
        column.setPreferredWidth( 750);
        column = this.table.getColumnModel().getColumn( 2);
        column.setPreferredWidth( 250);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout( new FlowLayout( FlowLayout.TRAILING));
        this.cancelButton.setText(bundle.getString("buttonCancel"));
        this.cancelButton.setMinimumSize( new Dimension( 140, 23));
        this.cancelButton.setPreferredSize( new Dimension( 140, 23));
        this.saveButton.setText(bundle.getString("buttonSave"));
        this.saveButton.addActionListener( this);
        this.saveButton.setMinimumSize( new Dimension( 140, 23));
        this.saveButton.setPreferredSize( new Dimension( 140, 23));
        buttonPanel.add( this.saveButton);
        this.cancelButton.setText(bundle.getString("buttonCancel"));
        this.cancelButton.addActionListener( this);
        this.cancelButton.setMinimumSize( new Dimension( 140, 23));
        this.cancelButton.setPreferredSize( new Dimension( 140, 23));
        buttonPanel.add( this.cancelButton);
        this.getContentPane().add( buttonPanel, "South");
        // Pressing Enter in the dialog triggers Save.
        this.getRootPane().setDefaultButton( this.saveButton);

        // center the dialog on the screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocationRelativeTo(null);
        // The position comes from the preferred size so that the dialog's centre lands on the
        // screen centre: a 1920x1080 screen and a 1000x400 preferred size give (460, 340). pack
        // afterwards sets the size without moving the dialog.
        this.setLocation( (int) (screenSize.getWidth() / 2.0D - this.getPreferredSize().width / 2),
        (int) (screenSize.getHeight() / 2.0D - this.getPreferredSize().height / 2));
        this.pack();
        this.setVisible( true);
    }

    @Override
    public final void actionPerformed( ActionEvent event) {
        int row;
        int index;
        if ( event.getSource() == this.saveButton) {
            // A value still being typed into a cell goes into the model first.
            if ( this.table.isEditing()) {
                this.table.getCellEditor().stopCellEditing();
            }
            // row and index advance together, and a row is consumed only when its ID equals the
            // current array index. With node IDs 0, 1 and 2 and node 1 hidden, the rows hold IDs 0
            // and 2. Index 0 matches and row becomes 1, index 1 does not match row ID 2, and index
            // 2 matches so row becomes 2. The loop stops when either the array or the rows run
            // out.
            for (row = 0, index = 0; (index < this.properties.length) && (row < this.tableModel.getRowCount()); index++) {
                int id;
                if ((id = Integer.parseInt( (String) this.tableModel.getValueAt( row, 0))) == index) {
                    row++;
                    XmlNode node = null;
                    int searchIndex = 0;

                    // Linear search for the node whose getId() equals the row's ID; the while loop
                    // is left through break once the search ends.
                    while (true) {
                        if (searchIndex < this.properties.length) {
                            if (this.properties[searchIndex].getId() != id) {
                                searchIndex++;
                                continue;
                            }

                            node = this.properties[searchIndex];
                        }

                        XmlNode editedNode = node;
                        // row was already incremented, so row - 1 is the row that matched.
                        String newValue = (String) this.tableModel.getValueAt( row - 1, 2);
                        newValue = newValue.trim();
                        // write the new value into the element
                        editedNode.getElement().setTextContent( newValue);
                        String tagName = editedNode.getElement().getTagName();
                        String textContent = editedNode.getElement().getTextContent();
                        // Each written value is echoed to standard output together with its tag
                        // name.
                        System.out.println(new StringBuilder().append("Changing ").append(tagName).append(" to ").append(textContent).toString());

                        break;
                    }
                }
            }

            // now fire changes in document
            this.document.save();
            this.dispose();
        } else if ( event.getSource() == this.cancelButton) {
            this.dispose();
        }
    }

	@Override
	public final void windowOpened(WindowEvent e) {
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		// Closing from the title bar discards edits, the same as Cancel.
		this.dispose();
	}

	@Override
	public final void windowClosed(WindowEvent e) {
	}

	@Override
	public final void windowIconified(WindowEvent e) {
	}

	@Override
	public final void windowDeiconified(WindowEvent e) {
	}

	@Override
	public final void windowActivated(WindowEvent e) {
	}

	@Override
	public final void windowDeactivated(WindowEvent e) {
	}
}

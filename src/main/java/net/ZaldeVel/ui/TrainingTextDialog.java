/*
 * Shows a text document loaded from a URL in a modal, always-on-top dialog with an OK button. The
 * constructor builds the whole window: a read-only editor pane inside a fixed-size scroll pane at
 * the center, and a right-aligned button row at the bottom. Pressing OK disposes the dialog, which
 * ends the modal wait in the caller.
 */
package net.ZaldeVel.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog showing a training text loaded from a URL.
 */
public final class TrainingTextDialog extends JDialog
    implements ActionListener, WindowListener
{
    /** OK button for quitting dialog */
    private JButton okButton;

    /** text pane for the training text */
    private JEditorPane textPane;

    /** scroll bars for long texts */
    private JScrollPane scrollPane;

    /**
     * Constructor
     *
     * @param parent not used, the dialog has no owner
     * @param title dialog title
     * @param url where training texts are to be found, not <code>null</code>
     */
    public TrainingTextDialog(Frame parent, String title, String url)
    {
        // The parent argument is ignored and a null Frame is passed, so the dialog has no owner
        // window.
        super((Frame)null);

        setTitle(title);

        // Because the dialog is modal, setVisible(true) blocks the caller until the dialog is
        // hidden or disposed.
        setModal(true);
        setAlwaysOnTop(true);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());

        JPanel myPanel = new JPanel();
        myPanel.setLayout(new GridLayout(1, 1));

        // JEditorPane loads the page from the URL. If that throws IOException, a message is
        // printed and an empty pane is used instead, so the dialog still opens, just blank.
        try {
            textPane = new JEditorPane(url);
        } catch (IOException e) {
            System.out.println("Can't find source for training text: " + url);
            textPane = new JEditorPane();
        }

        // Keeps the loaded text from being edited by the user.
        textPane.setEditable(false);

        scrollPane = new JScrollPane();
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Minimum, preferred and maximum are all 1000x700, so a long text scrolls instead of
        // growing the window.
        scrollPane.setMinimumSize(new Dimension(1000, 700));
        scrollPane.setPreferredSize(new Dimension(1000, 700));
        scrollPane.setMaximumSize(new Dimension(1000, 700));

        scrollPane.getViewport().add(textPane);

        myPanel.add(scrollPane);

        getContentPane().add(myPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        // A JPanel's default layout is FlowLayout, which is why this cast holds.
        FlowLayout myLayout = (FlowLayout)buttonPanel.getLayout();
        myLayout.setAlignment(FlowLayout.RIGHT);

        okButton = new JButton("OK");
        okButton.addActionListener(this);
        okButton.setMinimumSize(new Dimension(140, 23));
        okButton.setPreferredSize(new Dimension(140, 23));

        buttonPanel.add(okButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Makes Enter trigger OK.
        getRootPane().setDefaultButton(okButton);

        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();

        // setLocation overrides the centering done by setLocationRelativeTo. For a 1920x1080
        // screen and a 1010x750 preferred size, the dialog lands at (455, 165).
        setLocationRelativeTo(null);
        setLocation((int)(screenDimension.getWidth() / 2 -
                          (this.getPreferredSize().width / 2)),
                    (int)(screenDimension.getHeight() / 2 -
                          (this.getPreferredSize().height / 2)));

        pack();
    }

    /**
     * Reacts only to the OK button.
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // dispose closes the window and releases the modal block.
        if (e.getSource() == okButton) {
            dispose();
        }
    }

    /**
     * Dummy
     */
    @Override
    public final void windowOpened(WindowEvent e)
    {
    }

    /**
     * Dummy
     */
    @Override
    public final void windowClosing(WindowEvent e)
    {
    }

    /**
     * Dummy
     */
    @Override
    public final void windowClosed(WindowEvent e)
    {
    }

    /**
     * Dummy
     */
    @Override
    public final void windowIconified(WindowEvent e)
    {
    }

    /**
     * Dummy
     */
    @Override
    public final void windowDeiconified(WindowEvent e)
    {
    }

    /**
     * Dummy
     */
    @Override
    public final void windowActivated(WindowEvent e)
    {
    }

    /**
     * Dummy
     */
    @Override
    public final void windowDeactivated(WindowEvent e)
    {
    }
}

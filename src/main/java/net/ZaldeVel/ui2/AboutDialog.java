/*
 * Builds a modal, always-on-top information dialog with three stacked text labels, a scaled copy
 * of the splash image, a scrollable notice text ending in library version lines, and an OK and an
 * order button. The constructor builds the whole layout at once and picks German or English texts
 * from the user.language system property, keeping that choice in a field that actionPerformed
 * reads later to choose which order page to open. Dismissing by the OK button or by the window's
 * close box both go through close(), so the shared SimulationControl instance is resumed whichever
 * way the dialog goes away.
 */
package net.ZaldeVel.ui2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.ZaldeVel.app.SimulationControl;
import net.ZaldeVel.menu.MainApplication;

import utils.BrowserLaunch;

public final class AboutDialog extends JDialog implements ActionListener, WindowListener
{
    private JLabel     authorLabel;
    private JLabel     copyrightLabel;
    private JLabel     versionLabel;
    private JButton    okButton;
    private JButton    orderButton;
    private JLabel     imageLabel;
    private JTextArea  textArea;
    private JScrollPane scrollPane;
    /**
     * Set once in the constructor when the user language is German; later read by actionPerformed
     * to pick the matching order page.
     */
    private boolean    german = false;
    /**
     * Keeps the unscaled icon when the splash resource is found and null otherwise; only a scaled
     * copy is ever put on the label.
     */
    private ImageIcon  image;
    
    /**
     * Resumes the shared simulation control before disposing, so every exit path restarts the
     * simulation; both the OK button and windowClosing end here.
     */
    private void close()
    {
        SimulationControl.getInstance().resume();
        dispose();
    }
    
    /**
     * Builds and places the whole dialog; passing a null Frame to super gives an ownerless dialog,
     * and the title is then set to fixed text.
     */
    public AboutDialog(Frame parent, String title)
    {
        super((Frame)null);

        setTitle("About HELI-X");
        setAlwaysOnTop(true);
        // Being modal, a later setVisible(true) blocks the caller until close() disposes the
        // dialog.
        setModal(true);
        setAlwaysOnTop(true);

        getContentPane().setLayout(new BorderLayout());

        addWindowListener(this);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayout(3, 1));

        String lang;
        
        authorLabel = new JLabel("Program written by Alex Doe and Sam Roe");
        mainPanel.add(authorLabel);

        copyrightLabel = new JLabel("Copyright 2014 by Sam Roe, http://www.rotorsim.example");
        mainPanel.add(copyrightLabel);

        // Reuses the splash window's title text, so both windows show the same version line.
        versionLabel = new JLabel(SplashWindow.getTitleText());
        mainPanel.add(versionLabel);

        JPanel southPanel  = new JPanel();
        // A new JPanel uses FlowLayout by default, which is why this cast holds; right alignment
        // pushes the two buttons to the right edge.
        FlowLayout flowLayout = (FlowLayout) southPanel.getLayout();
        flowLayout.setAlignment(FlowLayout.RIGHT);

        orderButton = new JButton();
        
        // A missing property leaves german false and falls back to English; the comparison ignores
        // case, so "DE" and "de" both match.
        if ((((lang = System.getProperty("user.language")) != null) &&
            (lang.equalsIgnoreCase("de"))))
            german = true;
        
        // Only the order button's caption and target page depend on the language flag; the labels
        // above stay fixed.
        if (german)
          orderButton.setText("HELI-X registrieren");
        else
          orderButton.setText("Obtain HELI-X");
        
        orderButton.addActionListener(this);
        orderButton.setMinimumSize(new Dimension(240, 23));
        orderButton.setPreferredSize(new Dimension(240, 23));
        
        okButton = new JButton("OK");
        okButton.addActionListener(this);
        okButton.setMinimumSize(new Dimension(140, 23));
        okButton.setPreferredSize(new Dimension(140, 23));

        southPanel.add(okButton);
        southPanel.add(orderButton);

        // Stacks the label grid above the button row, and the pair is placed at the bottom of the
        // content pane below the image and text.
        JPanel southPanel2 = new JPanel();
        southPanel2.setLayout(new BorderLayout());
        southPanel2.add(mainPanel, BorderLayout.CENTER);
        southPanel2.add(southPanel, BorderLayout.SOUTH);
        getContentPane().add(southPanel2, BorderLayout.SOUTH);
        
        imageLabel = new JLabel();
        imageLabel.setMinimumSize(new Dimension(240, 247));
        imageLabel.setMaximumSize(new Dimension(240, 247));
        imageLabel.setPreferredSize(new Dimension(240, 247));
        
        // Looks the image up relative to MainApplication, using the splash window's path so both
        // windows show the same picture.
        URL imageURL = MainApplication.class.getResource(SplashWindow.getImagePath());
         
        if (imageURL != null)
        {
            image = new ImageIcon(imageURL);
            // Scales to exactly 240 by 247, the fixed size of imageLabel, so the picture fills the
            // label without clipping or gaps.
            imageLabel.setIcon(new ImageIcon(image.getImage().getScaledInstance(240, 247, Image.SCALE_SMOOTH)));
        }
        else
            image = null;

        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);

        // Fixed at 320 by 247, the same height as the image label, so the picture and the text
        // line up side by side.
        scrollPane = new JScrollPane();
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setMinimumSize(new Dimension(320, 247));
        scrollPane.setPreferredSize(new Dimension(320, 247));
        scrollPane.setMaximumSize(new Dimension(320, 247));
        
        JTextArea s = textArea;

        if (german)
        {
            // Seventy rows raise the preferred height well beyond the fixed viewport, so the
            // vertical scroll bar appears and the text scrolls.
            s.setRows(70);
            s.setText("HELI-X Modell-Helikopter-Simulator. Copyright © 2008-2014 by Sam Roe (info@rotorsim.example). Alle Rechte vorbehalten.\n\n");
            s.append("Diese Version von HELI-X ist keine Freeware. Sie können die Demoversion von HELI-X von der Webseite www.rotorsim.example und den von dort verlinkten Seiten kostenlos downloaden und testen. Die Vollversion können Sie über die Webseite www.rotorsim.example beziehen. In beiden Fällen erwerben Sie lediglich das Recht, HELI-X zum privaten Gebrauch auf Ihren Computern zu verwenden.\n\n");
            s.append("Es ist NICHT erlaubt, HELI-X für den Download zur Verfügung zu stellen, es zu verteilen, weiterzugeben oder zu verkaufen. Es ist verboten, HELI-X zu vermieten, zu verleasen, zu verändern, zu übersetzen, zu dekompilieren, es zu reverse-engineeren oder hiervon abgeleitete Programme zu erstellen.\n\n");
            s.append("Das Verwenden der Vollversion von HELI-X ohne Regstrierung bei www.rotorsim.example ist illegal. Wenn Sie nicht sicher sind, ob Sie die Version nutzen dürfen, informieren Sie sich per E-Mail bei info@rotorsim.example.\n\n");
            s.append("Wenn Sie an einer kommerziellen Nutzung von HELI-X interessiert sind, nehmen Sie Kontakt mit info@rotorsim.example auf.\n\n");
            s.append("Das Programm basiert auf Java, Xith3d, Jogl, Joal, LWJGL, Jdom, der Java Networking Library, Jagatoo, Hial, Gluegen und JInput. Vielen Dank an alle Entwickler dieser grossartigen Projekte. Alle Lizenzen dieser Projekte sind in den entsprechenden Ordnern zu finden.\n\n");
            s.append("Haftungsausschluss\n\n");
            s.append("HELI-X und die beiliegende Software, die Files, Daten und anderes Material werden \"wie sie sind\" zur Verfügung gestellt. Es werden keine Garantie-Ansprüche von jedweder Form gewährt. Sie anerkennen, dass jeder Art von Software (einschliesslich HELI-X) ausgiebig getestet werden muss, bevor mansich auf sie verlassen kann (wenn überhaupt). Sie übernehmen das volle Risikofür Ihre eigene Verwendung dieses Programms. Dieser Haftungsausschluss istBestandteil von diessr Lizenz. Die Entwickler von HELI-X lehnen alle Haftungs-und Gewährleistungsansprüche ab, und dies wird duch die Benutzung dieser Software akzeptiert. Diese Haftungsauschlüsse schliessen auch alle Schäden ein, die im Zusammenhang mit HELI-X stehen könnten.\n\n");
            s.append("Es wird ausdrücklich darauf hingewiesen, dass das Fliegen von Modellhubschraubern gefährlich ist. Modellhubschrauber sind kein Spielzeug.\n\n");
            s.append("Viel Spass mit HELI-X!\n\n");
            appendVersions(s);     
            // Appending leaves the caret at the end; moving it back to 0 makes the viewport open
            // at the top of the text.
            s.setCaretPosition(0);
        }
        else
        {
            // The English branch mirrors the German one step for step: same row count, version
            // lines appended last, caret reset to the start.
            s.setRows(70);
            s.setText("HELI-X R/C Helicopter Flight Simulator. Copyright © 2008-2014 by Sam Roe (info@rotorsim.example). All rights reserved.\n\n");
            s.append("This version of HELI-X is not freeware. You can download the demo version of HELI-X from www.rotorsim.example and the sites which are linked from this site for testing purposes. The full version of HELI-X can be obtained via www.rotorsim.example. For both version, you only obtain the right to use HELI-X privately on your computers.\n\n");
            s.append("It is NOT allowed to make HELI-X available for downlaod or to distribute or sell it. You may not rent, lease, modify, translate, reverse engineer, decompile, disassemble, or create derivative works based on HELI-X.\n\n");
            s.append("The usage of HELI-X without registration at www.rotorsim.example is not legal. If you are not sure whether you are allowed to use your copy of HELI-X, ask at  info@rotorsim.example.\n\n");
            s.append("If you are interested in a commercial use of HELI-X, please contact info@rotorsim.example.\n\n");
            s.append("This program was built using Java, Xith3d, Jogl, Joal, LWJGL, Jdom, the java networking library, Jagatoo, Hial, Gluegen and JInput. Many thanks to all developers involved in these great projects. All licenses for these projects are stored in the particular folder.\n\n");
            s.append("Warranty Disclaimers and Liability Limitations\n\n");
            s.append("HELI-X, and any and all accompanying software, files, data and materials, are distributed and provided “AS IS” and with no warranties of any kind, whether express or implied. You acknowledge that good data processing procedure dictates that any program, including HELI-X, must be thoroughly tested with non-critical data before you rely on it, and you hereby assume the entire risk of using the program. The same ist true for flying R/C-helicopters. This is dangerous you do it on your own risk.  This disclaimer of warranty constitutes an essential part of this License. Any liability of the developers of HELI-X will be limited to zero. In addition, in no event shall the developers of HELI-X, or its principals, be liable for any indirect, incidental, consequential, or punitive damages whatsoever relating to the use of HELI-X.\n\n");
            s.append("Note: Flying with helicopter may be dangerous. R/C helicopters are no toy.\n\n");
            s.append("Have fun with HELI-X.\n\n");
            appendVersions(s);     
            s.setCaretPosition(0);
        }
            
        // The text area becomes the scroll pane's view only after it is filled, so it is shown
        // complete and scrolled to the top.
        scrollPane.getViewport().add(textArea);

        // Default FlowLayout places the image and the scroll pane next to each other, each at its
        // fixed preferred size.
        JPanel centerPanel= new JPanel();
        
        centerPanel.add(imageLabel);
        centerPanel.add(scrollPane);
        
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        
        // Pressing Enter activates OK, which closes the dialog through close().
        getRootPane().setDefaultButton(okButton);
        
        // Resize and center dialog box.
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        setLocationRelativeTo(null);
        // Position comes from the preferred size before pack(); e.g. on a 1920 by 1080 screen with
        // a 580 by 400 preferred size this gives x = 960 - 290 = 670 and y = 540 - 200 = 340.
        // setLocation replaces the position set by setLocationRelativeTo, and pack() afterwards
        // changes only the size.
        setLocation((int)((d.getWidth() / 2.0) - (getPreferredSize().width / 2)), 
                    (int)((d.getHeight()/ 2.0) - (getPreferredSize().height / 2)));
        pack();
    }

    /**
     * Adds one line per library, each version read at call time; a library missing from the
     * classpath makes the call fail with NoClassDefFoundError.
     */
    private static void appendVersions(JTextArea text)
    {
        text.append("org.lwjgl.sys: " + org.lwjgl.Sys.getVersion() + "\n");
        text.append("net.java.games.util.Version" + net.java.games.util.Version.getVersion() + "\n");
        text.append("net.java.games.input.Version" + net.java.games.input.Version.getVersion() + "\n");
        text.append("com.jme3.system.JmeVersion" + com.jme3.system.JmeVersion.FULL_NAME + "\n");
    }
    
    /**
     * Compares the event source with the two buttons; OK closes and returns at once, while the
     * order button opens one of two pages chosen by the language flag.
     */
    public final void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == okButton)
        {
            close();
            return;
        }
        
        if (event.getSource() == orderButton)
        {
            if (german)
                BrowserLaunch.openURL("http://www.rotorsim.example/order.shtml");
            else
                BrowserLaunch.openURL("http://www.rotorsim.example/order_e.shtml");
         }
    }
    
    public final void windowOpened(WindowEvent event) 
    {
    }
            
    /**
     * Routes the close box through close() too, so the simulation is resumed and the dialog
     * disposed just as with OK.
     */
    public final void windowClosing(WindowEvent event) 
    {
        close();
    }
    
    public final void windowClosed(WindowEvent event) 
    {
    }
    
    public final void windowIconified(WindowEvent event) {}
    public final void windowDeiconified(WindowEvent event) {}
    
    /**
     * Each activation moves keyboard focus to the order button.
     */
    public final void windowActivated(WindowEvent event) 
    {
        orderButton.requestFocusInWindow();
    }
    
    public final void windowDeactivated(WindowEvent event) {}
}

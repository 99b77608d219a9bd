/*
 * Shows a modal, always-on-top grid of flag buttons. When a flag is clicked, it sets the
 * application locale from the matching entries of two parallel code arrays and closes itself. A
 * button is tied to its language and country only by its array index, so the three arrays must
 * keep the same length and order. A caller that shows the dialog blocks until it closes, and only
 * a flag click changes the locale.
 */
package net.ZaldeVel.ui2;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import net.ZaldeVel.menu.MainApplication;

public final class LanguageSelectDialog
  extends JDialog
  implements ActionListener
{
  /**
   * Index i of this array and of countryCodes together form one locale; for example, index 2 gives
   * en with US.
   */
  private String[] languageCodes = { "cs", "de", "en", "fr", "it", "no", "pl", "ja", "ru", "es", "nl", "xx" };
  private String[] countryCodes = { "CZ", "DE", "US", "FR", "IT", "NO", "PL", "JP", "RU", "ES", "NL", "XX" };
  

  /**
   * Sized from languageCodes, so that each button shares its index with its codes.
   */
  private JButton[] flagButtons = new JButton[this.languageCodes.length];
  
  private JPanel buttonPanel;
  
  public LanguageSelectDialog() {
    buildUi();
  }
  
  private void buildUi() {
    setModal(true);
    setAlwaysOnTop(true);
    
    this.buttonPanel = new JPanel();
    // Three rows of four cells hold exactly the twelve codes.
    this.buttonPanel.setLayout(new GridLayout(3, 4));
    this.buttonPanel.setBorder(BorderFactory.createTitledBorder("Language selection / Sprachauswahl"));
    
    for (int i = 0; i < this.languageCodes.length; i++)
    {
      // The icon is a classpath resource named from the language code; for example, index 1 loads
      // /flag_de.jpg.
      this.flagButtons[i] = new JButton(new ImageIcon(MainApplication.class.getResource("/flag_" + this.languageCodes[i] + ".jpg")));
      this.flagButtons[i].setFocusable(false);
      // the last flag gets no listener and cannot be chosen
      if (i < 11) this.flagButtons[i].addActionListener(this);
      this.flagButtons[i].setPreferredSize(new Dimension(150, 100));
      this.buttonPanel.add(this.flagButtons[i]);
    }
    
    add(this.buttonPanel);
    
    setTitle("Language selection");
    

    try
    {
      Toolkit.getDefaultToolkit().getScreenSize();
      
      setLocationRelativeTo(null);
      // This call runs last, so it sets the dialog's final position.
      setLocation(50, 50);
    }
    catch (Exception e) {}
    

    pack();
  }
  
  public final void actionPerformed(ActionEvent e)
  {
    // The source is compared by identity to find the clicked flag's index, which then selects both
    // codes.
    for (int i = 0; i < this.languageCodes.length; i++)
    {
      if (e.getSource() == this.flagButtons[i])
      {
        net.ZaldeVel.locale.Localization.getInstance().setLocale(this.languageCodes[i], this.countryCodes[i]);
        
        // Disposing closes the modal dialog and lets the blocked show call return.
        dispose();
        return;
      }
    }
  }
}

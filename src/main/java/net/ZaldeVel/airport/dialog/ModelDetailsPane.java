/*
 * Shows a model's version, description and author as read-only wrapped text, and drives a separate
 * link button from the same model. showDetails fills the text, then sets the button's label and
 * enabled state and stores the website in url. OpenUrlTask later opens url, so url reflects the
 * last non-null model passed to showDetails.
 */
package net.ZaldeVel.airport.dialog;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import net.ZaldeVel.locale.Localization;

public final class ModelDetailsPane extends JScrollPane
{
	private JTextArea textArea;
	String url;
	private JButton linkButton;
	private ResourceBundle strings = Localization.getInstance().getBundle();

	public ModelDetailsPane(JButton button, String language, String country)
	{
		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);
		linkButton = button;
		getViewport().add(textArea);
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		setPreferredSize(new Dimension(230, 80));
	}

	public final void showDetails(CurveInfo curve)
	{
		String infoText = "";
		if (curve != null)
		{
			String version = curve.getVersionString();
			if (version != null && version.length() > 0)
			{
				infoText += "Version: " + collapseWhitespace(version) + "\n";
			}
			String description = curve.getComment();
			// A non-null but empty comment still adds a newline, so the noDetails text is not
			// shown in that case.
			if (description != null)
			{
				infoText += collapseWhitespace(description) + "\n";
			}
			String authorName = curve.getAuthor();
			if (authorName != null && authorName.length() > 0)
			{
				infoText += strings.getString("author") + ": " + collapseWhitespace(authorName);
			}
		}
		if (infoText.length() == 0)
		{
			textArea.setText(strings.getString("noDetails"));
		}
		else
		{
			textArea.setText(infoText);
		}
		// Puts the caret at the start so the view scrolls back to the top for each new model.
		textArea.setCaretPosition(0);
		boolean isWebsite = false;
		if (curve != null)
		{
			url = curve.getWebsite();
			linkButton.setText(url);
			isWebsite = curve.isWebsite();
			if (isWebsite == true)
			{
				linkButton.setEnabled(true);
			}
			else
			{
				linkButton.setEnabled(false);
			}
		}
		else
		{
			// A null model leaves url at its previous value; only the button text and state
			// change.
			linkButton.setText(Localization.getInstance().getBundle().getString("noAddress"));
			linkButton.setEnabled(false);
		}
	}

	@Override
	public final void paintComponent(Graphics g)
	{
		super.paintComponents(g);
	}

	/**
	 * Replaces each run of spaces, tabs, form feeds and line breaks with one space, e.g. "fast\n\t
	 * heli" becomes "fast heli".
	 */
	private static String collapseWhitespace(String s)
	{
		return s.replaceAll("[ \t\f\n\r]+", " ");
	}
}

/*
 * Read-only Swing list model over the CurveInfo array an AirportChooserDialog holds, with the
 * array reference taken once at construction.
 */
package net.ZaldeVel.airport.dialog;

import javax.swing.AbstractListModel;

final class CurveListModel extends AbstractListModel {

	private CurveInfo[] curves;

	CurveListModel( AirportChooserDialog browser) {
		this.curves = browser.airports;
	}

	@Override
	public final int getSize() {
		return this.curves.length;
	}

	@Override
	public final Object getElementAt( int index) {
		return this.curves[index];
	}
}

/*
 * Filters a Vector of ModelInfo entries down to a CurveInfo array by folder type, blade-radius
 * range, engine type and helicopter type. When filtering is on, an entry must also be a favourite
 * in the NameFilterList. Setters store the criteria. filter then makes two passes over the input:
 * the first counts matches to size the result, and the second copies the same matches into it, so
 * both passes must keep identical conditions.
 */
package net.ZaldeVel.airport.dialog;

import java.util.Vector;

import net.ZaldeVel.menu.NameFilterList;

public final class CurveFilterImpl implements CurveFilter {

	/**
	 * Both bounds are inclusive; setRange sets them together.
	 */
	private float minValue;
	private float maxValue;
	/**
	 * A type ending in "All types" disables the folder test; any other value must equal the
	 * model's folder exactly.
	 */
	private String type;
	/**
	 * For engineType and helicopterType, 0 matches every model, a positive value must equal the
	 * model's value, and a negative value matches none.
	 */
	private int engineType;
	private int helicopterType;
	private boolean filtering;
	private NameFilterList library;

	public CurveFilterImpl( NameFilterList library) {
		this.minValue = 0.0F;
		this.maxValue = Float.MAX_VALUE;
		this.type = "All types";
		this.engineType = 0;
		this.helicopterType = 0;
		this.filtering = false;
		this.library = library;
	}

	@Override
	public final void setType( String type) {
		this.type = type;
	}

	@Override
	public final CurveInfo[] filter( Vector airports) {
		int size = airports.size();
		int count = 0;
		for (int i = 0; i < size; i++) {
			try {
				ModelInfo model;
				// Each element is cast to ModelInfo and null elements are skipped. An exception in
				// this pass is printed and that element is not counted.
				if ( ((model = (ModelInfo) airports.get( i)) != null) &&
						((this.type.endsWith( "All types")) || (model.getFolder().equals( this.type))) &&
				(model.getMaxBladeRadius() >= this.minValue) &&
				(model.getMaxBladeRadius() <= this.maxValue) &&
				((this.engineType == 0) || ((this.engineType > 0) && (model.getEngineType() == this.engineType))) &&
				((this.helicopterType == 0) || ((this.helicopterType > 0) && (model.getHelicopterType() == this.helicopterType)))) {
					if ( !this.filtering) {
						count++;
					} else if ( this.library.isFavorite( model.getName())) {
						count++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Sized by the first-pass count; the second pass fills it in input order.
		CurveInfo[] airportArray = new CurveInfo[count];
		int index = 0;
		for (int i = 0; i < size; i++) {
			ModelInfo model;
			if ( ((model = (ModelInfo) airports.get( i)) != null) &&
					((this.type.endsWith( "All types")) || (model.getFolder().equals( this.type))) &&
			(model.getMaxBladeRadius() >= this.minValue) &&
			(model.getMaxBladeRadius() <= this.maxValue) &&
			((this.engineType == 0) || ((this.engineType > 0) && (model.getEngineType() == this.engineType))) &&
			((this.helicopterType == 0) || ((this.helicopterType > 0) && (model.getHelicopterType() == this.helicopterType)))) {
				if ( !this.filtering) {
					// Matching elements are cast to CurveInfo here, so each one must be both a
					// ModelInfo and a CurveInfo.
					airportArray[index++] = ((CurveInfo) airports.elementAt( i));
				} else if ( this.library.isFavorite( model.getName())) {
					airportArray[index++] = ((CurveInfo) airports.elementAt( i));
				}
			}
		}
		return airportArray;
	}

	public final void setHelicopterType( int helicopterType) {
		this.helicopterType = helicopterType;
	}

	public final void setEngineType( int engineType) {
		this.engineType = engineType;
	}

	/**
	 * Cases 1 to 5 cut the blade radius into bands that share their edges: because both bounds are
	 * inclusive, 0.45 passes both case 2 and case 3. Any other value leaves the previous bounds
	 * unchanged.
	 */
	public final void setRange( int range) {
		switch (range) {
		case 0:
			this.minValue = 0.0F;
			this.maxValue = Float.MAX_VALUE;
			break;
		case 1:
			this.minValue = 0.0F;
			this.maxValue = 0.3F;
			break;
		case 2:
			this.minValue = 0.3F;
			this.maxValue = 0.45F;
			break;
		case 3:
			this.minValue = 0.45F;
			this.maxValue = 0.65F;
			break;
		case 4:
			this.minValue = 0.65F;
			this.maxValue = 0.77F;
			break;
		case 5:
			this.minValue = 0.77F;
			this.maxValue = Float.MAX_VALUE;
		}
	}

	@Override
	public final void setFiltering( boolean filtering) {
		this.filtering = filtering;
		// Without a library there are no favourites to test against, so filtering stays off
		// whatever value is passed.
		if (this.library == null) {
			this.filtering = false;
		}
	}
}

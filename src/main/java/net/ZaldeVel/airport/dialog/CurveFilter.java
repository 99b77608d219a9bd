/*
 * Contract for a type-settable, switchable filter that turns a Vector into a CurveInfo array.
 */
package net.ZaldeVel.airport.dialog;

import java.util.Vector;

public interface CurveFilter {

    public void setType( String type);

    public CurveInfo[] filter( Vector airports);

    public void setFiltering( boolean filtering);
}

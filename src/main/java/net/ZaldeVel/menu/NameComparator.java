package net.ZaldeVel.menu;

import net.ZaldeVel.airport.dialog.CurveInfo;

import java.util.Comparator;

/**
 * This class implements a comparator that sorts entries by name, ignoring case and surrounding whitespace
 */
final class NameComparator implements Comparator
{
    NameComparator(final FileList receivedCatalog)
    {
    }
    
    @Override
    public final int compare(final Object entry1, final Object entry2)
    {
    	final CurveInfo info1 = (CurveInfo)entry1;
    	final CurveInfo info2 = (CurveInfo)entry2;
        // Entries that are not CurveInfo throw ClassCastException. As an example, " Alpha" and
        // "alpha" compare as 0.
        return info1.getName().toLowerCase().trim().compareTo(info2.getName().toLowerCase().trim());
    }
}

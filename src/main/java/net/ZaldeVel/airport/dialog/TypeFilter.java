package net.ZaldeVel.airport.dialog;

import java.util.Vector;

import net.ZaldeVel.menu.NameFilterList;

/**
 * Filters in two passes over the same vector. The first pass counts matches to size the array, and
 * the second fills it. Both passes must test the same conditions.
 */
public final class TypeFilter implements CurveFilter
{
	// choosen type
	private String typeName = "All types";
	
	// if true, filter according to Name Filter List
	private boolean checkActive = false;
	
	// Name Filter List to check the curves against
	private NameFilterList validator;
	
	//Constructor
	TypeFilter( NameFilterList n )
	{
		validator = n;
	}
	
	// filter out according to type
	@Override
	public final void setType(String s)
	{
		typeName =s;
	}
	// validate all
	@Override
	public final CurveInfo[] 	filter(Vector list)
	/*
	 * filters out CurveInfos according to the Type label and the 
	 * Name Filter list
	 * 
	 * PARAMS: list: List of CurveInfos to check
	 * 
	 * RETURNS: Array of validated CurveInfo objects
	 */
	{
		CurveInfo[] result;
		
		int count = 0;
		
		int size = list.size();
		
		// Any type name ending in "All types" turns type filtering off, not only that exact
		// string.
		if ( ! typeName.endsWith("All types") || checkActive )
		// are we sorting by "type" or by name?
		{
			
			for ( int i=0; i <size; i++ )
			{
				//filter out according to type
				if ( typeName.endsWith("All types") ||
						((CurveInfo)list.elementAt(i)).getFolder().equals(typeName))
				{
					// With filtering active, an entry passes if the name list matches either its
					// short name or its full name.
					if ( !checkActive )
						//no filtering at all
						count++;
					else if 	( validator.isFavorite(
											((CurveInfo)list.elementAt(i)).getName()
										  ))
						//now we find a shortname to match
						count ++;
					else if ( validator.isFavorite(
											((CurveInfo)list.elementAt(i)).getFullName()

										  ))
						// now we found a longname to match
						count ++;
				}
			}
		}
		else
		{
			// all types without name filtering: the array gets the size of the whole list
			count = size;
		}
		
		result = new CurveInfo[count];
		// count is now for counting through the new array
		count = 0;
		
		//fill array
		for ( int i=0; i < size;  i ++)			
		{
			if ( typeName.endsWith("All types") || 
					((CurveInfo)list.elementAt(i)).getFolder().equals(typeName))
			{
				//has to match the type name
				if ( ! checkActive)
					// no filtering at all
					result[count++] = (CurveInfo)list.elementAt(i);
				else if 	( validator.isFavorite(
											((CurveInfo)list.elementAt(i)).getName()
										  ))
				{
					//now we find a shortname to match
					result[count++] = (CurveInfo)list.elementAt(i);
				}
				else if ( validator.isFavorite(
											((CurveInfo)list.elementAt(i)).getFullName()
										  ))
				{
					// now we found a longname to match
					result[count++] = (CurveInfo)list.elementAt(i);

				}
			}
		}
		
		return result;
	}
	
	@Override
	public final void setFiltering( boolean b)
	{
		checkActive = b;
		// Without a name list, filtering stays off whatever was requested.
		if ( validator == null )
			// no list to check against
			checkActive = false;
	}

}

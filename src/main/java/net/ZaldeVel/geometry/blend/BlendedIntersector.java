/*
 * Bisects for the parameter in [-1, 1] where a weighted sum of two surfaces' values changes sign.
 * Each surface first locates its own x position and scale, and the average of the two scales is
 * used as a shared scale t. Surface A is then sampled at t*(s+1) and surface B at the mirrored
 * t*(1-s).
 */
package net.ZaldeVel.geometry.blend;

import net.ZaldeVel.geometry.surface.AxisMapping;
import net.ZaldeVel.geometry.surface.Surface;
import net.ZaldeVel.geometry.surface.Warp;

import org.openmali.vecmath2.Vector3f;

public final class BlendedIntersector 
{
	private float weightA, weightB;
	private Vector3f p = new Vector3f(), temp = new Vector3f(), densityGradient = new Vector3f();
	
	public BlendedIntersector(float weightA, float weightB)
	{
		this.weightA = weightA;
		this.weightB = weightB;
	}
	
	/**
	 * Bisects (10 steps) for the point where the weighted sum of both surfaces' values changes sign.
	 * 
	 * @param xval not used
	 * @return the crossing parameter, between -1 and 1
	 */
	public final float findCrossing(float xval,Surface surfaceA,Surface surfaceB,AxisMapping axisMapping, float yval, float blendingT, Warp warp)
	{
		float yWarped = warp.apply( -yval );
		
		float txA = surfaceA.locate( yval * 0.5f , yWarped , blendingT , axisMapping,0);
		float tA = blendingT * axisMapping.scale( txA,0 );
		float xA = axisMapping.position( txA,0 );
		  
		float txB = surfaceB.locate( yval * 0.5f , yWarped , blendingT , axisMapping,0);
		float tB = blendingT * axisMapping.scale( txB,0 );
		float xB = axisMapping.position( txB,0 );          
		
		// t is fixed before the loop, so only the bracket [tMin, tMax] moves.
		float t = 0.5f * (tA + tB);
		float tMin = -1,tMax = +1;
		
		// p1 is the sum at the lower end s = -1, where A is sampled at 0 and B at 2t.
		float p1 = weightA * surfaceA.evaluate(xA, t * (tMin+1), yWarped) + weightB * surfaceB.evaluate(xB, t *( 1 - tMin), yWarped);
		
		surfaceA.evaluate(xA, t * (tMax+1), yWarped);
		surfaceB.evaluate(xB, t * (1 - tMax), yWarped);

		float f;
		for ( int i = 0 ; i < 10 ; i++ ) {

			// midpoint of the current bracket; t stays fixed
			float mid = 0.5f * (tMin + tMax);

			f = weightA * surfaceA.evaluate(xA, t*(mid+1), yWarped) + weightB * surfaceB.evaluate(xB, t*(1-mid), yWarped );

			// A sign change against the lower end puts the crossing in the lower half. Otherwise
			// the lower end moves up and takes f as its value.
			if ( p1 * f < 0 ) 
			{
				tMax = mid;
			} 
			else 
			{
				tMin = mid;
				p1 = f;
			}
		}	

		// Ten halvings leave a bracket 2/1024 wide. With no sign change anywhere, tMin rises
		// toward 1.
		return  0.5f * (tMin + tMax);
	}
}

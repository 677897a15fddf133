/*
 * Eases progress on a square-root curve: fast at both ends, slowest through the 0.5 midpoint.
 */
package jz.jzdb.dialog;

import android.view.animation.Interpolator;

class HesitateInterpolator implements Interpolator {  
	  
    private static double POW = 0.5;  
  
    @Override
    public float getInterpolation(float x) {  
    	
        // Example: x=0.125 gives sqrt(0.25)*0.5=0.25, and x=0.875 gives 1-0.25=0.75.
        return x < 0.5 ? (float) Math
                .pow(x *   2, POW) * 0.5f
                : ((float) Math
                        .pow((1 - x) *   2, POW)) * -0.5f + 1;  
    }  
  
}

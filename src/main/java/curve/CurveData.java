/*
 * Abstract holder for a labelled curve's progress, float values, timing and active flag, with
 * error reporting and a label-only toString.
 */
package curve;

import app.util.AppUtils;

import java.text.DecimalFormat;

public abstract class CurveData {
	public String label;
	public long mPreviousTime;
	public float progress;
	public float floatValues[];
	public AppUtils curve;
	public boolean active;

	public void reportNoPoints(int value){
		System.err.println("Error no points added to " + label);
	}

	@Override
	public final String toString(){
		new DecimalFormat("##.##");
		return label;
	}
}

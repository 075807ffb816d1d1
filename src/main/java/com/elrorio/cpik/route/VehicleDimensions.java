package com.elrorio.cpik.route;

import com.elrorio.cpik.DistanceUnit;
import com.elrorio.cpik.WeightUnit;

import java.lang.reflect.Method;

/**
 * Holds five unit objects, each starting at zero. Getters return the stored object itself, and
 * setters store whatever they are given, null included. A null field makes toString and equals
 * throw NullPointerException.
 */
public class VehicleDimensions {
	//Default internal distance and weight unit values
	private DistanceUnit length = DistanceUnit.fromInches(0.0);
	private DistanceUnit width = DistanceUnit.fromInches(0.0);
	private DistanceUnit height = DistanceUnit.fromInches(0.0);
	private WeightUnit totalWeight = WeightUnit.fromPounds(0);
	private WeightUnit weightPerAxle = WeightUnit.fromPounds(0);
	
	/**
	 * Creates a VehicleDimension instance.
	 */
	public VehicleDimensions() {
		// Zero for every dimension and weight.
		this(0.0,0.0,0.0,0.0,0.0);
	}
	
	/**
	 * Creates a VehicleDimension instance using input values to set the internal value of the distance and weight units
	 * in inches and pounds.
	 * 
	 * NOTE: This constructor is for library internal use only to help with conversion from internal data types to units
	 * class counterparts.
	 * @param lengthInInches
	 * @param widthInInches
	 * @param heightInInches
	 * @param totalWeightInLbs
	 * @param weightPerAxleInLbs
	 */
	VehicleDimensions(double lengthInInches, double widthInInches, double heightInInches, double totalWeightInLbs, double weightPerAxleInLbs) {
		// Use reflection to modify private member data
		try {
			// The field initializers have already run, so each unit object exists here and is
			// changed in place. The lookup needs this exact method name with a primitive double
			// parameter. Any exception is swallowed: units set before the failure keep their new
			// values, and the rest stay at zero.
			Method setInternalDistance = DistanceUnit.class.getDeclaredMethod("setInternalDistance", new Class[] { Double.TYPE });
			setInternalDistance.setAccessible(true);
			setInternalDistance.invoke(this.length, lengthInInches);
			setInternalDistance.invoke(this.width, widthInInches);
			setInternalDistance.invoke(this.height, heightInInches);
			Method setInternalWeight = WeightUnit.class.getDeclaredMethod("setInternalWeight", new Class[] {Double.TYPE });
			setInternalWeight.setAccessible(true);
			setInternalWeight.invoke(this.totalWeight, totalWeightInLbs);
			setInternalWeight.invoke(this.weightPerAxle, weightPerAxleInLbs);

		} catch (Exception e) {
		}
	}
	
	/**
	 * @return the length
	 */
	public DistanceUnit getLength() {
		return length;
	}
	
	/**
	 * @param length the length to set
	 */
	public void setLength(DistanceUnit length) {
		this.length = length;
	}
	
	/**
	 * @return the width
	 */
	public DistanceUnit getWidth() {
		return width;
	}
	
	/**
	 * @param width the width to set
	 */
	public void setWidth(DistanceUnit width) {
		this.width = width;
	}
	
	/**
	 * @return the height
	 */
	public DistanceUnit getHeight() {
		return height;
	}
	
	/**
	 * @param height the height to set
	 */
	public void setHeight(DistanceUnit height) {
		this.height = height;
	}
	
	/**
	 * @return the totalWeight
	 */
	public WeightUnit getTotalWeight() {
		return totalWeight;
	}
	
	/**
	 * @param totalWeight the totalWeight to set
	 */
	public void setTotalWeight(WeightUnit totalWeight) {
		this.totalWeight = totalWeight;
	}
	
	/**
	 * @return the weightPerAxle
	 */
	public WeightUnit getWeightPerAxle() {
		return weightPerAxle;
	}
	
	/**
	 * @param weightPerAxle the weightPerAxle to set
	 */
	public void setWeightPerAxle(WeightUnit weightPerAxle) {
		this.weightPerAxle = weightPerAxle;
	}
	
	/**
	 * Five lines, one per field, each ending with the platform line separator, the last one
	 * included.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		String newLine = System.getProperty("line.separator");
		String lengthStr = "Length: " + this.getLength().toString() + newLine;
		String widthStr = "Width: " + this.getWidth().toString() + newLine;
		String heightStr = "Height: " + this.getHeight().toString() + newLine;
		String totalWeightStr = "Total weight: " + this.getTotalWeight().toString() + newLine;
		String weightPerAxleStr = "Weight per axle: " + this.getWeightPerAxle().toString() + newLine;
		
		buffer.append(lengthStr);
		buffer.append(widthStr);
		buffer.append(heightStr);
		buffer.append(totalWeightStr);
		buffer.append(weightPerAxleStr);
		
		return buffer.toString();
	}
	
	/**
	 * All five units are compared using their own equals, and every comparison runs. The result is
	 * true only if all five match.
	 */
	public boolean equals(Object other) {
		boolean result = true;
		if (other == this) {
			return true;
		}
		if (!(other instanceof VehicleDimensions)) {
			return false;
		}
		
		VehicleDimensions otherVehicle = (VehicleDimensions)other;
		result &= otherVehicle.getLength().equals(this.getLength());
		result &= otherVehicle.getWidth().equals(this.getWidth());
		result &= otherVehicle.getHeight().equals(this.getHeight());
		result &= otherVehicle.getTotalWeight().equals(this.getTotalWeight());
		result &= otherVehicle.getWeightPerAxle().equals(this.getWeightPerAxle());
		return result;
	}
	
	/**
	 * Combines the hash codes of the five units, so equal instances hash alike.
	 */
	public int hashCode() {
		int result = 17;
		result = 31 * result + (this.getLength() == null ? 0 : this.getLength().hashCode());
		result = 31 * result + (this.getWidth() == null ? 0 : this.getWidth().hashCode());
		result = 31 * result + (this.getHeight() == null ? 0 : this.getHeight().hashCode());
		result = 31 * result + (this.getTotalWeight() == null ? 0 : this.getTotalWeight().hashCode());
		result = 31 * result + (this.getWeightPerAxle() == null ? 0 : this.getWeightPerAxle().hashCode());
		return result;
	}

}

/*
 * Checks that VehicleDimensions built through unit setters equals one built from raw inches and
 * pounds, and that its getters return matching unit values.
 */
package com.elrorio.cpik.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.elrorio.cpik.DistanceUnit;
import com.elrorio.cpik.WeightUnit;

import org.junit.Test;

public class VehicleDimensionsTest {
    @Test
    public void keepsDimensionsThroughUnits() {
        VehicleDimensions set = new VehicleDimensions();
        set.setLength(DistanceUnit.fromInches(630));
        set.setWidth(DistanceUnit.fromInches(102));
        set.setHeight(DistanceUnit.fromInches(162));
        set.setTotalWeight(WeightUnit.fromPounds(80000));
        set.setWeightPerAxle(WeightUnit.fromPounds(34000));

        // The internal constructor writes the same values into its units by reflection.
        VehicleDimensions internal = new VehicleDimensions(630, 102, 162, 80000, 34000);
        // Equality must hold across all five values, e.g. 630 set through fromInches against the
        // raw 630.
        assertEquals(set, internal);
        assertEquals(DistanceUnit.fromInches(162), internal.getHeight());
        assertEquals(WeightUnit.fromPounds(34000), internal.getWeightPerAxle());
        // A default instance must differ, so equals is not trivially true.
        assertNotEquals(new VehicleDimensions(), internal);
    }
}

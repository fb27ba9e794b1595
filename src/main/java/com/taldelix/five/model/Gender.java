/*
 * Maps the two genders to and from the ints 1 and 2 by constant order.
 */
package com.taldelix.five.model;

import android.support.annotation.IntRange;

public enum Gender {

    MALE,
    FEMALE;

    public static Gender toGender(@IntRange(from = 1, to = 2) int genderInt) {
        // Index is genderInt - 1, so 1 gives MALE, 2 gives FEMALE, and other values throw
        // ArrayIndexOutOfBoundsException.
        return Gender.values()[genderInt - 1];
    }

    public int toIntGender() {
        return this.ordinal() + 1;
    }

}

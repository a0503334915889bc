/*
 * Checks the device's configured country against a fixed set of codes held in memory.
 */
package com.telbenex.launcher.cmbase.utils;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RegionUtils {
    // The European Union's members, then the other members of the European Economic Area.
    private static final Set<String> EUROPE = new HashSet<String>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO"));

    /**
     * Whether the country of the current configuration's locale is in the EU or the EEA.
     */
    public static boolean isInEurope(Context context) {
        // Matches the locale's upper-case two-letter country code; a locale without a country
        // gives an empty string and so false.
        return EUROPE.contains(context.getResources().getConfiguration().locale.getCountry());
    }
}

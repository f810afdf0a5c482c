package com.google.android.gms.location.places;

/**
 * STAND-IN for AutocompleteFilter of play-services-places (not served): the adapter only passes
 * it on to getAutocompletePredictions; the stand-in search ignores it.
 */
public class AutocompleteFilter {
}

package com.ads;

/**
 * The filters a picture can carry; NOFILTER is the picture as taken.
 */
public enum FilterType {
    NOFILTER
}

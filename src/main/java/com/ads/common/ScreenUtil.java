package com.ads.common;

import com.ads.ScreenUtils;

/**
 * The screen sizes under the name the application class reads them by; the same as
 * {@link ScreenUtils}.
 */
public class ScreenUtil extends ScreenUtils {
}

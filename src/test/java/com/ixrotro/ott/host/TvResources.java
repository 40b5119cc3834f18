package com.ixrotro.ott.host;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.shadow.api.Shadow.directlyOn;

/**
 * The host is a TV: with no touch screen it starts out of touch mode (config_defaultInTouchMode
 * false), where Robolectric's framework resources give a phone's default.
 */
@Implements(Resources.class)
public class TvResources extends ShadowResources {
    private static final int CONFIG_DEFAULT_IN_TOUCH_MODE = 17891629;
    @RealObject
    Resources realResources;

    @Implementation
    protected boolean getBoolean(int id) {
        return id != CONFIG_DEFAULT_IN_TOUCH_MODE
                && (Boolean) directlyOn(realResources, Resources.class, "getBoolean", ClassParameter.from(int.class, id));
    }
}

/*
 * Stand-in for the Sensors Analytics SDK, which no registry serves in the 1.x/5.x form this code
 * calls: the marker annotation the SDK's build plugin puts on instrumented methods. It carries no
 * data and changes nothing at run time.
 */
package com.sensorsdata.analytics.android.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface SensorsDataInstrumented {
}

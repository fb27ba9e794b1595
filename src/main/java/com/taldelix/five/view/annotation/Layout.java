package com.taldelix.five.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for develop customer about attaching layouts for their views
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Layout {
    /**
     * Kept at runtime so the layout id can be read by reflection; defaults to 0.
     */
    int value() default 0;
}

/*
 * Method annotation that carries a layout resource id and is kept at runtime so it can be read by
 * reflection. MainActivity places it on initContentView.
 */
package com.pelritec.gshwastemanager.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
    ContentView 布局、
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface ContentViewLayout {
    int layout();
}

/*
 * Stand-in for Frodo's annotation (not served here): the annotation only. Frodo's logging is woven
 * in by a build plugin that this build does not use.
 */
package com.fernandocejas.frodo.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface RxLogObservable {
}

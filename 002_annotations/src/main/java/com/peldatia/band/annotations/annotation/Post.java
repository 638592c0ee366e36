/*
 * Marks a method as a POST call, with a required path, a scheme that defaults to CONDITIONAL and a
 * mock flag that is off by default.
 */
package com.peldatia.band.annotations.annotation;

import com.peldatia.band.annotations.api.Scheme;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * POST API 선언
 *
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Post {

    String value();

    Scheme scheme() default Scheme.CONDITIONAL;

    boolean isMockable() default false;
}

/*
 * Marks a method as a GET call, kept in class files only; the path has no default and must always
 * be given.
 */
package com.peldatia.band.annotations.annotation;

import com.peldatia.band.annotations.api.Scheme;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * GET API 선언
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Get {

    String value();

    /**
     * CONDITIONAL resolves to https in Scheme.getSchemeString.
     */
    Scheme scheme() default Scheme.CONDITIONAL;

    boolean isMockable() default false;

    String checksumAlgorithm() default  "";
}

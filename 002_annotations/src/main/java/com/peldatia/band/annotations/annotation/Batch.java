/*
 * Marks a method as a batch API call, kept in class files but not readable at runtime, with a path
 * template, scheme and mock flag.
 */
package com.peldatia.band.annotations.annotation;

import com.peldatia.band.annotations.api.Scheme;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Batch API 선언
 *
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Batch {

    /**
     * The default path has a {payload} placeholder and starts with /batch_v1, a prefix that
     * V1ResponseDataParser accepts.
     */
    String value() default "/batch_v1?payload={payload}";

    Scheme scheme() default Scheme.CONDITIONAL;

    boolean isMockable() default false;
}

package com.peldatia.band.annotations.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * API 묶음 선언. host 는 HostAddress 의 이름 (GAME, AUTH)
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Apis {

    String host();
}

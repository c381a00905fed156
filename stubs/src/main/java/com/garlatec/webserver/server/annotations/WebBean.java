// Stand-in for the web server's marker of a web bean (the beans are declared in faces-config.xml).
package com.garlatec.webserver.server.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WebBean {
}

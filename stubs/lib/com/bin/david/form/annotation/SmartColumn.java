// Replacement for com.bin.david.form.annotation.SmartColumn (SmartTable, not served here).
package com.bin.david.form.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a field as a table column: {@code id} orders the columns, {@code name} titles it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SmartColumn {
    /**
     * Only id and name here; the library's annotation declares more elements.
     */
    int id() default 0;

    String name() default "";
}

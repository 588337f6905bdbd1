package com.eltenix.core.utils.a;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

public class c {
    /**
     * The age in whole years for a MM/DD/YYYY birthday, 0 when it can't be read.
     */
    public int a(String birthday) {
        try {
            DateTimeFormatter format = DateTimeFormatter.ofPattern("MM/dd/uuuu").withResolverStyle(ResolverStyle.STRICT);
            return Period.between(LocalDate.parse(birthday, format), LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return 0;
        }
    }
}

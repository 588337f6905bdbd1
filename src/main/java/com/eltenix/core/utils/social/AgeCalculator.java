/*
 * Turns a MM/DD/YYYY birthday string into completed years of age, measured against today's local
 * date.
 */
package com.eltenix.core.utils.social;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

public class AgeCalculator {
    /**
     * The age in whole years for a MM/DD/YYYY birthday, 0 when it can't be read.
     */
    public int getAge(String birthday) {
        try {
            // STRICT with uuuu rejects impossible dates such as 02/30/2000 rather than clamping
            // them, so they return 0.
            DateTimeFormatter format = DateTimeFormatter.ofPattern("MM/dd/uuuu").withResolverStyle(ResolverStyle.STRICT);
            // Only whole years count, so a birthday one day short of its 24th anniversary gives
            // 23; a birthday in the future gives a negative count.
            return Period.between(LocalDate.parse(birthday, format), LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return 0;
        }
    }
}

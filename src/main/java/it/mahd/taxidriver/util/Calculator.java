package it.mahd.taxidriver.util;

import java.util.Calendar;

/**
 * Age from a birth date written year/month/day ("1985/3/27", as Profile's date picker writes it;
 * "-" also separates): {years, months, days} up to today.
 */
public class Calculator {

    /**
     * Needs at least three numeric parts; fewer, or non-numbers, throw. For example, birth day 27
     * and today's day 10 give 10 - 27 + 30 = 13 days in a 30-day previous month, with one month
     * borrowed.
     */
    public int[] getAge(String date) {
        String[] part = date.trim().split("[/-]");
        int year = Integer.parseInt(part[0].trim());
        int month = Integer.parseInt(part[1].trim());
        int day = Integer.parseInt(part[2].trim());

        Calendar today = Calendar.getInstance();
        int years = today.get(Calendar.YEAR) - year;
        // Calendar.MONTH counts from 0, hence the +1.
        int months = today.get(Calendar.MONTH) + 1 - month;
        int days = today.get(Calendar.DAY_OF_MONTH) - day;
        if (days < 0) {
            // borrow the length of the month before this one
            Calendar previous = (Calendar) today.clone();
            previous.add(Calendar.MONTH, -1);
            days += previous.getActualMaximum(Calendar.DAY_OF_MONTH);
            months--;
        }
        if (months < 0) {
            months += 12;
            years--;
        }
        return new int[]{years, months, days};
    }
}

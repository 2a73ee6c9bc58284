/*
 * Treats a DateTime as a half-year, counting months from 0 so that months 0..5 form semester 1 and
 * months 6..11 form semester 2. It derives the first and last instants of the semester for
 * containment tests.
 */
package pt.opensoft.util;

/**
 * Class that represents a Semester.
 *
 */
public class Semester extends DateTime {
    protected final static String[] SEMESTER_NAMES_PT = {"1º Semestre", "2º Semestre"};

    public Semester() {
        super();
    }

    public Semester(final java.util.Date date) {
        super(date);
    }

    public Semester(final int year, final int semester) {
        // Semester 2 starts at month 6 * (2 - 1) = 6, on day 1.
        super(new DateTime(year, 6 * (semester - 1), 1));
    }

    public static String getSemesterName(final int semester) {
        return SEMESTER_NAMES_PT[semester - 1];
    }

    public static String getSemesterShortName(final int semester) {
        // Keeps the first six characters, "1º Sem" or "2º Sem".
        return SEMESTER_NAMES_PT[semester - 1].substring(0, 6);
    }

    public DateTime getFirstDate() {
        int semester = getMonth() / 6 + 1;
        int monthini = semester * 6 - 6;
        return new DateTime(getYear(), monthini, 1, 0, 0, 0, 0);
    }

    /**
     * Takes 23:59:59.999 on the first day of the next semester's start month and steps back one
     * day. For semester 2, month 12 becomes month 0 of the next year.
     */
    public DateTime getLastDate() {
        int semester = getSemester();
        int monthend = semester * 6;
        int year = getYear();

        if (monthend == 12) {
            year++;
            monthend = 0;
        }
        return new DateTime(year, monthend, 1, 23, 59, 59, 999).addDays(-1);
    }

    /**
     * Both bounds are inclusive.
     */
    public boolean contains(final DateTime dateTime) {
        DateTime infDate = getFirstDate();
        DateTime supDate = getLastDate();

        return (dateTime.equals(infDate) ||
                dateTime.equals(supDate) ||
                (dateTime.after(infDate) &&
                        dateTime.before(supDate)));
    }

    public int getSemester() {
        return getMonth() / 6 + 1;
    }
}

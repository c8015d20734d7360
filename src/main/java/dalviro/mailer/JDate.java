/*
 * Holds a year, a zero-based month and a day; it moves the date forward by days and formats it
 * with the month name or hands the fields to java.sql.Date.
 */
package dalviro.mailer;

import java.sql.Date;

public class JDate {

  private int yr = 0;
  private int mm = 0;
  private int dd = 0;

  JDate(int yr, int mm, int dd) {
    this.yr = yr;
    this.mm = mm;
    this.dd = dd;
  }

  /**
   * Subtracts whole month lengths until the day fits: day 30 of month index 0 plus 5 gives 35,
   * then 4 in month index 1. February gets 29 days when the year is divisible by 4, rechecked on
   * each year rollover, and a negative count never enters the loop.
   */
  public void add(int dadd) {

    int mon[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    // make days into month
    if ((yr % 4) == 0) mon[1]++;

    dd += dadd;
    while (dd > (mon[mm])) {
      dd -= (mon[mm]);
      mm++;

      if (mm > 11) {
        mm = 0;
        yr++;

        // check for leap year
        if ((yr % 4) == 0) mon[1] = 29;
        else mon[1] = 28;
      }
    }

  }

  public java.sql.Date getSqlDate() {
    java.sql.Date t = new java.sql.Date(yr, mm, dd);
    return t;
  }

  public String toString() {
      String month[] = {"January",
                        "February",
                        "March",
                        "April",
                        "May",
                        "June",
                        "July",
                        "August",
                        "September",
                        "October",
                        "November",
                        "December"};
      String text = new String(month[mm] + " " + dd + ", " + yr);
      return text;
    }

}

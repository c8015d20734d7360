package dalviro.mailer;

import java.util.StringTokenizer;

public class JstreetDate {
    //
    // This is the format we expect date values to be in:
    // Dow, [0]DD Month YYYY [0]HH:mm:ss Zone
    //

    static final String [] dayName = { "sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday" };

    /**
     * The month number is the index plus one, and only the first three letters of each name are
     * compared with the start of a token.
     */
    static final String [] monthName = { "january", "february", "march",  "april",   "may",      "june",
                                         "july",    "august",   "september", "october", "november", "december" };

    private String date = null;
    private String timezone = null;
    private int dd = 0;
    private int mm = 0;
    private int yy = 0;
    private int hh = 0;
    private int mn = 0;
    private int ss = 0;
    
    //
    // This class parses the date/time of an internet email message header into its constituent elements.
    // The date/time portion is expected in one of these formats:
    //   day-of-week, dd month yyyy hh:mm:ss zone
    //   or
    //   dd month yyyy hh:mm:ss zone

    public JstreetDate(String date) {
        this.date = date;
        parseDate(date);
    }

    /**
     * Puts the date as yyyymmdd in the integer part and hhmmss in six decimal places, so 5 Mar
     * 1999 14:07:09 gives 19990305.140709.
     */
    public double toDouble() {
      double datePart = (yy * 10000) + (mm * 100) + dd;
      double timePart = (hh * 10000) + (mn * 100) + ss;
      double result   = datePart + (timePart / 1000000);
      return result;
    }

    public long toLong() {
      long datePart = (yy * 10000) + (mm * 100) + dd;
      long timePart = (hh * 10000) + (mn * 100) + ss;
      long result   = (datePart * 1000000) + timePart;
      return result;
    }

    /**
     * A missing token is null in the array, and the NullPointerException catch ends parsing there,
     * so every later field keeps its default.
     */
    private void parseDate(String date) {
        int arrayIndex = 0;
        int token = 0;
        String[] tokens = new String[20];
        try {
            // Commas become spaces and the text is lowercased before splitting on whitespace, so
            // "Tue, 05 Mar 1999 14:07:09 -0500" yields tue, 05, mar, 1999, 14:07:09 and -0500.
            StringTokenizer st = new StringTokenizer(date.replace(',', ' ').trim().toLowerCase());
            while (st.hasMoreTokens()) tokens[arrayIndex++] = st.nextToken();
            // The weekday is optional. When the first token starts with a day's first three
            // letters, it is skipped so that token points at the day number.
            for (int i = 0; i < JstreetDate.dayName.length; i++) {
                if (tokens[0].startsWith(JstreetDate.dayName[i].substring(0, 3))) {
                    token++;
                    break;
                }
            }
            // token++ runs before parseInt can fail, so a bad day token still moves the position
            // on and dd stays 0.
            try { dd = Integer.parseInt(tokens[token++]); } catch (NumberFormatException e) { }
            for (int i = 0; i < JstreetDate.monthName.length; i++) {
                if (tokens[token].startsWith(JstreetDate.monthName[i].substring(0, 3))) {
                    mm = i + 1;
                    break;
                }
            }
            // Moves on whether or not a month matched; an unknown month leaves mm at 0.
            token++;
            try { yy = Integer.parseInt(tokens[token++]); } catch (NumberFormatException e) { }
            // Two-digit years pivot at 70, so 99 becomes 1999 and 05 becomes 2005. A failed parse
            // that left 0 becomes 2000.
            if (yy < 1000) {                        // two-digit years
                if (yy < 70) yy += 2000;
                else         yy += 1900;
            }
            // Colons become spaces, so 14:07:09 splits into hour, minute and second. A missing
            // seconds part keeps ss at 0, and a non-number stops parsing at that field.
            StringTokenizer time = new StringTokenizer(tokens[token++].replace(':', ' '));
            try {
                if (time.hasMoreTokens()) hh = Integer.parseInt(time.nextToken());
                if (time.hasMoreTokens()) mn = Integer.parseInt(time.nextToken());
                if (time.hasMoreTokens()) ss = Integer.parseInt(time.nextToken());
            }
            catch (NumberFormatException e) { }
            // A comment joined to the zone without a space, as in -0500(est), is cut at the
            // parenthesis.
            if (token < arrayIndex) {           // else time zone was not supplied
                timezone = new String(tokens[token]);
                int spot = timezone.indexOf('(');
                if (spot >= 0) timezone = new String(timezone.substring(0, spot).trim());
            }
            else {
                timezone = new String("");
            }
        }
        catch (NullPointerException e) {  }
    }

    /**
     * Converts the parsed local time to GMT by subtracting the zone offset and carrying into
     * minutes, hours, days, months and years. It does nothing when timezone is null or shorter
     * than three characters. Other lengths, and three-letter names not in the list, give a zero
     * offset.
     */
    public void adjustTimeZone() throws Exception {
        int adjhh = 0;
        int adjmn = 0;
        int[] mdays = getMonthDays();
        if (timezone != null && timezone.length() > 2) {
            switch (timezone.length()) {
            case 5: // +0000 or -0000
                // Extract the adjustment
                char sign = timezone.charAt(0);
                // Adjust timezone
                int hh = 0, mn = 0;
                try {
                    hh = Integer.valueOf(timezone.substring(1, 3));
                    mn = Integer.valueOf(timezone.substring(3));
                } catch (NumberFormatException e) {
                    hh = 0;
                    mn = 0;
                }
                // Offsets count east as positive, so +0100 subtracts an hour and -0500 adds five;
                // any other first character gives no offset.
                if (sign == '+') {
                    adjhh = -hh;
                    adjmn = -mn;
                } else if (sign == '-') {
                    adjhh = hh;
                    adjmn = mn;
                }
                break;
            // The names are compared in lowercase because parseDate lowercased the whole header.
            case 3: // EST or such
                if (timezone.equals("est")) adjhh = 5;         
                else if (timezone.equals("edt")) adjhh = 4;           
                else if (timezone.equals("cst")) adjhh = 6;       
                else if (timezone.equals("cdt")) adjhh = 5;           
                else if (timezone.equals("mst")) adjhh = 7;  // gmt adjustments
                else if (timezone.equals("mdt")) adjhh = 6;      
                else if (timezone.equals("pst")) adjhh = 8;      
                else if (timezone.equals("pdt")) adjhh = 7;      
                else if (timezone.equals("ast")) adjhh = 4;         
                else if (timezone.equals("adt")) adjhh = 3;
            }
            // adjust time
            this.mn += adjmn;
            this.hh += adjhh;
            // Each unit carries at most once. For example, 23:30 with -0500 becomes hour 28, so dd
            // rises by one and hh becomes 4; on 31 Dec 1999, dd 32 is more than 31, which gives 1
            // Jan 2000.
            if (this.mn > 59) {
                this.hh++;
                this.mn -= 60;
            } else if (this.mn < 0) {
                this.hh--;
                this.mn = 60 + this.mn;
            }
            if (this.hh > 23) {
                dd++;
                this.hh = this.hh % 24;
            } else if (this.hh < 0) {
                dd--;
                this.hh = 24 + this.hh;
            }
            if (mm < 1) {
                // unknown month: the date is left as parsed
            } else if (dd > mdays[mm - 1]) {
                dd -= mdays[mm - 1];
                mm++;
                if (mm > 12) {
                    mm = 1;
                    yy++;
                }
            } else if (dd < 1) {
                mm--;
                if (mm < 1) {
                    mm = 12;
                    yy--;
                }
                dd = mdays[mm - 1] + dd;
            }
        }
    }

    /**
     * Builds a fresh array on each call so the February increment never builds up; every year
     * divisible by 4 gets a 29-day February.
     */
    private int[] getMonthDays() {
        int[] days = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        if (yy % 4 == 0) days[1]++;
        return days;
    }
}

/*
 * Converts between calendar dates and times and one running count of seconds built on a day count
 * from a 1980 base. The setDateTime overloads take input as header-style text, the system clock,
 * numeric fields or a bare day count, and each reduces it through astroJulian to ajDateTime and
 * dateTimeInSeconds. timeZoneAdjust then shifts that total, and sixValues reverses it into the
 * year-to-second fields that getInetDate, getDaysInMonth and the day-of-week getters read. Those
 * fields and the tokens array are mutable state shared across calls. The two static helpers hand
 * their string to JstreetDate instead.
 */
package dalviro.mailer;

import java.util.Calendar;
import java.util.StringTokenizer;

public class DalviRoDates
{
    /**
     * The six calendar fields after the zone fields are filled only by sixValues. After
     * setDateTime or timeZoneAdjust they keep old values until getInetDate, getDaysInMonth() or
     * setDateTime(int) recompute them.
     */
    int ajDateTime,     // astronomical julian date 'count' 
                        // (transforms to '86400 times' this value in seconds) 
        timeZoneHour,   // time zone delta in hours offset from GMT
        timeZoneMinutes,// time zone delta in minutes offset from GMT  
        yearInt,        // year value ( day zero is midnight Jan. 1, 1980 ) 
        monthInt,       // month number ( 1 = January ) 
        dateInt,        // day of month ( first day is 1 ) 
        hourInt,        // hour   ( 24 hour clock, midnight = 0 ) 
        minuteInt,      // minute, 
        secondInt;      // second ( approx 0.000011 days )

    boolean inputIsLocal = false,
            outputIsLocal = false;
    
    /**
     * The total every getter derives from: day count times 86400 plus seconds into the day. Zone
     * shifts change only this value, not ajDateTime.
     */
    long dateTimeInSeconds = 0;
    
    // scratch tokens for parsing
    String[] tokens = new String[20];

    /**
     * Index 0 is a blank so that 1 to 7 match getDayOfWeek. Its three-space prefix never matches a
     * token, because the tokenizer strips whitespace.
     */
    String[] DAY_NAME = {"     ", 
                        "Sunday",
                        "Monday",
                        "Tuesday",
                        "Wednesday",
                        "Thursday",
                        "Friday",
                        "Saturday"
                        };

   /**
    * Index 0 is blank so that month numbers 1 to 12 index directly. Like DAY_NAME[0], it can never
    * match a parsed token.
    */
   String[] MONTH_NAME = {"     ", 
                        "January",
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
                        "December"
                        };

    // a general purpose date/time converter -- ASSUMES LOCAL TIME
    public void setDateTime( String localTime )
    {
        int iMonth = 0, 
            iDate = 0,
            iYear = 0,
            iHour = 0,
            iMinute = 0,
            iSecond = 0,
            adjHour = 0,
            adjMinute = 0;
            
        // Commas become spaces, so "Tue, 5 Mar 2024 14:07:09" splits on whitespace alone. tokens
        // has 20 slots, so the text may hold at most 20 fields, and at least four must follow an
        // optional day name.
        StringTokenizer st = 
                    new StringTokenizer( localTime.replace(',', ' ') );

        int i = 0, j = 0, k = 0;

        while( st.hasMoreTokens() )
        {
            tokens[i++] = st.nextToken();
        }

        // A leading day-name prefix such as "Tue" sets j to 1, shifting every later field index by
        // one. Any trailing zone token is never read.
        for( i = 0; i < 8; i++)
        {
            if( tokens[0].startsWith( DAY_NAME[i].substring(0,3) ) )
            {
                // offset ++
                j++;
                break;
            }
        }
        // Day and month may come in either order. A field of three or more characters is matched
        // against month prefixes, and a shorter one is parsed as the day. For "5 Mar" that gives
        // iDate 5 and iMonth 3; an unmatched month stays 0.
        for( i = 0; i < 2; i++)
        {
            if( tokens[i+j].length() >= 3 )
            {
                for( k = 0; k < 13; k++)
                {
                    if( tokens[i+j].startsWith( MONTH_NAME[k].substring(0,3) ) )
                    {
                        iMonth = k;                        
                        break;
                    }
                }
            }
            else
                iDate = Integer.parseInt( tokens[i+j] );
        }

        // The next two fields are told apart by length. Under five characters means year ("2024"),
        // otherwise time ("14:07:09"). A time such as "9:05" is therefore read as a year and fails
        // to parse.
        for( i = 2; i < 4; i++)
        {
            if( tokens[i+j].length() < 5 )
            {
                iYear = Integer.parseInt( tokens[i+j] );
                // year into range?

               if(iYear<=999)
               {			
                  // Years up to 999 are widened around a pivot: "24" becomes 2024 and "99" becomes
                  // 1999.
                  if(iYear<70)
                  {
                     iYear+=2000;
                  }
                  else
                  {
                     iYear+=1900;
                  }
               }
            }
            else
            {
                // Colons become spaces. Hour and minute are required, and seconds stay 0 when
                // absent.
                StringTokenizer st2 = 
                    new StringTokenizer( tokens[i+j].replace(':', ' ') );
                iHour = Integer.parseInt( st2.nextToken() );
                iMinute = Integer.parseInt( st2.nextToken() );
                if( st2.hasMoreTokens() )
                    iSecond = Integer.parseInt( st2.nextToken() );
            }
        }
        // regardless of field order, pass the six values on...
        setDateTime( iYear, iMonth, iDate, iHour, iMinute, iSecond );

    }

    // use system clock -- ASSUMES LOCAL TIME
    public void setDateTime( )
    {
        // now, using Java calendar
        Calendar iTime = Calendar.getInstance();        
        // Calendar months start at 0, so 1 is added to match the 1 = January convention used here.
        setDateTime( iTime.get( Calendar.YEAR ),
                     iTime.get( Calendar.MONTH ) + 1,
                     iTime.get( Calendar.DAY_OF_MONTH ),
                     iTime.get( Calendar.HOUR_OF_DAY ),
                     iTime.get( Calendar.MINUTE ),
                     iTime.get( Calendar.SECOND ) );
    }

    // ASSUMES LOCAL TIME
    public void setDate( int yearI, int monthI, int dateI )
    {
        // see to the ingested date
        setDateTime( yearI, monthI, dateI, 0, 0, 0 );
    }
    
    /**
     * The zone shift must come after the six-value call, because that call overwrites
     * dateTimeInSeconds. newTZHour and newTZMinutes are added as given, with their signs.
     */
    public void setDateTime( 
                int yearI, 
                int monthI, 
                int dateI,
                int hourI,
                int minuteI,
                int secondI,
                int newTZHour,
                int newTZMinutes
                )
    {
        // see the the various date/time formats of ingest
        setDateTime( yearI, monthI, dateI, hourI, minuteI, secondI );
        
        // do the necessary time zone adjustments
        timeZoneAdjust( newTZHour, newTZMinutes );
    }

    // year, month(1 = January), day IS LOCAL TIME
    // 
    public void setDateTime( 
                         int yearI, 
                         int monthI, 
                         int dateI, 
                         int hourI,
                         int minuteI,
                         int secondI
                       )
    {
        // - compute astronomical julian date, the number of days since 1980
        ajDateTime = astroJulian( yearI, monthI, dateI );
        
        // save the ingested date/time as the total of seconds since
        // epoch...
        dateTimeInSeconds = ((long) ajDateTime) * 86400
                + hourI * 3600 + minuteI * 60 + secondI;
    }

    // setter for ajd usage (always the number of days since ...)
    // 
    public void setDateTime( int newAJDate )
    {
        // Seconds start at midnight, and sixValues runs at once, so the calendar fields agree with
        // this day count.
        ajDateTime = newAJDate;
        
        // note that an AJ date is just days...
        dateTimeInSeconds = ((long) ajDateTime) * 86400;
        
        // for completeness, set all values!
        sixValues( ajDateTime, 0 );
    }

    // getter for ajd
    public int getAJDateTime()
    {
        // Reflects the last setter only, because timeZoneAdjust never changes ajDateTime.
        return ajDateTime;
    }

    // getter for internet format -- ASSUMES LOCAL TIME RETURNED
    public String getInetDate( )
    {
        // The total is split back into a day count and the seconds into that day, so the output
        // includes any zone shift.
        long aJ = dateTimeInSeconds / 86400;
        long daySeconds = dateTimeInSeconds % 86400;
        String s;
        
        // fix the set
        sixValues( aJ, daySeconds );
        
        String hx;
        // Hour, minute and second are zero-padded to two digits; the day of month is not.
        if( hourInt < 10 ) 
            hx = "0" + hourInt;
        else 
            hx = "" + hourInt;
        
        String ux;
        if( minuteInt < 10 )
            ux = "0" + minuteInt;
        else
            ux = "" + minuteInt;
        
        String sx;
        if( secondInt < 10 )
            sx = "0" + secondInt;
        else
            sx = "" + secondInt;
         // Produces, for example, "Tue, 5 Mar 1985 14:07:09", using three-letter prefixes of the
         // name tables.
         s = DAY_NAME[getDayOfWeek(aJ)].substring(0,3) + ", " 
                    + dateInt + " " 
                    + MONTH_NAME[monthInt].substring(0, 3) + " " 
                    + yearInt + " "
                    + hx + ":" + ux + ":" + sx;
        return( s );
        
    }

    
    // timeZoneAdjust, changing date and time for a new time zone,
    // via ingested abbreviation (old american style) of 3 chars
    public void timeZoneAdjust( String newTZ )
    {
        int adjHour = 0,
            adjMinute = 0;
        
        // now, handle the variations of abbr. first...
        switch( newTZ.length() )
        {
            // One- and three-letter codes share a branch. Only the listed North American codes
            // give an offset; every other code, including all single letters, gives 0.
            case 3:
            case 1:
                // 3 and 1 letter abbreviatures...
                newTZ = newTZ.toUpperCase();
                if( newTZ.equals("EST")       )  adjHour = -5;
                else if( newTZ.equals("EDT")  )  adjHour = -4;
                else if( newTZ.equals("CST")  )  adjHour = -6;
                else if( newTZ.equals("CDT")  )  adjHour = -5;
                else if( newTZ.equals("MST")  )  adjHour = -7;
                else if( newTZ.equals("MDT")  )  adjHour = -6;
                else if( newTZ.equals("PST")  )  adjHour = -8;
                else if( newTZ.equals("PDT")  )  adjHour = -7;
                else if( newTZ.equals("AST")  )  adjHour = -4;
                else if( newTZ.equals("ADT")  )  adjHour = -3;
                else                             adjHour =  0;
                // adjMinute = 0 already...
                break;
            // Hours come from index 1 when a colon follows it ("-4:30"), otherwise from indices 1
            // and 2 ("-0430"); minutes come from indices 3 and 4. A first character other than '+'
            // or '-' means no shift.
            case 5:
                // style +-h:mm or +-hhmm
                char sign = newTZ.charAt( 0 );
                int hx = Integer.parseInt( newTZ.charAt(2) == ':' ? newTZ.substring(1,2) : newTZ.substring(1,3) );
                int mx = Integer.parseInt( newTZ.substring(3,5) );
                if( sign == '+' )
                {
                    adjHour = hx;
                    adjMinute = mx;
                }
                else if( sign == '-' )
                {
                    adjHour = -hx;
                    adjMinute = -mx;
                }
                else
                {
                    adjHour = 0;
                    adjMinute = 0;
                }
                break;
        }
        
        // Lengths other than 1, 3 or 5 reach here with both offsets 0, leaving the time unchanged.
        timeZoneAdjust( adjHour, adjMinute );
        
    }

    
    // timeZoneAdjust, changing date and time for a new time zone,
    // via specific (hours, minutes -- UTC reference) 
    public void timeZoneAdjust( int newHours, int newMinutes )
    {
        // direction and "referenceness" is in ingested numbs...
        dateTimeInSeconds = dateTimeInSeconds + 
                                newHours * 3600 + 
                                newMinutes * 60;
    }
    

    // slightly quirky, to allow to be called equally validly as 
    // ajd=astroJulian(yyyy,mm,dd);
    // 
    public int astroJulian( int yyyy, int mm, int dd )
    {
        // Returns 0 for any year up to 1980. Later years add 1461 days per whole four-year block,
        // 365 per remaining year, the month lengths before mm, and dd, less one in a leap year.
        // Example: 1985-03-05 gives
        // 1461 + 365 = 1826, plus 31 + 28 = 1885, plus 5 = 1890.
        int aJ = 0;
        int yy;
        int i = 0;
        
        // mm=1-12, dd=1->;

        // see that gross base is not violated
        if( yyyy > 1980 ) 
        {
            // astronomical calculation method
            yy = yyyy-1980;

            // basic
            aJ = 1461*(yy/4)+365*(yy%4);
            if( yy%4 == 0 ) aJ--;

            // and add the correction for the month within the year
            for(i=1; i<mm; i++)
            {
                // February gets 29 days when yyyy is divisible by 4, via getDaysInMonth.
                aJ += getDaysInMonth( yyyy, i );    
            }

            // adding in the day for the month
            aJ += dd;
        }
        return( aJ );
    }

    
    // converts a day count to seconds
    public int dateAndTimeInSeconds( int aJ )
    {
        // total number of seconds = aJ days
        return( aJ * 86400 );
    }
    
      
    // fix the six values from the gross internal total...
    public void sixValues( long dts )
    {
        // transfer to 2 component parts
        long aJ = dateTimeInSeconds / 86400;
        // Works from the dateTimeInSeconds field, splitting it into whole days and the seconds
        // into the day.
        long daySeconds = dateTimeInSeconds % 86400;

        // run through set process
        sixValues( aJ, daySeconds );
    }
    
    // fix the six ints from the aJ and the dayseconds
    public void sixValues( long aJ, long seconds )
    {
        // Reverses astroJulian. Example: aJ 1890 gives 1 block (4 years), remainder 429, then 1
        // more year, remainder 64, so 1985. The month walk then takes 64 past January (33 left)
        // and past February (5 left), giving March 5.
        boolean notDone = true;
        
        // at root, aJ is the ASTRONOMICAL JULIAN DATE
        yearInt = (int) ( aJ / 1461 ) * 4;
        aJ %= 1461;
        if( aJ < 366 ) aJ += 1;
        else
        {
            yearInt += ( ( aJ - 1 ) / 365 );
            aJ = ( aJ - 1 ) % 365 + 1;
        }
        yearInt += 1980;

        // Month lengths are subtracted while the remainder exceeds them. A remainder equal to a
        // month's length stays as that month's last day.
        monthInt=1;
        while( notDone )
        {
            int x = getDaysInMonth( yearInt, monthInt );
            if( aJ > x )
            {
                monthInt++;
                aJ -= x;
            }
            else
            {
                notDone = false;
                dateInt = (int) aJ;
            }
        }

        // and to the minutes-seconds conversion and seven variables...
        hourInt =   (int) (seconds/3600);
        // Seconds into the day become hours, then minutes, then seconds; 50829 gives 14:07:09.
        seconds =   (int) ( seconds%3600 );
        minuteInt = (int) ( seconds/60 );
        secondInt = (int) (seconds%60);
    }


    // shared use for date day conversions...
    public int getDayOfWeek( long aJ )
    {
        // (1 = SUNDAY ... 7 = SATURDAY)
        long day = 03+(aJ%7);
        // Day 0 maps to 3 (Tuesday in DAY_NAME), and values past 7 wrap to 1 to 7. Example: 1890 %
        // 7 = 0, so 3.
        if(day>7)
        {
            day-=7;
        }
        return((int)day);
    }
    
    // pass off the day to the standard...
    public int getDayOfWeek( )
    {
        // Uses the shifted total, so a zone shift across midnight changes the weekday.
        long aJ = dateTimeInSeconds / 86400;   
        return( getDayOfWeek( aJ ) );
    }
    
    // basically, the months in days...
    // uses the current date held by this object
    //
    public int getDaysInMonth( )
    {
        // Refreshes the calendar fields from the current total first, so the month and year are up
        // to date.
        sixValues( dateTimeInSeconds );
        
        int rint = 0;
        switch( monthInt )
        {
            case 2:
                rint = 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                rint = 30;
                break;
            default:
                rint = 31;
        }

        // adjust mayhaps
        if( rint==28 && (yearInt % 4) == 0 ) rint = 29;
        // The leap rule is only divisibility by 4, the same one astroJulian relies on.
        return( rint );
    }

    public int getDaysInMonth( int yyyy, int mm )
    {
        int rint=0;
        // Any month number outside 2, 4, 6, 9 and 11, including out-of-range values, gets 31.
        switch( mm )
        {
            case 2:
                rint = 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                rint = 30;
                break;
            default:
                rint = 31;
        }

        // adjust mayhaps
        if( rint==28 && (yyyy % 4) == 0 ) rint = 29;
        return( rint );
    }
    
    

    public static double dateToDouble( String date )
    {
        double val = 0;
        // Exceptions from the constructor propagate, but any from adjustTimeZone are discarded and
        // the conversion still goes ahead.
        JstreetDate jdate = new JstreetDate( date );
        try {
            jdate.adjustTimeZone();
        } catch (Exception ex) {
        }
        val = jdate.toDouble();
        jdate = null;
        
        return val;
    }

    public static long dateToLong( String date )
    {
        long val = 0;
        // Follows the same steps as dateToDouble but returns toLong; adjustTimeZone failures are
        // likewise discarded.
        JstreetDate jdate = new JstreetDate( date );
        try {
            jdate.adjustTimeZone();
        } catch (Exception ex) {
        }
        val = jdate.toLong();
        jdate = null;
        
        return val;
    }
    
}

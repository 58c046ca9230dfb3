package com.tallevo.rho.Decoder;

import com.tallevo.rho.utilities.Common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes option codes laid out as symbol letters, six digits of yyMMdd expiry, one C or P letter,
 * then the strike times 1000. For example "ABC210917C00150000" gives symbol ABC, expiry 210917,
 * Call and strike 150.0.
 */
public class OptionDecoder {

    public static OptionDecoder sharedInstance = new OptionDecoder();

    /**
     * Only length is checked, so any text longer than 6 characters counts as an option code,
     * including a 7-letter plain symbol.
     */
    public Boolean whetherOption(String text){
        if(text.length() <= 6){
            return false;
        }
        return  true;
    }
    /**
     * Text of 6 characters or fewer is returned unchanged; any failure yields "".
     */
    public String parse(String text){
        try {
            if (text.length() <= 6) {
                return text;
            }
            return optionParse(text);
        } catch (Exception e){
            return "";
        }
    }
    /**
     * Returns "" when the text has no digit, and throws if fewer than six characters follow the
     * first digit.
     */
    public String parseOnlyDate(String text){

        String string = "";
        Pattern p = Pattern.compile("[0-9]"); // the pattern to search for
        Matcher m = p.matcher(text);
        // if we find a match, get the group
        if (m.find()) {
            int firstDigitLoc = m.start();
            // the symbol is everything before the first digit
            String symbol = text.substring(0,firstDigitLoc);
            firstDigitLoc = symbol.length();
            String date  = text.substring(firstDigitLoc,firstDigitLoc + 6);
            String option = Common.sharedInsance.parseDateOption(date,"yyMMdd","MM/dd/yy");
            string = option;
        }

        return  string;
    }

    /**
     * Short text is taken as a bare symbol; longer text with no digit gives "".
     */
    public String parseOnlySymbol(String text){
        if( text.length() <=6){
            return text;
        }
        return extractSymbol(text);
    }

    public String extractSymbol(String text){
        String string = "";
        Pattern p = Pattern.compile("[0-9]"); // the pattern to search for
        Matcher m = p.matcher(text);
        // if we find a match, get the group
        if (m.find()) {
            int firstDigitLoc = m.start();
            // the symbol is everything before the first digit
            String symbol = text.substring(0,firstDigitLoc);
            string = symbol;
        }

        return  string;
    }
    /**
     * Output is "SYMBOL DATE STRIKE Type" with the date upper-cased and the strike comma
     * formatted. Every failure, including a strike too large for an int, is swallowed and yields
     * "".
     */
    public String optionParse(String text){
        String string = "";
        try {
            Pattern p = Pattern.compile("[0-9]"); // the pattern to search for
            Matcher m = p.matcher(text);
            // if we find a match, get the group
            if (m.find()) {
                int firstDigitLoc = m.start();
                // the symbol is everything before the first digit
                String symbol = text.substring(0, firstDigitLoc);
                firstDigitLoc = symbol.length();
                String date = text.substring(firstDigitLoc, firstDigitLoc + 6);
                //eventually read the type
                int callOrPut = text.indexOf(date) + 6;
                String type = text.substring(callOrPut, callOrPut + 1);
                // Any letter other than c or C is read as Put.
                String optionType = type.equalsIgnoreCase("c") ? "Call" : "Put";
                //read the strike
                String strikeCode = text.substring(callOrPut + 1);
                String option = Common.sharedInsance.parseDateOption(date, "yyMMdd", "MMM-dd-yy");
                String strikePrice = strikeCode;
                int strikeParsed = Integer.parseInt(strikePrice);
                // The strike is stored in thousandths, so 00012500 becomes 12500 / 1000.0 = 12.5.
                Double strikeActual = strikeParsed / 1000.0;
                strikePrice = String.valueOf(strikeActual);

                option = option.toUpperCase();
                Double doubleStrikePrice = Double.parseDouble(strikePrice);
                string = symbol + " " + option.toUpperCase() + " " + Common.sharedInsance.formatNumberWithComma(doubleStrikePrice) + " " + optionType;
            }
        } catch (Exception e){

        }
        return string;
    }


    /**
     * Same decoding as optionParse without the date, but nothing is caught, so a short code or a
     * non-numeric strike throws.
     */
    public String optionParseWithoutDate(String text){
        String string = "";

        Pattern p = Pattern.compile("[0-9]"); // the pattern to search for
        Matcher m = p.matcher(text);
        // if we find a match, get the group
        if (m.find()) {
            int firstDigitLoc = m.start();
            // the symbol is everything before the first digit
            String symbol= text.substring(0,firstDigitLoc);
            firstDigitLoc = symbol.length();
            String date  = text.substring(firstDigitLoc,firstDigitLoc + 6);
            //eventually read the type
            int callOrPut = text.indexOf(date)+6;
            String type = text.substring(callOrPut,callOrPut + 1);

            String optionType = "";
            if(type.equalsIgnoreCase("c")){
                optionType = "Call";
            } else {
                optionType = "Put";
            }
            //read the strike
            String strikeCode = text.substring(callOrPut + 1);
            String strikePrice = strikeCode;

            int strikeParsed = Integer.parseInt(strikePrice);
            Double strikeActual = strikeParsed / 1000.0;
            strikePrice = String.valueOf(strikeActual);
            Double doubleStrikePrice = Double.parseDouble(strikePrice);
            string = symbol + " " + Common.sharedInsance.formatNumberWithComma(doubleStrikePrice) + " " + optionType;
        }

        return  string;
    }

    /**
     * Compact form with the type letter joined to the strike without a comma, e.g.
     * "ABC210917P00012500" gives "ABC 12.5P".
     */
    public String optionPositionParse(String text){

        String string = "";

        Pattern p = Pattern.compile("[0-9]"); // the pattern to search for
        Matcher m = p.matcher(text);
        // if we find a match, get the group
        if (m.find()) {
            int firstDigitLoc = m.start();
            // the symbol is everything before the first digit
            String symbol= text.substring(0,firstDigitLoc);
            firstDigitLoc = symbol.length();
            String date  = text.substring(firstDigitLoc,firstDigitLoc + 6);
            //eventually read the type
            int callOrPut = text.indexOf(date)+6;
            String type = text.substring(callOrPut,callOrPut + 1).toUpperCase();
            //read the strike
            String strikeCode = text.substring(callOrPut + 1);
            String strikePrice = strikeCode;
            int strikeParsed = Integer.parseInt(strikePrice);
            Double strikeActual = strikeParsed / 1000.0;
            strikePrice = String.valueOf(strikeActual);
            Float doubleStrikePrice = Float.parseFloat(strikePrice);
            string = symbol + " "+ doubleStrikePrice + type;
        }

        return string;
    }



}

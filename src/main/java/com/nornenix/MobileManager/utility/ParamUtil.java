/*
 * Static helpers for text, numbers, dates and settings, with no shared state; every call builds
 * its own formatter or bundle. Settings come from ResourceBundle lookups that return the literal
 * text "null" on any failure. getLanguageConfig depends on getConfig's "language_config" entry.
 * The text helpers cover padding, replace-based escaping for URLs, HTML, JavaScript and SQL,
 * re-decoding between ISO8859_1 and GBK, and digit and date conversion to Chinese characters.
 * Truncation counts characters above 255 as double width, and getDays, getAddDays and parseDate do
 * day arithmetic through GregorianCalendar.
 */
package com.nornenix.MobileManager.utility;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;

public class ParamUtil {
    /**
     * Math.random() times 10^bit, truncated to int, gives 0 to 10^bit-1, then zeros are added on
     * the right up to bit characters; a draw of 123 with bit 4 becomes "1230". For bit 10 or more
     * the product passes the int range and the cast clamps to 2147483647.
     */
    public static String RandNum(int bit) {
        return rightFillChar("" + (int) (Math.random() * Math.pow(10, bit)), bit, '0');
    }

    /**
     * Appends chr until the text is digit characters long, so ("7", 3, '0') gives "700"; input
     * already that long or longer comes back unchanged, and null counts as "".
     */
    public static String rightFillChar(String input, int digit, char chr) {
        if (input == null) input = "";

        int len = digit - input.length();

        for (int i = 0; i < len; i++) {
            input += chr;
        }

        return input;
    }

    /**
     * Mirror of rightFillChar that prepends, so ("7", 3, '0') gives "007".
     */
    public static String leftFillChar(String input, int digit, char chr) {
        if (input == null) input = "";

        int len = digit - input.length();

        for (int i = 0; i < len; i++) {
            input = chr + "" + input;
        }

        return input;
    }

    /**
     * Loads the bundle named by configpath for the locale built from language and country. A
     * missing bundle or key leaves the four-letter text "null", not a null reference.
     */
    private static String language_read(String language,
                                        String country, String configpath, String keystr) {
        String s = "null";

        try {
            Locale currentLocale = new Locale(language, country);
            ResourceBundle laguage_config = ResourceBundle.getBundle(configpath,
                    currentLocale);
            s = laguage_config.getString(keystr);
        } catch (Exception localException) {
        }

        return s;
    }

    public static String getConfig(String keywords) {
        String s = "null";

        try {
            // Bundle "config" is looked up in the default locale; a missing bundle or key returns
            // the text "null".
            ResourceBundle db = ResourceBundle.getBundle("config");
            s = db.getString(keywords);
        } catch (Exception localException) {
        }

        return s;
    }

    /**
     * Use the language_read. Get the language information
     *
     * @param keywords
     */
    public static String getLanguageConfig(String keywords) {
        String s = "null";

        try {
            String language_configStr = getConfig("language_config");

            // The entry must hold language, country and bundle base name separated by commas, e.g.
            // "zh,CN,lang" reads bundle "lang" for zh_CN. A missing entry arrives as "null", whose
            // split has one part, so indexing [1] throws and the "null" result stands.
            String[] language_configArr = language_configStr.split(",");

            s = language_read(language_configArr[0], language_configArr[1],
                    language_configArr[2], keywords);
        } catch (Exception localException) {
        }

        return s;
    }

    // URL encode
    public static String encodeURL(String str) {
        // Swaps ?, = and & for placeholder tokens and drops line breaks, so a query string can
        // ride inside one parameter value; this is not percent-encoding. Text that already holds
        // _qu_, _eq_ or _and_ comes back changed after decodeURL.
        return str.replaceAll("\\?", "_qu_").replaceAll("\\=", "_eq_")
                .replaceAll("\\&", "_and_").replaceAll("\\r|\\n", "");
    }

    // URL decode
    public static String decodeURL(String str) {
        // Inverse of encodeURL; line breaks are removed here too, so they do not survive a round
        // trip.
        return str.replaceAll("_qu_", "\\?").replaceAll("_eq_", "\\=")
                .replaceAll("_and_", "\\&").replaceAll("\\r|\\n", "");
    }

    // Html encode
    public static String HtmlEncode(String str) {
        // The hex escapes match &, <, >, double quote, single quote and space. & is replaced first
        // so the ampersands added by the later entities are not escaped again; spaces become the
        // non-breaking entity and line breaks are dropped.
        return str.replaceAll("\\x26", "&#38;").replaceAll("\\x3c", "&#60;")
                .replaceAll("\\x3e", "&#62;").replaceAll("\\x22", "&#34;")
                .replaceAll("\\x27", "&#39;").replaceAll("\\x20", "&#160;")
                .replaceAll("\\r|\\n", "");
    }

    /* SQL outer quotation */
    public static String sqlStrchop(String str) {
        String reStr = "";
        // Null and empty both give "", never null.
        if (str == null || str.equals("")) return "";
        // Straight quotes become typographic ones, so neither can end a quoted SQL literal.
        reStr = str.replaceAll("\"", "“").replaceAll("'", "’");
        return reStr;
    }

    /* String can be converted Javascript form */
    public static String Str2Js(String str) {
        // Line breaks are removed so the result fits in one JavaScript string literal.
        String reStr = "";
        if (str == null || str.equals("")) return "";
        str = str.replaceAll("\n|\r", "");
        // The replacement text yields a backslash before each double quote; the next line does the
        // same for single quotes.
        str = str.replaceAll("\"", "\\\\\"");
        reStr = str.replaceAll("'", "\\\\'");
        return reStr;
    }

    /* Replace quotes and escape HTML angle brackets */
    public static String delHtmlCode(String str) {
        String reStr = "";
        if (str == null || str.equals("")) return "";
        reStr = str.replaceAll("\"", "“").replaceAll("'", "’")
                .replaceAll("<", "&lt;").replaceAll(">", "&gt;");
        return reStr;
    }

    /* string transform */
    public static String getStr(String str) {
        String reStr = null;
        String temp_p = str;
        try {
            // Reads each char back as one ISO8859_1 byte and decodes those bytes as GBK, which
            // restores Chinese text that was decoded one byte per char. Null input throws inside
            // the try, so the result is null.
            byte temp_t[] = temp_p.getBytes("ISO8859_1");
            String temp = new String(temp_t, "GBK");
            reStr = sqlStrchop(temp);
        } catch (Exception localException) {
        }
        return reStr;
    }

    /* string transform */
    public static String getCharStr(String str) {
        String reStr = null;
        String temp_p = str;
        try {
            byte temp_t[] = temp_p.getBytes("ISO8859_1");
            String temp = new String(temp_t, "GBK");
            temp = sqlStrchop(temp);
            // Same re-decoding as getStr, then wrapped in single quotes to form a ready SQL string
            // literal.
            reStr = "'" + temp + "'";
        } catch (Exception localException) {
        }
        return reStr;
    }

    /* String to Chinese */
    public static String getGBStr(String str) {
        String reStr = null;
        String temp_p = str;
        try {
            // Same re-decoding as getStr without the quote replacement.
            reStr = new String(temp_p.getBytes("ISO8859_1"), "GBK");
        } catch (Exception localException) {
        }
        return reStr;
    }

    /* String to English */
    public static String getAscStr(String str) {
        String reStr = null;
        String temp_p = str;
        try {
            // Inverse of getGBStr: GBK bytes are read back one byte per char, giving ISO8859_1
            // text.
            reStr = new String(temp_p.getBytes("GBK"), "ISO8859_1");
        } catch (Exception localException) {
        }
        return reStr;
    }

    public static String getUtf8Str(String s) {
        String ret = null;
        try {
            // Percent-encodes as UTF-8 form data, so a space becomes '+'; getStrUtf8 reverses it.
            ret = URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return ret;
    }

    public static String getStrUtf8(String s) {
        String ret = null;
        try {
            ret = URLDecoder.decode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return ret;
    }

    /* Format the given Date as yyyy-MM-dd */
    public static String getDate(Date date) {
        // Formatters here use the default locale and time zone.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        String s = simpledateformat.format(date);
        return s;
    }

    /* Format the given Date with the given pattern */
    public static String getDate(Date date, String dateformat) {
        SimpleDateFormat simpledateformat = new SimpleDateFormat(dateformat);
        String s = simpledateformat.format(date);
        return s;
    }

    /* Format the current Date with the given pattern */
    public static String getDate(String dateformat) {
        SimpleDateFormat simpledateformat = new SimpleDateFormat(dateformat);
        String s = simpledateformat.format(new Date());
        return s;
    }

    /* Get Date String */
    public static String getDateTimefile() {
        // Fourteen digits, year through seconds, with no separators.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMddHHmmss");
        String s = simpledateformat.format(new Date());
        return s;
    }

    /* Get Time String */
    public static String getCurrentTime() {
        SimpleDateFormat simpledateformat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String s = simpledateformat.format(new Date());
        return s;
    }

    /* Num to Chinese string */
    public static String Num2Chinese(String inputStr) {
        String retStr = "";

        // Zero maps to a letter O rather than a Chinese numeral; the keys are single characters,
        // so replacement order cannot matter.
        String[][] dataTmpArr = {{"0", "O"}, {"1", "一"}, {"2", "二"}, {"3", "三"},
                {"4", "四"}, {"5", "五"}, {"6", "六"}, {"7", "七"}, {"8", "八"},
                {"9", "九"}};

        if (inputStr == null || inputStr.equals("")) {
            return retStr;
        }

        for (int i = 0, iMax = dataTmpArr.length; i < iMax; i++) {
            inputStr = inputStr.replaceAll(dataTmpArr[i][0], dataTmpArr[i][1]);
        }

        retStr = inputStr;

        return retStr;
    }

    /* Chinese string to Num */
    public static String Chinese2Num(String inputStr) {
        String retStr = "";

        String[][] dataTmpArr = {{"0", "O"}, {"1", "一"}, {"2", "二"}, {"3", "三"},
                {"4", "四"}, {"5", "五"}, {"6", "六"}, {"7", "七"}, {"8", "八"},
                {"9", "九"}};

        if (inputStr == null || inputStr.equals("")) {
            return retStr;
        }

        for (int i = 0, iMax = dataTmpArr.length; i < iMax; i++) {
            // Reverses Num2Chinese's table, so any letter O already in the input also turns into
            // "0".
            inputStr = inputStr.replaceAll(dataTmpArr[i][1], dataTmpArr[i][0]);
        }

        retStr = inputStr;

        return retStr;
    }

    /* Number to Chinese */
    private static String Int2CN(int num) {
        String[] NumGBArr = {"零", "一", "二", "三", "四", "五", "六", "七", "八",
                "九"};
        // Only 0 to 9 are valid indexes; unlike Num2Chinese, zero here is the Chinese zero
        // character.
        return NumGBArr[num];
    }

    /* Number to Chinese string */
    public static String Num2CN(String numStr) {
        String retStr = "";
        int Numlen = numStr.length();

        for (int i = 0; i < Numlen; i++) {
            // Each character must be a digit, or parseInt throws; "105" gives the characters for
            // one, zero, five.
            retStr += Int2CN(Integer.parseInt("" + numStr.charAt(i)));
        }

        return retStr;
    }

    /* Date to Chinese string */
    public static String Date2Chinese(String inputStr) {
        String retStr = "";
        if (inputStr == null) return retStr;
        // Only the first three dash-separated parts get the year, month and day marks, so "1-2-3"
        // gives the numerals for 1, 2, 3 each followed by its mark; any further parts are dropped.
        String[] inputStrArr = inputStr.split("-");

        for (int i = 0; i < inputStrArr.length; i++) {
            if (i == 0) {
                retStr += inputStrArr[i] + "年";
            } else if (i == 1) {
                retStr += inputStrArr[i] + "月";
            } else if (i == 2) {
                retStr += inputStrArr[i] + "日";
            }
        }

        retStr = Num2Chinese(retStr);
        return retStr;
    }

    /* Date to Chinese string */
    public static String Date1Chinese(String inputStr) {
        String retStr = "";
        if (inputStr == null) return retStr;
        String[] inputStrArr = inputStr.split("-");

        for (int i = 0; i < inputStrArr.length; i++) {
            if (i == 0) {
                retStr += inputStrArr[i] + "年";
            } else if (i == 1) {
                // Month and day lose one leading zero, and digits stay Arabic.
                retStr += TrimZero(inputStrArr[i]) + "月";
            } else if (i == 2) {
                retStr += TrimZero(inputStrArr[i]) + "日";
            }
        }

        return retStr;
    }

    /**
     * Removes at most one leading "0": "05" gives "5", "005" gives "05" and "0" gives ""; null
     * gives "".
     */
    public static String TrimZero(String inputStr) {
        String retStr = "";
        if (inputStr == null) return retStr;

        if (inputStr.startsWith("0")) {
            inputStr = inputStr.substring(1, inputStr.length());
        }
        return inputStr;
    }

    /* Java Object covert */
    public static String objectChangeStr(Object object) {
        // Null becomes "", so callers can concatenate the result without a null check.
        return (object == null ? "" : object.toString());
    }

    public static String trimChar(String strVal, char ch) {
        // A one-character input equal to ch returns null; any other comes back unchanged. An empty
        // string throws at charAt(0).
        if (strVal.length() == 1 && strVal.charAt(0) == ch) {
            strVal = null;
        } else {
            // At most one ch is removed from each end: "xabx" gives "ab" and "xx" gives "".
            if (strVal.charAt(0) == ch) {
                strVal = strVal.substring(1);
            }
            if (strVal.charAt(strVal.length() - 1) == ch) {
                strVal = strVal.substring(0, strVal.length() - 1);
            }
        }
        return strVal;
    }

    public static String delRightChar(String strNum, char c) {
        char ch;
        // Text of length 0 or 1 is returned as is.
        if (strNum.length() <= 1)
            return strNum;
        // Scans from the end for the last char that differs from c, so ("1.500", '0') gives "1.5".
        // If every char equals c, none is found and the input returns unchanged: ("000", '0')
        // stays "000".
        for (int i = strNum.length() - 1; i >= 0; i--) {
            ch = strNum.charAt(i);
            if (ch != c) {
                strNum = strNum.substring(0, i + 1);
                return strNum;
            }
        }
        return strNum;
    }

    public static String leftAlertStr(String inputstr, int strLen) {
        String retStr = "";
        int inputstrLen = inputstr.length();
        // The test uses the plain char count, while the cut below uses width-weighted counting.
        if (inputstrLen <= strLen) {
            retStr = inputstr;
        } else {
            // The cut text is shown, and the full text sits in the title attribute as a hover
            // tooltip.
            retStr = leftGBStr(inputstr, strLen);
            // Both texts are HTML-encoded, so quotes and angle brackets stay text.
            retStr = "<div title=\"" + HtmlEncode(inputstr) + "\">" + HtmlEncode(retStr) + "</div>";
        }
        return retStr;
    }

    public static String leftGBStr(String inputstr, int strLen) {
        String retStr = "";
        int inputstrLen = inputstr.length();
        // strLen is counted in wide-character units: each char above 255 takes one unit, and two
        // narrower chars share one.
        if (inputstrLen < strLen) {
            retStr = inputstr;
        } else {
            try {
                int tmp = 0;
                int reallen = 0;
                int encharNum = 0;
                // Every second narrow char raises strLen by one, which stretches the loop and the
                // cut point. "abcdefgh" with strLen 3 counts five narrow chars, reaching reallen
                // 5.
                for (int i = 0; i < strLen; i++) {
                    if ((i >= inputstrLen))
                        break;
                    if (inputstr.charAt(i) < 255) {
                        tmp++;
                        encharNum++;
                    }
                    if ((tmp % 2 == 0) && tmp != 0) {
                        strLen++;
                        reallen = strLen;
                        tmp = 0;
                    } else {
                        reallen = strLen;
                    }
                }
                // An odd narrow count takes one more char, which turns that 5 into 6 and returns
                // "abcdef".
                if (encharNum % 2 != 0) {
                    reallen++;
                }
                // If reallen passes the end of the text, substring throws and the catch returns
                // the whole input.
                retStr = inputstr.substring(0, reallen);
            } catch (Exception e) {
                retStr = inputstr;
            }
        }
        return retStr;
    }

    /**
     * Chinese characters calculated as two characters
     *
     * @param inputstr
     */
    public static int strGBlen(String inputstr) {
        if (inputstr == null || inputstr.equals(""))
            return 0;
        int strGBlen = 0;
        int strlen = inputstr.length();
        for (int i = 0; i < strlen; i++) {
            // Chars above 255 weigh 2 and the rest weigh 1.
            if (inputstr.charAt(i) > 255)
                strGBlen += 2;
            else
                strGBlen += 1;
        }
        // The sum is halved with integer division, giving wide-char units rounded down: "ab中"
        // weighs 4 and returns 2, and "abc" weighs 3 and returns 1.
        return strGBlen / 2;
    }

    /*
     * Function: Float four to five into bitnum decimal
     */
    public static double formatNumber(double pDouble, int bitnum) {
        double Ret = pDouble;
        // BigDecimal.valueOf rounds the decimal text of the double, so 2.675 gives 2.68.
        BigDecimal bd1 = BigDecimal.valueOf(Ret);
        // A negative bitnum rounds left of the point: 1234.5 with -1 gives 1230.0.
        Ret = bd1.setScale(bitnum, BigDecimal.ROUND_HALF_UP).doubleValue();
        return Ret;
    }

    public static double formatNumber(Double pDouble, int bitnum) {
        // Goes through the text form, so a null Double becomes "null" and parseDouble throws
        // NumberFormatException.
        double Ret = Double.parseDouble("" + pDouble);
        return formatNumber(Ret, bitnum);
    }

    /*
     * 功能：字符串反置输出
     */
    public static String ReverseStr(String str) {
        String retStr = "";
        char[] tmpArr = str.toCharArray();
        for (int i = 0; i < tmpArr.length; i++) {
            // Prepending each char builds the reversed string; a null str throws at toCharArray.
            retStr = tmpArr[i] + retStr;
        }
        return retStr;
    }

    /*
     * Function: Determine whether a string is Double
     */
    public static boolean isDoubleFormat(String inStr) {
        boolean ret = false;
        try {
            // parseDouble accepts surrounding spaces, "NaN", "Infinity", exponents and a trailing
            // d or f; null throws and so returns false.
            Double.parseDouble(inStr);
            ret = true;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    public static boolean isInt(String inStr) {
        boolean ret = false;
        try {
            // No whitespace is allowed, values outside int range return false and null returns
            // false.
            Integer.parseInt(inStr);
            ret = true;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /*
     * Function: Array sort
     *
     * Implementation of the sort by selecting the sort ASC,DESC
     *
     * keyNum, key column number
     *
     * return newArr, key column must be a number
     */
    public static String[][] sortArr(String[][] inputArr, int keyNum,
                                     String sortType) {
        String[][] outputArr = null;
        if (inputArr != null) {
            int i, j, k;
            // Holds the indexes of rows already output, comma-delimited on both sides such as
            // ",0,2,". The wrapping commas keep the lookup for row 1 from matching ",11,".
            String filteridStr = ",";
            int inputArr_lineLen = inputArr.length;
            // The column count comes from row 0, so an empty inputArr throws here, and shorter
            // rows throw during the copy.
            int inputArr_ColLen = inputArr[0].length;
            outputArr = (String[][]) Array.newInstance(String.class, inputArr_lineLen, inputArr_ColLen);

            for (i = 0; i < inputArr_lineLen; i++) {
                // Selection sort: each pass takes the extreme key among rows not yet used. Keys 3,
                // 1, 2 sorted ascending pick rows 1, 2, 0. Since ties keep the earlier row, equal
                // keys keep their input order.
                k = sorArrMaxID(inputArr, keyNum, sortType, filteridStr);
                if (k == -1) {
                    outputArr[0][0] = "数据出错";
                    break;
                } else {
                    // The chosen row is excluded from later passes; its cells are copied into
                    // output row i.
                    filteridStr += k + ",";
                }
                for (j = 0; j < inputArr_ColLen; j++) {
                    outputArr[i][j] = inputArr[k][j];
                }
            }
        }
        inputArr = null;
        return outputArr;
    }

    /* 在未被过滤的行中，返回键列值最大（desc）或最小（其他）的行号 */
    private static int sorArrMaxID(String[][] inputArr, int keyNum,
                                   String sortType, String filteridStr) {
        int retVal = -1;
        double tempDouble = 0;
        double tempDb;
        boolean programrun = false;
        // A key that parseDouble cannot read throws NumberFormatException out of sortArr. Only
        // "desc" (any case) sorts descending, and every other sortType sorts ascending.
        if (inputArr != null && inputArr.length > 0) {
            int i;
            if (sortType.equalsIgnoreCase("desc")) {
                for (i = 0; i < inputArr.length; i++) {
                    if (filteridStr.indexOf("," + i + ",") < 0) {
                        tempDb = Double.parseDouble(inputArr[i][keyNum]);
                        // programrun makes the first unused row the starting candidate, so the
                        // initial 0 cannot win: with keys -5 and -2 in desc order, row 0 starts
                        // and row 1 replaces it.
                        if (tempDb > tempDouble || !programrun) {
                            tempDouble = tempDb;
                            retVal = i;
                            programrun = true;
                        }
                    }
                }
            } else {
                for (i = 0; i < inputArr.length; i++) {
                    if (filteridStr.indexOf("," + i + ",") < 0) {
                        tempDb = Double.parseDouble(inputArr[i][keyNum]);
                        if (tempDb < tempDouble || !programrun) {
                            tempDouble = tempDb;
                            retVal = i;
                            programrun = true;
                        }
                    }
                }
            }
        }
        inputArr = null;
        return retVal;
    }

    /* 比较时间相差天数 */
    public static int getDays(GregorianCalendar g1, GregorianCalendar g2) {
        int elapsed = 0;
        GregorianCalendar gc1, gc2;
        // The later date is cloned into gc2, so the result is never negative and neither caller
        // object is changed.
        if (g2.after(g1)) {
            gc2 = (GregorianCalendar) g2.clone();
            gc1 = (GregorianCalendar) g1.clone();
        } else {
            gc2 = (GregorianCalendar) g1.clone();
            gc1 = (GregorianCalendar) g2.clone();
        }

        // Both clones are set to midnight so only calendar days count: 23:00 on one day to 01:00
        // on the next gives 1.
        gc1.clear(Calendar.MILLISECOND);
        gc1.clear(Calendar.SECOND);
        gc1.clear(Calendar.MINUTE);
        gc1.set(Calendar.HOUR_OF_DAY, 0);
        gc2.clear(Calendar.MILLISECOND);
        gc2.clear(Calendar.SECOND);
        gc2.clear(Calendar.MINUTE);
        gc2.set(Calendar.HOUR_OF_DAY, 0);

        // Adds one day per iteration, so run time grows with the gap; calendar addition keeps
        // daylight-saving shifts from skewing the count.
        while (gc1.before(gc2)) {
            gc1.add(Calendar.DATE, 1);
            elapsed++;
        }
        return elapsed;
    }

    public static int getDays(String dt1, String dt2) {
        int retVal = 0;
        // Text that parseDate cannot read falls back to now, so a bad string measures the distance
        // from today.
        Date date1 = parseDate(dt1);
        Date date2 = parseDate(dt2);
        retVal = getDays(date1, date2);
        return retVal;
    }

    private static GregorianCalendar DateToCal(Date date) {
        // Rebuilds the calendar from formatted fields in the default time zone; milliseconds are
        // dropped.
        return new GregorianCalendar(Integer.parseInt(ParamUtil.getDate(date,
                "yyyy")), Integer.parseInt(ParamUtil.getDate(date, "MM")) - 1,
                Integer.parseInt(ParamUtil.getDate(date, "dd")), Integer
                .parseInt(ParamUtil.getDate(date, "HH")), Integer
                .parseInt(ParamUtil.getDate(date, "mm")), Integer
                .parseInt(ParamUtil.getDate(date, "ss")));
    }

    public static int getDays(Date date1, Date date2) {
        // get days
        return getDays(DateToCal(date1), DateToCal(date2));
    }

    public static String getAddDays(String dt1, int days_add) {
        String retVal = "";
        Date date1 = parseDate(dt1);
        GregorianCalendar gc = DateToCal(date1);
        // A negative days_add moves backward. A date-only input starts at midnight, so the result
        // shows 00:00:00.
        gc.add(Calendar.DATE, days_add);
        retVal = getDate(gc.getTime(), "yyyy-MM-dd HH:mm:ss");
        return retVal;
    }

    public static Date parseDate(String dt) {
        Date date;
        // Reads the default-locale date-time pattern, then "yyyy-MM-dd HH:mm:ss" (as getAddDays
        // writes) and "yyyy-MM-dd". Input in any other format falls back to the current time.
        DateFormat df = DateFormat.getDateTimeInstance();
        try {
            date = df.parse(dt);
        } catch (ParseException e) {
            // This parse overload returns null instead of throwing, which lets the fallbacks
            // chain. Text left after the matched pattern is ignored.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dt, new ParsePosition(0));
            if (date == null) date = new SimpleDateFormat("yyyy-MM-dd").parse(dt, new ParsePosition(0));
            // If can't parse, use the current time.
            if (date == null) date = new Date();
        }
        return date;
    }

    /* 返回当前时间是否早于指定时间 */
    public static boolean isDateBefore(String date2) {
        boolean z = false;
        try {
            Date date1 = new java.util.Date();

            DateFormat df = DateFormat.getDateTimeInstance();
            // Only the default-locale date-time pattern is read, without parseDate's fallbacks;
            // text it cannot parse leaves the result false.
            java.util.Date _date = df.parse(date2);
            z = date1.before(_date);

        } catch (ParseException e) {
        }
        return z;
    }

    // 将二维数组转化为一维数组
    public static String[] Convert2Dto1D(String[][] dataArr, int ColIndex) {
        String[] retArr = null;
        if (dataArr == null)
            return retArr;
        int LineLen = dataArr.length;
        if (LineLen > 0) {
            int ColLen = dataArr[0].length;
            // Null input, zero rows or a ColIndex beyond row 0's width all return null; rows
            // shorter than row 0 throw.
            if (ColIndex < ColLen) {
                retArr = new String[LineLen];
                for (int i = 0; i < LineLen; i++) {
                    retArr[i] = dataArr[i][ColIndex];
                }
            }
        }
        dataArr = null;
        return retArr;
    }

    /*
     * function : 将double值按指定格式转化为指定精细度的double值
     *
     * param : 浮点类型的变量
     *
     * param1 : 需要转化的精度
     */
    public static double formatData(double data, String bit) {
        double reData = data;
        DecimalFormat df = new DecimalFormat(bit);
        // bit is a DecimalFormat pattern, and the text is parsed back, so the pattern must give
        // text parseDouble accepts. A grouping pattern such as "#,##0.00", or a locale with a
        // decimal comma, throws. Rounding is half-even: 0.125 with "0.00" gives 0.12, where
        // formatNumber gives 0.13.
        reData = Double.parseDouble(df.format(data));
        return reData;
    }

    /*
     * function : 传入(1234.00)------> (1,234.00)
     *
     * param : data
     */
    public static String format(double data) {
        // Half-even rounding with grouping in the default locale: 1234 gives "1,234.00".
        java.text.DecimalFormat df = new java.text.DecimalFormat("#,##0.00");
        return df.format(data);
    }

    public static String format(String data) {
        // Returns the text unchanged.
        return data;
    }

    /*
     * Function: Float four to five into 2 bit decimal
     */
    public static double Number2(double pDouble) {
        double Ret = pDouble;
        BigDecimal bd1 = BigDecimal.valueOf(Ret);
        // This is the same half-up rounding as formatNumber(…, 2).
        Ret = bd1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return Ret;
    }

    /*
     * function : 转化为大写数字
     *
     * param : number
     */
    public static String digitToString(int digit) {
        String[] str = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
        // Tens stay an Arabic number followed by the character for ten, and the last digit uses
        // the formal numerals: 23 gives "2十叁", 20 gives "2十零" and 100 gives "10十零".
        int secStr = digit / 10;
        String totalStr = "";
        if (secStr != 0) {
            totalStr += secStr + "十";
            totalStr += str[digit % 10];

        } else {
            // The array is local, so these overrides affect this call only; 1 and 2 return the
            // characters set here, and 0 and 3 to 9 return the formal numerals.
            str[1] = "单";
            str[2] = "双";
            return str[digit];
        }
        return totalStr;
    }

}

/*
 * Reads an SRT subtitle file into a list of SRT cues, each with begin and end times in
 * milliseconds and up to two text lines. parseSrt first asks getCharset for a charset chosen from
 * the file's opening bytes, then scans the file line by line. A line of digits records the current
 * cue number, and a timing line with a three- or two-digit fraction closes the previous cue and
 * opens a new one. Other lines become cue text: the first line after a new cue number goes to
 * srt1, and later ones to srt2.
 */
package com.bellero.ibiza.srt;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * SubtitleTool is srt file parser
 * 封裝解碼與時間
 */
public class SubtitleTool {
    private static final String EXPRESSION1 = "[0-9][0-9]:[0-5][0-9]:[0-5][0-9],[0-9][0-9][0-9] --> [0-9][0-9]:[0-5][0-9]:[0-5][0-9],[0-9][0-9][0-9]";
    private static final String EXPRESSION2 = "[0-9][0-9]:[0-5][0-9]:[0-5][0-9],[0-9][0-9] --> [0-9][0-9]:[0-5][0-9]:[0-5][0-9],[0-9][0-9]";
    private static final String EXPRESSION = "[0-9]+";
    /**
     * Subtracted from every begin time so cues appear early: 00:00:01,000 becomes 500, while
     * 00:00:00,200 becomes -300.
     */
    private static final int delay_time = 500;
    public static ArrayList<SRT> parseSrt(String filename) {
        String line = "";
        String charset = getCharset(filename);
        ArrayList<SRT> list = new ArrayList<>();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(filename)), charset));
            SRT srt = null;
            String nowRow = "";
            String lastRow = "";

            while ((line = br.readLine()) != null) {

                if (line.equals("")) {
                    // blank lines are skipped
                } else if (Pattern.matches(EXPRESSION, line)) {
                    Log.d("@@@", "nowRow: " + line);
                    nowRow = line;
                } else if (Pattern.matches(EXPRESSION1, line)) {
                    // For "00:01:02,345 --> 00:01:05,678", begin is characters 0 to 11, and end
                    // starts at 17, just past the " --> " separator.
                    String beginTime = line.substring(0, 12);
                    String endTime = line.substring(17, 29);
                    int beginTimeInt = TimeToMs(beginTime) - delay_time;
                    int endTimeInt = TimeToMs(endTime);
                    // A cue is stored only once the next timing line or the end of file arrives,
                    // so text lines keep attaching to it until then.
                    if (srt != null) {
                        list.add(srt);
                    }
                    srt = new SRT();
                    srt.setBeginTime(beginTimeInt);
                    srt.setEndTime(endTimeInt);
                    Log.d("@@@", "time: " + srt.getBeginTime() + " --> " + srt.getEndTime());
                } else if (Pattern.matches(EXPRESSION2, line)) {
                    // The two-digit variant is one character shorter per time, so each span is 11
                    // characters and end starts at 16.
                    String beginTime = line.substring(0, 11);
                    String endTime = line.substring(16, 27);
                    int beginTimeInt = TimeToMs2(beginTime) - delay_time;
                    int endTimeInt = TimeToMs2(endTime);
                    if (srt != null) {
                        list.add(srt);
                    }
                    srt = new SRT();
                    srt.setBeginTime(beginTimeInt);
                    srt.setEndTime(endTimeInt);
                    Log.d("@@@", "time: " + srt.getBeginTime() + " --> " + srt.getEndTime());
                } else {
                    // nowRow differs from lastRow only for the first text line after a cue number;
                    // later lines go to srt2, each overwriting the one before.
                    if(!lastRow.equals(nowRow)) {
                        String srtLine = new String(line.getBytes(), "utf-8");
                        if (srt != null) {
                            // Removes every span from the earliest "{" through the first "}"
                            // (replace drops all copies), so "{\an8}Hi" becomes "Hi"; the loop
                            // stops once a "}" comes before the first "{".
                            while(srtLine.contains("{") && srtLine.contains("}") && srtLine.indexOf("{") < srtLine.indexOf("}")) {
                                String temp = srtLine.substring(srtLine.indexOf("{"), srtLine.indexOf("}") + 1);
                                srtLine = srtLine.replace(temp, "");
                            }
                            if (!srtLine.equalsIgnoreCase("■")) {
                                srt.setSrt1(srtLine);
                                Log.d("@@@", "srt1: " + srt.getSrt1());
                            }
                        }
                    }
                    else {
                        String srtLine = new String(line.getBytes(), "utf-8");
                        if (srt != null) {
                            while(srtLine.contains("{") && srtLine.contains("}") && srtLine.indexOf("{") < srtLine.indexOf("}")) {
                                String temp = srtLine.substring(srtLine.indexOf("{"), srtLine.indexOf("}") + 1);
                                srtLine = srtLine.replace(temp, "");
                            }
                            if (!srtLine.equalsIgnoreCase("■")) {
                                srt.setSrt2(srtLine);
                                Log.d("@@@", "srt2: " + srt.getSrt2());
                            }
                        }
                    }

                    // Marks this cue number as having its first line, so the next text line goes
                    // to srt2.
                    lastRow = nowRow;
                }
            }
            if (srt != null) {
                list.add(srt);
            }
            br.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return list;
    }

    /**
     * "01:02:03,456" gives 3600000 + 120000 + 3000 + 456 = 3723456.
     */
    private static int TimeToMs(String Time) {
        int bh, bm, bs, bms;
        bh = Integer.parseInt(Time.substring(0, 2)) * 60 * 60 * 1000;
        bm = Integer.parseInt(Time.substring(3, 5)) * 60 * 1000;
        bs = Integer.parseInt(Time.substring(6, 8)) * 1000;
        bms = Integer.parseInt(Time.substring(9, 12));
        return bh + bm + bs + bms;
    }

    private static int TimeToMs2(String Time) {
        int bh, bm, bs, bms;
        bh = Integer.parseInt(Time.substring(0, 2)) * 60 * 60 * 1000;
        bm = Integer.parseInt(Time.substring(3, 5)) * 60 * 1000;
        bs = Integer.parseInt(Time.substring(6, 8)) * 1000;
        // The two fraction digits are hundredths, so "00:00:01,50" gives 1000 + 500 = 1500.
        bms = Integer.parseInt(Time.substring(9, 11)) * 10;
        return bh + bm + bs + bms;
    }

    public static String getCharset(String name) {
        String utf8Text = " ";
        String gbkText = "";
        int bom = 0;
        try {
            java.io.BufferedInputStream bis = new java.io.BufferedInputStream(new java.io.FileInputStream(name));
            // Packs the first two bytes into one big-endian value for the BOM switch; these bytes
            // are consumed, so the chunks below start at the third byte.
            bom = (bis.read() << 8) + bis.read();
            Log.d("@@@", "bom : " + bom);
            byte[] buf = new byte[10];

            // keep reading chunks while the decoded text is only leading whitespace
            while (utf8Text.matches("\\s+\\w*")) {
                bis.read(buf);
                utf8Text = new String(buf, "UTF-8");
                Log.d("@@@", "str: " + utf8Text);
            }
            gbkText = new String(buf, "GBK");
            Log.d("@@@", "str2: " + gbkText);
            bis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 0xEFBB is the first two bytes of the UTF-8 byte order mark.
        switch (bom) {
            case 0xFFFE:
                return "Unicode";
            case 0xFEFF:
                return "UTF-16BE";
            case 0xEFBB:
                return "UTF-8";
            default:
                // The decoding that yields fewer characters from the last 10-byte chunk is taken
                // as the better fit, with ties going to UTF-8.
                if (utf8Text.length() <= gbkText.length()) {
                    return "UTF-8";
                } else {
                    return "GBK";
                }
        }
    }
}

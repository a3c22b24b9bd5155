/*
 * Holds a palette of packed ARGB colour ints as public, non-final instance fields, reached through
 * one lazily created shared instance from getInstance. getColorWithName and getColorWithNameMOS
 * turn a lower-case colour word into one of those fields, and both fall back to DARK_GREY. The MOS
 * table swaps in the MOS_ fields for several words. checkBecmgColor and checkColor take two
 * colours and, when they are equal and one of six recognised values, return a darker or lighter
 * partner. Every method reads the fields at call time, so reassigning a field on the shared
 * instance changes later results.
 */
package com.bellato.Base;

import android.content.Context;
import android.graphics.Color;

public class Colors {
    /**
     * Created on the first getInstance call and then handed to every caller; the context passed on
     * later calls is ignored.
     */
    private static Colors mInstance;
    
    public int dataTextColor = Color.WHITE;
    public int B1 = Color.argb(255, 58,131,255);
    public int B2 = Color.argb(255, 128, 172, 255);
    public int B3 = Color.argb(255, 162, 198, 254);
    public int B4 = Color.argb(255, 195, 218, 255);
    public int B5 = Color.argb(255, 214, 227, 247);
    public int B6 = Color.argb(255, 206, 214, 229);
    public int B7 = Color.argb(255, 193, 197, 208);
    public int B8 = Color.argb(255, 183, 181, 179);
    
    public int PIREP_BASE = Color.argb(255, 235,238,152);
    public int ORANGE = Color.argb(255, 255,178,67);
    public int ORANGE2 = Color.argb(255, 255,162, 0);
    public int PINK =  Color.argb(255,255,195,205);
    public int SCARLET =  Color.argb(255,189,79,117);
    public int PURPLE = Color.argb(255,201,166,209);
    
    /**
     * The fields from here to TAF_WIND have alpha below 255 and draw translucent: 178/255 is about
     * 70% opaque, 145/255 about 57%, and 76/255 about 30%.
     */
    public int BARTAFHOUR = Color.argb(178, 100,100,100);
    public int TIMEOVERLAY = Color.argb(76, 0,0,100);
    public int NIGHT = Color.argb(94, 0,0,60);
    public int FLIGHT_PATH = Color.argb(145, 181,94,198);
    public int BACKDROP = Color.argb(145,0,0,10);
    public int MIDNIGHT = Color.argb(216,30,30,40);
    public int LINE = Color.argb(127,255,255,255);
    public int TAF_WIND = Color.argb(178,255,255,255);
    
    public int AIRPORT_TIME = Color.argb(255, 160,197,203);
    public int LIGHT_BLUE = Color.argb(255, 100,167,213);
    public int LIGHT_RED = Color.argb(255, 255,120,118);
    public int LIGHT_GREEN = Color.argb(255, 143,224,163);
    public int HELP_GREEN = Color.argb(255, 163, 234, 193);
    
    public int IFR_AIRMET = Color.argb(255, 235,80,80);
    public int ICE_AIRMET = Color.argb(255, 120,187,223);
    public int TURB_AIRMET = Color.argb(255, 119,189,136);
    public int ORANGE_AIRMET = Color.argb(255, 255,208,107);
    
    public int ORIG_BACKGROUND = Color.argb(255,92,92,92);
    public int TOP = Color.argb(255,85,85,85);
    public int BOT =  Color.argb(255,202,202,202);
    public int CURIDX = Color.argb(255,202,202,202);
    /**
     * This is the same int as Color.BLACK, as is MINCOLOR, so passing either one to
     * checkBecmgColor or checkColor takes the black branch.
     */
    public int NOONMARK = Color.BLACK;
    public int  inactivePageIndx = Color.argb(76,255,255,255);
    public int ALTERNATE_HR = Color.argb(63,255,255,255);
    public int BACKGROUND = Color.argb(255, 200, 200, 200);
    public int BACKGROUND_NO_CONNECTION = Color.argb(255, 235, 200, 200);
    public int BACKGROUND_SERVER_ERROR = Color.argb(255, 235, 135, 135);
    public int BACKGROOUND_UPDATE = Color.argb(255, 255, 243, 212);
    public int CURRENT_BACKGROUND =  Color.argb(255, 105, 148, 195);
    /**
     * Field initialisers run top to bottom, so CURRENT_BACKGROUND is already set here; only its
     * int value is copied, and reassigning either field later leaves the other unchanged.
     */
    public int TEMP_BACKGROUND = CURRENT_BACKGROUND;
    public int HELP_MODE = Color.argb(229,143,224, 163);
    public int LIGHT_ORANGE = Color.argb(178,255,255,87);
    public int BLUE_BUTTON = Color.argb(255, 0, 155, 255);
    
    public int CB = Color.argb(255, 92,29,29);
    public int TICKMARK_GREY = Color.argb(255, 220, 220, 220);
    public int VERY_LIGHT_GREY = Color.argb(255, 240,240,240);
    public int VERY_LIGHT_GREY2 = Color.argb(255, 210, 210, 210);
    public int LIGHT_GREY = Color.argb(255, 210, 210, 210);
    
    public int VERY_DARK_GREY = Color.argb(255, 40, 40, 40);
    public int VERY_MEDIUM_GREY = Color.argb(255, 120, 120, 120);
    public int MEDIUM_GREY = Color.argb(255, 190, 190, 190);
    /**
     * Despite the name, this is near-black (1,1,1) at alpha 127, about half opaque; SCREEN below
     * is the half-opaque white.
     */
    public int WHITE_OVERLAY = Color.argb(127, 1,1,1);
    public int SCREEN = Color.argb(127,255,255,255);
    public int MINCOLOR = Color.BLACK;
    
    
    public int IFR = Color.argb(255,240,10,15);
    public int DARK_RED = Color.argb(255,160,0,0);
    public int VFR = Color.argb(255,32,168,50) ;
    public int MOS_VFR = Color.argb(255,92,208,110);
    public int MOS_MVFR = Color.argb(255,80,149,223) ;
    /**
     * getColorWithNameMOS uses the MOS_ fields in place of VFR, MVFR, IFR and LIFR.
     */
    public int MOS_IFR                =Color.argb(255,250,100,120);
    public int MOS_LIFR               = Color.argb(255,230,150,239);
    public int DARK_GREEN = Color.argb(255,0,131,6);
    public int DARK_BLUE = Color.argb(255,20,80,160);
    public int MVFR =Color.argb(255,27,109,193);
    public int DARK_LIFR = Color.argb(255, 172,84,179);
    public int LIFR = Color.argb(255,200,114,209);
    
    public int WARNING = Color.argb(255,140,140,193);
    public int WARNING_LIGHT = Color.argb(255,170,170,170);
    public int WARNING_DARK = Color.argb(255,120,120,120);
    
    public int SAND =Color.argb(255,230,117,35);
    public int DARK_GREY =Color.argb(255,60,60,60);
    public int DARK_YELLOW = Color.argb(255, 192,172,47);
    public int MVFR_1 = Color.argb(255,17,49,255);
    public int LIGHT_LIFR = Color.argb(255, 233,164,239);
    
    public int ALTERNATE_COLOR = Color.argb(255, 196, 185, 2);
    public int ALTERNATE_COLOR_2 = Color.argb(255, 176, 165, 2);
    public int FUTURE_TFR = Color.argb(255,209, 146, 146);

    private Context mContext;
    /**
     * @return The singleton instance
     */
    public static synchronized Colors getInstance(Context context) {
        // The method is synchronized, so two threads calling at once cannot both pass this null
        // check and build two instances.
        if (mInstance == null) {
            mInstance = new Colors(context);
        }
        return mInstance;
    }

    /**
     * The constructor is public, so callers can also build separate instances; each gets its own
     * copy of every field and does not see changes made to the getInstance one.
     */
    public Colors(Context context) {
        mContext = context;
    }
    
    /**
     * Matches the exact word with case-sensitive String.equals, so "Green" or "green " falls
     * through to DARK_GREY, and a null name throws NullPointerException at the first comparison.
     * Example: "blue" returns MVFR (27,109,193), while "none" returns Color.TRANSPARENT, which has
     * alpha 0.
     */
    public int getColorWithName(String color) {
        // Fallback for any unrecognised name: opaque dark grey (60,60,60).
        int c = DARK_GREY;
        if (color.equals("grey")) {
            c = Color.GRAY;
        } else if (color.equals("green")) {
            c = VFR;
        } else if (color.equals("dark green")) {
            c = DARK_GREEN;
        } else if (color.equals("light green")) {
            c = LIGHT_GREEN;
        } else if (color.equals("pink")) {
            c = PINK;
        } else if (color.equals("blue")) {
            c = MVFR;
        } else if (color.equals("light blue")) {
            c = LIGHT_BLUE;
        } else if (color.equals("dark blue")) {
            c = DARK_BLUE;
        } else if (color.equals("purple")) {
            c = PURPLE;
        } else if (color.equals("scarlet")) {
            c = SCARLET;
        } else if (color.equals("red")) {
            c = IFR;
        } else if (color.equals("dark red")) {
            c = DARK_RED;
        } else if (color.equals("magenta")) {
            c = LIFR;
        } else if (color.equals("orange")) {
            c = ORANGE;
        }else if (color.equals("none")) {
            c = Color.TRANSPARENT;
        }
        return c;
    }
    
    /**
     * Uses the same words and fallback as getColorWithName, except that green, blue and red map to
     * MOS_VFR, MOS_MVFR and MOS_IFR. Pink and magenta both return MOS_LIFR, so those two words
     * give the same colour here.
     */
    public int getColorWithNameMOS(String color) {
        int c = DARK_GREY;
        if (color.equals("grey")) {
            c = Color.GRAY;
        } else if (color.equals("green")) {
            c = MOS_VFR;
        } else if (color.equals("dark green")) {
            c = DARK_GREEN;
        } else if (color.equals("light green")) {
            c = LIGHT_GREEN;
        } else if (color.equals("pink")) {
            c = MOS_LIFR;
        } else if (color.equals("blue")) {
            c = MOS_MVFR;
        } else if (color.equals("light blue")) {
            c = LIGHT_BLUE;
        } else if (color.equals("dark blue")) {
            c = DARK_BLUE;
        } else if (color.equals("purple")) {
            c = PURPLE;
        } else if (color.equals("scarlet")) {
            c = SCARLET;
        } else if (color.equals("red")) {
            c = MOS_IFR;
        } else if (color.equals("dark red")) {
            c = DARK_RED;
        } else if (color.equals("magenta")) {
            c = MOS_LIFR;
        } else if (color.equals("orange")) {
            c = ORANGE;
        }else if (color.equals("none")) {
            c = Color.TRANSPARENT;
        }
        return c;
    }
    
    /**
     * Returns target unchanged unless col equals it. Only then is col matched against the six
     * listed colours to pick a darker partner; an equal pair outside the list still returns
     * target. Example: (VFR, VFR) gives DARK_GREEN (0,131,6), (VFR, MVFR) gives MVFR, and (ORANGE,
     * ORANGE) gives ORANGE.
     */
    public int checkBecmgColor(int col, int target) {
        int color = target;
        // The comparison is on the packed int, so any field holding the same value counts as a
        // match.
        if (col == target) {
            if (col == VFR) {
                color = DARK_GREEN;
            } else if (col == MVFR) {
                color = DARK_BLUE;
            } else if (col == IFR) {
                color = DARK_RED;
            } else if (col == LIFR) {
                color = DARK_LIFR;
            } else if (col == Color.BLACK) {
                color = DARK_GREY;
            } else if (col == WARNING) {
                color = WARNING_DARK;
            }
        }
        return color;
    }
    
    /**
     * Lighter counterpart of checkBecmgColor with the same equality gate: (IFR, IFR) gives
     * LIGHT_RED (255,120,118). Black maps to the framework's Color.DKGRAY rather than this class's
     * DARK_GREY.
     */
    public int checkColor(int col, int target) {
        int color = target;
        if (col == target) {
            if (col == VFR) {
                color = LIGHT_GREEN;
            } else if (col == MVFR) {
                color = LIGHT_BLUE;
            } else if (col == IFR) {
                color = LIGHT_RED;
            } else if (col == LIFR) {
                color = LIGHT_LIFR;
            } else if (col == Color.BLACK) {
                color = Color.DKGRAY;
            } else if (col == WARNING) {
                color = WARNING_LIGHT;
            }
        }
        return color;
    }
}

package com.alnelix.app.billing.util;

import android.util.Log;

/**
 * Maps video ad type codes to unit names. It uses the same 1 to 16 numbering as the video events
 * in AnalyticsReporter.
 */
public class AdUnitNames {
    private static final String tag = AdUnitNames.class.getName();

    // Maps a video ad type to its unit name.
    public static String getVideoUnitName(int videoType) {
        // Stays null for any type outside 1 to 16, including the 999 aggregate code that
        // AnalyticsReporter accepts. Callers must handle a null return.
        String videoUnitName = null;
        switch (videoType) {
            case 1:
                videoUnitName = "CALL_THUNDER"; // thunder
                break;
            case 2:
                videoUnitName = "STAMINA"; // stamina
                break;
            case 3:
                videoUnitName = "RESURRECTION"; // resurrection
                break;
            case 4:
                videoUnitName = "RANDOM_SKILL"; // random skill
                break;
            case 5:
                videoUnitName = "TRIPLE_GOLD"; // triple gold
                break;
            case 6:
                videoUnitName = "SILVER_CHEST"; // open silver chest
                break;
            case 7:
                videoUnitName = "LEGENDARY_CHEST"; // open legendary chest
                break;
            case 8:
                videoUnitName = "MASTERPIECES_CHEST"; // open masterpiece chest
                break;
            case 9:
                videoUnitName = "DIAMONDS"; // diamonds
                break;
            case 10:
                videoUnitName = "STATS_UP"; // stats up
                break;
            case 11:
                videoUnitName = "DAILY_PACK"; // daily pack
                break;
            case 12:
                videoUnitName = "OPEN_EGG_MACHINE"; // open egg machine
                break;
            case 13:
                videoUnitName = "IN_GAME_LOST_SOMETHING"; // in game lost something
                break;
            case 14:
                videoUnitName = "LEVEL_REWARD_DOUBLE"; // level reward double
                break;
            case 15:
                videoUnitName = "LUCKY_CHESS_DRAW"; // lucky chess draw
                break;
            case 16:
                videoUnitName = "LUCKY_CHESS_REFRESH"; // lucky chess refresh
                break;
            // Unknown types are only logged at debug level and produce the null result.
            default:
                Log.d(tag, "convert videoUnitId wrong with videoType: " + videoType);
                break;
        }
        return videoUnitName;
    }
}

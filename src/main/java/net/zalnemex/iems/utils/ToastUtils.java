/*
 * Shows short toasts, turning result codes into messages. showNetworkError maps codes 1 and 2 to
 * the link-failure string, 3 to the no-network string and any other code to an English text with
 * the number; showDataError maps each listed code to the string resource with the same number in
 * its name and every other code to an English fallback. Every method needs a context that can show
 * a toast and resolve strings.
 */
package net.zalnemex.iems.utils;

import android.content.Context;
import android.widget.Toast;

import net.zalnemex.iems.R;

public class ToastUtils {
    public static void show(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * Here info is a string resource id, not text: the id is looked up, so a plain number that is
     * no resource fails rather than being printed.
     */
    public static void show(Context context, int info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * IOUtils.unwrapToMap passes every non-zero resultCode here, so a server code such as 101 ends
     * in the fallback as "Unknown Network Error. Code: 101".
     */
    public static void showNetworkError(Context context, int code) {
        if (code == 1) {
            Toast.makeText(context, context.getString(R.string.requestLinkfail), Toast.LENGTH_SHORT).show();
        } else if (code == 2) {
            Toast.makeText(context, context.getString(R.string.requestLinkfail), Toast.LENGTH_SHORT).show();
        } else if (code == 3) {
            Toast.makeText(context, context.getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
        } else {
            // Code 0 and negative values also land here, as no branch above matches them.
            Toast.makeText(context, "Unknown Network Error. Code: " + code, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The listed codes are 95 to 98, 101, 103 to 116, 122 to 125, 200, 210, 220 and 230; gaps such
     * as 99, 100, 102 and 117 to 121 reach the fallback, e.g. 102 shows "Unknown Data Error. Code:
     * 102".
     */
    public static void showDataError(Context context, int code) {
        if (code == 101) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_101), Toast.LENGTH_SHORT).show();
        } else if (code == 95) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_95), Toast.LENGTH_SHORT).show();
        } else if (code == 96) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_96), Toast.LENGTH_SHORT).show();
        } else if (code == 97) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_97), Toast.LENGTH_SHORT).show();
        } else if (code == 98) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_98), Toast.LENGTH_SHORT).show();
        } else if (code == 103) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_103), Toast.LENGTH_SHORT).show();
        } else if (code == 104) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_104), Toast.LENGTH_SHORT).show();
        } else if (code == 105) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_105), Toast.LENGTH_SHORT).show();
        } else if (code == 106) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_106), Toast.LENGTH_SHORT).show();
        } else if (code == 107) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_107), Toast.LENGTH_SHORT).show();
        } else if (code == 108) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_108), Toast.LENGTH_SHORT).show();
        } else if (code == 109) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_109), Toast.LENGTH_SHORT).show();
        } else if (code == 110) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_110), Toast.LENGTH_SHORT).show();
        } else if (code == 111) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_111), Toast.LENGTH_SHORT).show();
        } else if (code == 112) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_112), Toast.LENGTH_SHORT).show();
        } else if (code == 113) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_113), Toast.LENGTH_SHORT).show();
        } else if (code == 114) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_114), Toast.LENGTH_SHORT).show();
        } else if (code == 115) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_115), Toast.LENGTH_SHORT).show();
        } else if (code == 116) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_116), Toast.LENGTH_SHORT).show();
        } else if (code == 122) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_122), Toast.LENGTH_SHORT).show();
        } else if (code == 123) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_123), Toast.LENGTH_SHORT).show();
        } else if (code == 124) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_124), Toast.LENGTH_SHORT).show();
        } else if (code == 125) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_125), Toast.LENGTH_SHORT).show();
        } else if (code == 200) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_200), Toast.LENGTH_SHORT).show();
        } else if (code == 210) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_210), Toast.LENGTH_SHORT).show();
        } else if (code == 220) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_220), Toast.LENGTH_SHORT).show();
        } else if (code == 230) {
            Toast.makeText(context, context.getString(R.string.app_resultCode_230), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Unknown Data Error. Code: " + code, Toast.LENGTH_SHORT).show();
        }
    }
}

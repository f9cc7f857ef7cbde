// Stand-in for the Downjoy game-centre SDK (a sign-in and billing service that can't be had here).
package com.downjoy.util;

import android.content.Context;
import android.widget.Toast;

public class Util {
    public static void alert(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Resolves a color resource with Context.getColor on API 23 and later, and Resources.getColor on
 * older versions.
 */
package com.zenredor.sirix.utils;

import android.content.Context;
import android.os.Build;

public class MainUtils {

  public static int getColor(Context context, int colorResourceId) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return context.getColor(colorResourceId);
    } else {
      return context.getResources().getColor(colorResourceId);
    }
  }
}

/*
 * Click listener that ignores repeat taps. The first click sets a lock and runs onClickFiltered,
 * then posts this listener to the UI handler, whose run clears the lock after the tap timeout.
 */
package com.zenredor.sirix.common;

import android.view.View;
import android.view.ViewConfiguration;

import veldedor.core.Global;

public abstract class LockableClickListener implements View.OnClickListener, Runnable {
  private boolean mLocked;

  @Override
  public final void onClick(View view) {
    if (!mLocked) {
      mLocked = true;
      onClickFiltered(view);
      // Posted after the callback returns, so the timeout counts from the end of onClickFiltered.
      Global.getUiHandler().postDelayed(this, ViewConfiguration.getTapTimeout());
    }
  }

  @Override
  public void run() {
    mLocked = false;
  }

  public abstract void onClickFiltered(View view);
}

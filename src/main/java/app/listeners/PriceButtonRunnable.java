/*
 * Sets the label of the btnBuyCode button on the parent task's activity to text. The Kotlin check
 * throws if the cached view is missing, and as a view change it has to run on the UI thread.
 */
package app.listeners;

import android.widget.Button;

import app.resources2.IdRes;

public final class PriceButtonRunnable implements Runnable {
  
  public final PriceTask parent;

  public final String text;

  @Override
  public final void run() {
    Button btnBuyCode = (Button) parent.activity.findCachedViewById(IdRes.btnBuyCode);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(btnBuyCode, "btnBuyCode");
    btnBuyCode.setText(text);
  }

    public PriceButtonRunnable(PriceTask parent, String text) {
        this.parent = parent;
        this.text = text;
  }
}

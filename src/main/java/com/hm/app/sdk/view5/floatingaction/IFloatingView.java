/*
 * Contract DirectionScrollListener uses: slide direction, hiding, id and the backing View.
 */
package com.hm.app.sdk.view5.floatingaction;

import android.view.View;

public interface IFloatingView {
   public enum State{
        Up,
        Down;
    };
  void setState(State state);
  State getState();
  void hide( boolean hide );
  int getViewId();
  View getView();
}

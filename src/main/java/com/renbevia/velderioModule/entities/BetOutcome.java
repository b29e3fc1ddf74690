/*
 * Lists the settlement states a bet can have, each tied to a string resource. toString resolves
 * that resource through DataController, so the text comes from the app's current resources.
 */
package com.renbevia.velderioModule.entities;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;

public enum BetOutcome {
  UNSETTLED(R.string.outcome_unsettled),
  LOST(R.string.outcome_lost),
  RETURNED(R.string.outcome_returned),
  WON(R.string.outcome_won),
  CASHED_OUT(R.string.cashed_out),
  DECLINED(R.string.declined);

  private final int type;

  BetOutcome(int type) {
    this.type = type;
  }

  @Override public String toString() {
    return DataController.getResources().getString(type);
  }
}

package com.renbevia.velderioModule.interfaces;

import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.LastEvent;

/**
 * A sport's game header: plays the last event on its field and shows the score.
 */
public interface ManagerInterface {
    /**
     * With statsOnly true, the event is stored but not played.
     */
    void onLastEvent(LastEvent event, boolean statsOnly);

    void clearAnimSets();

    void onStartStreaming();

    void onStopStreaming();

    LastEvent getLastEvent();

    void setMatchScore(Game game);

    int getCurrentLastEventTypeId();

    int getCurrentLastEventSide();

    void setShowAnimations(boolean show);

    /**
     * True when no animation is running or none can exist.
     */
    boolean isCurrentAnimationNull();
}

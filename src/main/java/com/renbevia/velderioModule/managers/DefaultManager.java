/*
 * Header for sports with no field animation: it only records last events and fills the score table
 * for live games. The constructor sets managerInterface to itself, so the base class's calls
 * through that interface land here.
 */
package com.renbevia.velderioModule.managers;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.LastEvent;
import com.renbevia.velderioModule.interfaces.ManagerInterface;

/**
 * The game screen of a sport without its own field: header and score table, no animation
 * (animatedLayout stays null).
 */
public class DefaultManager extends SportTypeManager implements ManagerInterface {

    public DefaultManager(boolean isLive) {
        super(R.layout.type_game_default, isLive, false);
        managerInterface = this;
        // The field view is what an accepted stream hides and a stopped stream shows again.
        fieldView = headerView.findViewById(R.id.game_default);
    }

    @Override
    public void onLastEvent(LastEvent event, boolean statsOnly) {
        setLastEvent(event);
    }

    @Override
    public void clearAnimSets() {
    }

    @Override
    public void setMatchScore(Game game) {
        // A game that is not live, or has no score, leaves the table as it was.
        if (game.isLive() && game.getScore() != null) {
            recyclerAdapter.setData(game.getScore().getScoreStatList());
        }
    }

    @Override
    public void setShowAnimations(boolean show) {
        setShowAnimation(show);
    }

    @Override
    public boolean isCurrentAnimationNull() {
        // Always true because there is never an animation to cancel.
        return true;
    }
}

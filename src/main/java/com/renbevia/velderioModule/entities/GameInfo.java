/*
 * Holds a live game's scores, possession, game state and clock as Jackson reads them from the
 * feed's info object, with snake_case keys mapped onto the setters. A later GameInfo carrying only
 * some fields is merged into an existing one through update, so one object can follow the game
 * across many messages.
 */
package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The "info" object of a live game: the current score of each team and which team has the
 * possession (pass_team "team1"/"team2").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GameInfo {
    /**
     * Scores start as empty text, not null, so their getters return text before any score arrives;
     * update likewise treats an empty score as not sent.
     */
    private String score1 = "";
    private String score2 = "";
    private String passTeam;
    private String currentGameState;
    private String currentGameTime;

    public String getScore1() {
        return score1;
    }

    public void setScore1(String score1) {
        this.score1 = score1;
    }

    public String getScore2() {
        return score2;
    }

    public void setScore2(String score2) {
        this.score2 = score2;
    }

    public String getPassTeam() {
        return passTeam;
    }

    @JsonProperty("pass_team")
    public void setPassTeam(String passTeam) {
        this.passTeam = passTeam;
    }

    /**
     * With no pass_team yet, or any value other than "team1", this returns false.
     */
    public boolean isPassInTeam1() {
        return "team1".equals(passTeam);
    }

    public String getCurrentGameState() {
        return currentGameState;
    }

    @JsonProperty("current_game_state")
    public void setCurrentGameState(String currentGameState) {
        this.currentGameState = currentGameState;
    }

    public String getCurrentGameTime() {
        return currentGameTime;
    }

    @JsonProperty("current_game_time")
    public void setCurrentGameTime(String currentGameTime) {
        this.currentGameTime = currentGameTime;
    }

    /**
     * Copies the values the delta carried.
     */
    public void update(GameInfo info) {
        // Scores are skipped when null or empty, the other three fields only when null. A delta
        // with score1 "" keeps a held "2", but a pass_team of "" still replaces the possession.
        if (info.getScore1() != null && !info.getScore1().equals(""))
            score1 = info.getScore1();
        if (info.getScore2() != null && !info.getScore2().equals(""))
            score2 = info.getScore2();
        if (info.getPassTeam() != null)
            passTeam = info.getPassTeam();
        if (info.getCurrentGameState() != null)
            currentGameState = info.getCurrentGameState();
        if (info.getCurrentGameTime() != null)
            currentGameTime = info.getCurrentGameTime();
    }
}

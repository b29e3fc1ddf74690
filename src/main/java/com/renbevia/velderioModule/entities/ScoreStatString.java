/*
 * Text form of ScoreStat for values sent as strings, such as passes; here an empty string, not
 * -999, marks a value not sent, and Score.updatePasses copies only non-empty, non-null sides. The
 * JSON keys team1_kills and team2_kills fill the same fields as team1_value and team2_value.
 */
package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScoreStatString {
    private String addInfo;
    /**
     * Both sides start empty, so a side never sent reads as not sent to updatePasses.
     */
    private String team1_value = "";
    private String team2_value = "";

    @JsonProperty("add_info")
    public void setAddInfo(String addInfo) {
            this.addInfo = addInfo;
    }
    @JsonProperty("team1_value")
    public void setTeam1_value(String team1_value) {
            this.team1_value = team1_value;
    }
    @JsonProperty("team2_value")
    public void setTeam2_value(String team2_value) {
            this.team2_value = team2_value;
    }
    @JsonProperty("team1_kills")
    public void setTeam1_kills(String team1_value) {
            this.team1_value = team1_value;
    }
    @JsonProperty("team2_kills")
    public void setTeam2_kills(String team2_value) {
            this.team2_value = team2_value;
    }
    private String positionString = "Pts";
    public String getAddInfo() {
        return addInfo;
    }
    public String getTeam1_value() {
        return team1_value;
    }
    public String getTeam2_value() {
        return team2_value;
    }

    /**
     * Turns a number into the label, so 2 becomes "2".
     */
    public void setPositionString(int i){
        this.positionString = i+"";
    }
    public void setPositionStringText(String text){
        this.positionString = text;
    }

    public String getPositionString() {
        return positionString;
    }

    /**
     * Returns an empty string, so Score.toString prints passes with a blank value.
     */
    @Override
    public String toString() {
        return "";
    }
}

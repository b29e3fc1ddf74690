/*
 * Holds one pair of integer team values for a score or statistic, where -999 marks a value not
 * sent, plus an add_info text and a display label. The JSON keys team1_kills and team2_kills fill
 * the same two fields as team1_value and team2_value.
 */
package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScoreStat {
	private String addInfo;
	private int team1_value = -999;
	private int team2_value = -999;

	public ScoreStat() {
	}

	public ScoreStat(int team1_value, int team2_value) {
		this.team1_value = team1_value;
		this.team2_value = team2_value;
	}

	@JsonProperty("add_info")
	public void setAddInfo(String addInfo) {
			this.addInfo = addInfo;
	}
	@JsonProperty("team1_value")
	public void setTeam1_value(int team1_value) {
			this.team1_value = team1_value;
	}
	@JsonProperty("team2_value")
	public void setTeam2_value(int team2_value) {
			this.team2_value = team2_value;
	}
	@JsonProperty("team1_kills")
	public void setTeam1_kills(int team1_value) {
			this.team1_value = team1_value;
	}
	@JsonProperty("team2_kills")
	public void setTeam2_kills(int team2_value) {
			this.team2_value = team2_value;
	}
	/**
	 * The label defaults to "Pts"; setPositionString(3) turns it into "3".
	 */
	private String positionString = "Pts";
	public String getAddInfo() {
		return addInfo;
	}
	public int getTeam1_value() {
		return team1_value;
	}
	public int getTeam2_value() {
		return team2_value;
	}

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
	 * Returns an empty string, so Score.toString shows each stat with a blank value.
	 */
	@Override
	public String toString() {
		return "";
	}
}

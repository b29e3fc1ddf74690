/*
 * Keeps the live score of one match and merges partial updates into it: Jackson fills a Score from
 * JSON, and update(Score) copies what that delta carries into the held instance. Integer stats use
 * -999 and string stats an empty or null value to mean not sent, so absent sides keep their old
 * values. Which fields merge depends on the sport in AppData.activeSportIdLive: football merges
 * match statistics, other sports merge sets and passes, and tennis also merges aces and double
 * faults. Two flags report what the last update touched, and scoreStatList holds the sets for
 * display.
 */
package com.renbevia.velderioModule.entities;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.controllers.containers.SportType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Score {

	// -999 (not sent) until a score_total arrives, so a delta without one keeps the total
	private ScoreStat scoreTotal = new ScoreStat();
	/**
	 * Cleared and recomputed on each update call; callers read it to know the score part changed.
	 */
	private boolean needUpdateScore;	
	public boolean isNeedUpdateScore() {
		return needUpdateScore;
	}
	
	public boolean isNeedUpdateStatistics() {
		return needUpdateStatistics;
	}

	// -999 marks a value that was not sent and must not overwrite the current one
	@JsonProperty("score_total")
	public void setScoreTotal(ScoreStat scoreTotal){
		// Copies values into the held object instead of replacing it, so a reference from
		// getScoreTotal stays current after merges.
		if (scoreTotal.getTeam1_value() != -999)
			this.scoreTotal.setTeam1_value(scoreTotal.getTeam1_value());
		if (scoreTotal.getTeam2_value() != -999)
			this.scoreTotal.setTeam2_value(scoreTotal.getTeam2_value());
	}
	/**
	 * Labels the total with the localized string R.string.score_market_list_game_view, read
	 * through DataController's resources.
	 */
	public void setScoreTotalTitle(String title){
		scoreTotal.setPositionStringText(DataController.getResources().getString(R.string.score_market_list_game_view));
	}
	
	private ScoreStat set1;
	/**
	 * On first use the incoming object itself becomes set1 and is added to scoreStatList, like
	 * sets 2 to 6.
	 */
	public void updateSet1(ScoreStat set1){
		// Unlike sets 2 to 6, the merge below also runs right after the first store, copying the
		// object's values onto itself.
		if (this.set1 == null) {
			setSet1(set1);
			scoreStatList.add(set1);
		}
		
		if (set1.getTeam1_value() != -999)
			this.set1.setTeam1_value(set1.getTeam1_value());
		if (set1.getTeam2_value() != -999)
			this.set1.setTeam2_value(set1.getTeam2_value());
	}
	/**
	 * Starts as an empty object so updatePasses has a target before any passes arrive.
	 */
	private ScoreStatString passes = new ScoreStatString();
	/**
	 * Copies only non-null, non-empty sides: a delta with team1 "12" and team2 "" changes team1
	 * only.
	 */
	public void updatePasses(ScoreStatString passes) {
		// setPasses may have stored null, so a new empty object is made before merging.
		if (this.passes == null)
			this.passes = new ScoreStatString();
		try {
			if (passes.getTeam1_value() != null && !passes.getTeam1_value().equals(""))
				this.passes.setTeam1_value(passes.getTeam1_value());
			if (passes.getTeam2_value() != null && !passes.getTeam2_value().equals(""))
				this.passes.setTeam2_value(passes.getTeam2_value());
		}catch (NullPointerException ex){
			ex.printStackTrace();
		}
	}
	
	private ScoreStat set2;
	/**
	 * The first report of set 2 is stored itself, labelled "2" by setSet2, and appended to
	 * scoreStatList; later reports merge each side not equal to -999. Sets 3 to 6 follow the same
	 * steps.
	 */
	public void updateSet2(ScoreStat set2){
		if (this.set2 != null){
			if (set2.getTeam1_value() != -999)
				this.set2.setTeam1_value(set2.getTeam1_value());
			if (set2.getTeam2_value() != -999)
				this.set2.setTeam2_value(set2.getTeam2_value());
		}else{
			setSet2(set2);
			// List order follows arrival, so a set 3 arriving before set 2 sits ahead of it until
			// initSets rebuilds the list.
			scoreStatList.add(set2);
		}
	}
	
	private ScoreStat set3;
	public void updateSet3(ScoreStat set3){
		if (this.set3 != null){
			if (set3.getTeam1_value() != -999)
				this.set3.setTeam1_value(set3.getTeam1_value());
			if (set3.getTeam2_value() != -999)
				this.set3.setTeam2_value(set3.getTeam2_value());
		}else{
			setSet3(set3);
			scoreStatList.add(set3);
		}
	}
	
	private ScoreStat set4;
	public void updateSet4(ScoreStat set4){
		if (this.set4 != null){
			if (set4.getTeam1_value() != -999)
				this.set4.setTeam1_value(set4.getTeam1_value());
			if (set4.getTeam2_value() != -999)
				this.set4.setTeam2_value(set4.getTeam2_value());
		}else{
			setSet4(set4);
			scoreStatList.add(set4);
		}
	}

	private ScoreStat set5;
	public void updateSet5(ScoreStat set5){
		if (this.set5 != null){
			if (set5.getTeam1_value() != -999)
				this.set5.setTeam1_value(set5.getTeam1_value());
			if (set5.getTeam2_value() != -999)
				this.set5.setTeam2_value(set5.getTeam2_value());
		}else{
			setSet5(set5);
			scoreStatList.add(set5);
		}
	}
	
	
	private ScoreStat set6;
	public void updateSet6(ScoreStat set6){
		if (this.set6 != null){
			if (set6.getTeam1_value() != -999)
				this.set6.setTeam1_value(set6.getTeam1_value());
			if (set6.getTeam2_value() != -999)
				this.set6.setTeam2_value(set6.getTeam2_value());
		}else{
			setSet6(set6);
			scoreStatList.add(set6);
		}
	}

	/**
	 * Jackson calls these setters while reading score_setN, labelling each set with its number but
	 * leaving scoreStatList untouched, so a freshly read Score needs initSets before
	 * getScoreStatList shows its sets.
	 */
	@JsonProperty("score_set1")
	public void setSet1(ScoreStat set1) {
		this.set1 = set1;
		set1.setPositionString(1);
	}
	@JsonProperty("score_set2")
	public void setSet2(ScoreStat set2) {
		this.set2 = set2;
		set2.setPositionString(2);
	}
	@JsonProperty("score_set3")
	public void setSet3(ScoreStat set3) {
		this.set3 = set3;
		set3.setPositionString(3);

	}
	@JsonProperty("score_set4")
	public void setSet4(ScoreStat set4) {
		this.set4 = set4;
		set4.setPositionString(4);
	}
	@JsonProperty("score_set5")
	public void setSet5(ScoreStat set5) {
		this.set5 = set5;
		set5.setPositionString(5);

	}
	@JsonProperty("score_set6")
	public void setSet6(ScoreStat set6) {
		this.set6 = set6;
		set6.setPositionString(6);
	}
	/**
	 * Replaces the whole object and may store null; updatePasses copes by creating a new one.
	 */
	@JsonProperty("passes")
	public void setPasses(ScoreStatString passes) {
		this.passes = passes;
	}

	public ScoreStat getScoreTotal() {
		return scoreTotal;
	}
	public ScoreStat getSet1() {
		return set1;
	}

	public ScoreStat getSet2() {
		return set2;
	}
	public ScoreStat getSet3() {
		return set3;
	}
	public ScoreStat getSet4() {
		return set4;
	}
	public ScoreStat getSet5() {
		return set5;
	}
	public ScoreStat getSet6() {
		return set6;
	}
	public ScoreStatString  getPasses() {
		return passes;
	}


	/**
	 * Sets in display order; updateSetN appends to it and initSets replaces it.
	 */
	private List<ScoreStat> scoreStatList = new ArrayList<ScoreStat>();

	// Collects the sets in order, stopping at the first missing one
	public void initSets(){
		// With set1, set2 and set4 present the result is [set1, set2], because set3 is missing.
		scoreStatList = new ArrayList<ScoreStat>();
		if (set1 != null) {
			scoreStatList.add(set1);
			if (set2 != null) {
				scoreStatList.add(set2);
				if (set3 != null) {
					scoreStatList.add(set3);
					if (set4 != null) {
						scoreStatList.add(set4);
						if (set5 != null){
							scoreStatList.add(set5);
							if (set6 != null){
								scoreStatList.add(set6);
							}
						}
					}
				}
			}
		}
	}


	/**
	 * Reflects over every declared field; ScoreStat values print as empty strings, so a set shows
	 * as " set1:" while an unsent one shows as " set1:null".
	 */
	@Override
	public String toString() {
		String s = "";
		for (Field field : this.getClass().getDeclaredFields()) {
			field.setAccessible(true);
			String name = field.getName();
			try {
				Object value;
				value = field.get(this);
			String v = value!=null?value.toString():"null";
				s+=" "+name+":"+v;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}
		return s;
	}

	// null until sent, so a delta merges only the stats it carries
	private ScoreStat dangerousAttack;
	private ScoreStat shotOnTarget;
	private ScoreStat shotOffTarget;
	private ScoreStat corner;
	private ScoreStat yellowCard;
	private ScoreStat redCard;
	private ScoreStat doubleFault;
	private ScoreStat aces;

	/**
	 * Merges a delta Score into this one and records in the two flags what changed; the sport
	 * comes from AppData.activeSportIdLive, not from the delta.
	 */
	public void update(Score score) {

		needUpdateScore = false;
		// A delta's total is never null, since the field starts as an empty ScoreStat and
		// setScoreTotal only copies into it, so this branch runs on every call and needUpdateScore
		// becomes true; the -999 checks still keep unsent sides.
		if (score.getScoreTotal() != null){
			this.setScoreTotal(score.getScoreTotal());
			needUpdateScore = true;
		}

		// Cleared here and set again only when a football stat, or a tennis ace or double fault,
		// is present in the delta.
		needUpdateStatistics = false;

		// Football merges only match statistics; any sets or passes in the delta are left
		// unmerged.
		if (AppData.getSportTypeById(AppData.activeSportIdLive) == SportType.FOOTBALL) {

			if (score.getDangerousAttack() != null) {
				updateDangerousAttack(score.getDangerousAttack());
				needUpdateStatistics = true;
			}

			if (score.getShotOnTarget() != null) {
				updateShotOnTarget(score.getShotOnTarget());
				needUpdateStatistics = true;
			}

			if (score.getShotOffTarget() != null) {
				updateShotOffTarget(score.getShotOffTarget());
				needUpdateStatistics = true;
			}

			if (score.getCorner() != null) {
				updateCorner(score.getCorner());
				needUpdateStatistics = true;
			}

			if (score.getYellowCard() != null) {
				updateYellowCard(score.getYellowCard());
				needUpdateStatistics = true;
			}

			if (score.getRedCard() != null) {
				updateRedCard(score.getRedCard());
				needUpdateStatistics = true;
			}
		}else {
			// Every non-football sport merges passes and sets here, and each one present marks the
			// score as changed.
			if (score.getPasses() != null){
				needUpdateScore = true;
				this.updatePasses(score.getPasses());
			}
			if (score.getSet1() != null){
				needUpdateScore = true;
				this.updateSet1(score.getSet1());
			}
			if (score.getSet2() != null){
				needUpdateScore = true;
				this.updateSet2(score.getSet2());
			}
			if (score.getSet3() != null){
				needUpdateScore = true;
				this.updateSet3(score.getSet3());
			}
			if (score.getSet4() != null){
				needUpdateScore = true;
				this.updateSet4(score.getSet4());
			}
			if (score.getSet5() != null){
				needUpdateScore = true;
				this.updateSet5(score.getSet5());
			}
			if (score.getSet6() != null){
				needUpdateScore = true;
				this.updateSet6(score.getSet6());
			}

		}

		// Tennis is checked separately, so it gets both set scores from the branch above and aces
		// and double faults here.
		if (AppData.getSportTypeById(AppData.activeSportIdLive) == SportType.TENNIS){
			if (score.getAces() != null) {
				needUpdateStatistics = true;
				updateAces(score.getAces());
			}
			if (score.getDoubleFault() != null) {
				needUpdateStatistics = true;
				updateDoubleFault(score.getDoubleFault());
			}
		}
	}
	/**
	 * Starts true, so before the first update callers see the statistics as needing a refresh.
	 */
	private boolean needUpdateStatistics = true;

	/**
	 * The null branch stores the first report of a stat.
	 */
	private void updateRedCard(ScoreStat report) {
		if (redCard != null){
			// Example: held 2 and 1 with a report of -999 and 3 becomes 2 and 3.
			if (report.getTeam1_value() != -999)
				this.redCard.setTeam1_value(report.getTeam1_value());
			if (report.getTeam2_value() != -999)
				this.redCard.setTeam2_value(report.getTeam2_value());
		}else{
			setRedCard(report);
		}
	}

	/**
	 * Same first-store-then-merge steps as updateRedCard, applied to the yellow card counts.
	 */
	private void updateYellowCard(ScoreStat report) {
		if (yellowCard != null){
			if (report.getTeam1_value() != -999)
				this.yellowCard.setTeam1_value(report.getTeam1_value());
			if (report.getTeam2_value() != -999)
				this.yellowCard.setTeam2_value(report.getTeam2_value());
		}else{
			setYellowCard(report);
		}
	}

	private void updateCorner(ScoreStat report) {
		if (corner != null){
			if (report.getTeam1_value() != -999)
				this.corner.setTeam1_value(report.getTeam1_value());
			if (report.getTeam2_value() != -999)
				this.corner.setTeam2_value(report.getTeam2_value());
		}else{
			setCorner(report);
		}
	}

	private void updateShotOffTarget(ScoreStat report) {
		if (shotOffTarget != null){
			if (report.getTeam1_value() != -999)
				this.shotOffTarget.setTeam1_value(report.getTeam1_value());
			if (report.getTeam2_value() != -999)
				this.shotOffTarget.setTeam2_value(report.getTeam2_value());
		}else{
			setShotOffTarget(report);
		}
	}

	private void updateShotOnTarget(ScoreStat report) {
		if (shotOnTarget != null){
			if (report.getTeam1_value() != -999)
				this.shotOnTarget.setTeam1_value(report.getTeam1_value());
			if (report.getTeam2_value() != -999)
				this.shotOnTarget.setTeam2_value(report.getTeam2_value());
		}else{
			setShotOnTarget(report);
		}
	}

	private void updateDangerousAttack(ScoreStat report) {
		if (dangerousAttack != null){
			if (report.getTeam1_value() != -999)
				this.dangerousAttack.setTeam1_value(report.getTeam1_value());
			if (report.getTeam2_value() != -999)
				this.dangerousAttack.setTeam2_value(report.getTeam2_value());
		}else{
			setDangerousAttack(report);
		}
	}

	/**
	 * Returns the held list itself, and initSets swaps in a new one, so a reference kept from
	 * before initSets no longer follows later changes.
	 */
	public List<ScoreStat> getScoreStatList() {
		return scoreStatList;
	}

	/**
	 * Jackson setters replace the held stat outright; only the private update methods merge side
	 * by side.
	 */
	@JsonProperty("dangerous_attack")
	public void setDangerousAttack(ScoreStat dangerousAttack) {
		this.dangerousAttack = dangerousAttack;
	}

	@JsonProperty("shot_on_target")
	public void setShotOnTarget(ScoreStat shotOnTarget) {
		this.shotOnTarget = shotOnTarget;
	}

	@JsonProperty("shot_off_target")
	public void setShotOffTarget(ScoreStat shotOffTarget) {
		this.shotOffTarget = shotOffTarget;
	}

	@JsonProperty("corner")
	public void setCorner(ScoreStat corner) {
		this.corner = corner;
	}

	@JsonProperty("yellow_card")
	public void setYellowCard(ScoreStat yellowCard) {
		this.yellowCard = yellowCard;
	}

	@JsonProperty("red_card")
	public void setRedCard(ScoreStat redCard) {
		this.redCard = redCard;
	}

	public ScoreStat getDangerousAttack() {
		return dangerousAttack;
	}

	public ScoreStat getShotOnTarget() {
		return shotOnTarget;
	}

	public ScoreStat getShotOffTarget() {
		return shotOffTarget;
	}

	public ScoreStat getCorner() {
		return corner;
	}

	public ScoreStat getYellowCard() {
		return yellowCard;
	}

	public ScoreStat getRedCard() {
		return redCard;
	}

	/**
	 * Tennis stats read from double_fault and aces; update merges them only when the active live
	 * sport is tennis.
	 */
	@JsonProperty("double_fault")
	public void setDoubleFault(ScoreStat doubleFault) {
		this.doubleFault = doubleFault;
	}

	@JsonProperty("aces")
	public void setAces(ScoreStat aces) {
		this.aces = aces;
	}

	public ScoreStat getDoubleFault() {
		return doubleFault;
	}

	public ScoreStat getAces() {
		return aces;
	}

	private void updateDoubleFault(ScoreStat report) {
		if (doubleFault != null){
			if (report.getTeam1_value() != -999)
				this.doubleFault.setTeam1_value(report.getTeam1_value());
			if (report.getTeam2_value() != -999)
				this.doubleFault.setTeam2_value(report.getTeam2_value());
		}else{
			setDoubleFault(report);
		}
	}

	/**
	 * Held 4 and 2 aces with a report of 5 and -999 becomes 5 and 2.
	 */
	private void updateAces(ScoreStat report) {
		if (aces != null){
			if (report.getTeam1_value() != -999)
				this.aces.setTeam1_value(report.getTeam1_value());
			if (report.getTeam2_value() != -999)
				this.aces.setTeam2_value(report.getTeam2_value());
		}else{
			setAces(report);
		}
	}
}

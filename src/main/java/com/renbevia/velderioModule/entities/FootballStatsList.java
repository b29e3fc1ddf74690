/*
 * Maps the numeric match-event type ids from a feed to enum constants and, by the same ids, to
 * display data: icon spans, icon enum keys, text colors and string resource ids. Each static
 * helper takes the raw int id, not a constant, and switches on it independently, so the id lists
 * in all five methods must be kept in step by hand. Unknown ids fall back differently per helper:
 * None, the on-target icon, the save icon key, white, or the ball-safe string.
 */
package com.renbevia.velderioModule.entities;

import android.graphics.Color;
import android.text.Spanned;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;

/**
 * Declaration order differs from id order (Corner 4 comes before YellowCard 3), so ordinal() never
 * serves as the id; use getTypeId.
 */
public enum FootballStatsList {
    Goal(1),
    Corner(4),
    YellowCard(3),
    RedCard(2),
    Penalty(5),
    Substitution(6),

    BallSafe(20),
    DangerousAttack(21),
    KickOff(22),
    GoalKick(23),
    FreeKick(24),
    ThrowIn(25),
    ShotOffTarget(26),
    ShotOnTarget(27),
    Offside(28),
    GoalkeeperSave(29),
    ShotBlocked(30),


    /**
     * These status ids sit outside the 1–6 and 20–30 event ranges, so each lookup lists them as
     * separate cases.
     */
    NotStarted(100),
    Finished(108),
    Attack(326),
    /**
     * Fallback of getTypeById for any id without a case, such as 0 or 7; its own id -1 also
     * reaches None only through that fallback.
     */
    None(-1);

    /**
     * parseColor packs the hex into an ARGB int, and with six hex digits the alpha is fully
     * opaque; these are computed once at class load and returned by getColor.
     */
    public final static int red = Color.parseColor("#f41630");
    public final static int yellow = Color.parseColor("#f4da16");
    public final static int white = Color.parseColor("#fafafa");

    private final int typeId;

    FootballStatsList(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }

    /**
     * Reverse of getTypeId through an explicit switch rather than a scan of values(), so a new
     * constant also needs a case here or its id comes back as None; for example 27 gives
     * ShotOnTarget.
     */
    public static FootballStatsList getTypeById(int id) {
        switch (id) {
            case 1:
                return Goal;
            case 2:
                return RedCard;
            case 3:
                return YellowCard;
            case 4:
                return Corner;
            case 5:
                return Penalty;
            case 6:
                return Substitution;

            case 20:
                return BallSafe;
            case 21:
                return DangerousAttack;
            case 22:
                return KickOff;
            case 23:
                return GoalKick;
            case 24:
                return FreeKick;
            case 25:
                return ThrowIn;
            case 26:
                return ShotOffTarget;
            case 27:
                return ShotOnTarget;
            case 28:
                return Offside;
            case 29:
                return GoalkeeperSave;
            case 30:
                return ShotBlocked;

            case 100:
                return NotStarted;
            case 108:
                return Finished;
            case 326:
                return Attack;
        }
        return  None;
    }

    /**
     * Returns a prebuilt Spanned read from the static DataController.iconsConteyner, so a null
     * container throws NullPointerException. Ids 2 and 3 share the card icon, and getColor is what
     * tells the red card from the yellow one. Id 0 and any unlisted id both end with the on-target
     * icon.
     */
    public static Spanned getIcon(int type) {
        switch (type) {
            case 0:
                return DataController.iconsConteyner.sp_icons_feed_on_targ;
            case 1:
                return DataController.iconsConteyner.sp_icons_feed_goal;
            case 2:
            case 3:
                return DataController.iconsConteyner.sp_icons_feed_card;
            case 4:
                return DataController.iconsConteyner.sp_icons_feed_corner;
            case 5:
                return DataController.iconsConteyner.sp_icons_feed_penalty;
            case 6:
                return DataController.iconsConteyner.sp_icons_feed_substitution;

            case 20:
                return DataController.iconsConteyner.sp_icons_feed_save;
            case 21:
                return DataController.iconsConteyner.sp_icons_feed_throwin;
            case 22:
                return DataController.iconsConteyner.sp_icons_feed_kickoff;
            case 23:
                return DataController.iconsConteyner.sp_icons_feed_goal_kick;
            case 24:
                return DataController.iconsConteyner.sp_icons_feed_free_kick;
            case 25:
                return DataController.iconsConteyner.sp_icons_feed_throwin;
            case 26:
                return DataController.iconsConteyner.sp_icons_feed_off_targ;
            case 27:
                return DataController.iconsConteyner.sp_icons_feed_on_targ;
            case 28:
                return DataController.iconsConteyner.sp_icons_feed_offside;
            case 29:
                return DataController.iconsConteyner.sp_icons_feed_gk_save;
            case 30:
                return DataController.iconsConteyner.sp_icons_feed_shot_blocked;

            case 100:
                return DataController.iconsConteyner.sp_icons_feed_not_started;
            case 108:
                return DataController.iconsConteyner.sp_icons_feed_finished;
            case 326:
                return DataController.iconsConteyner.sp_icons_feed_attack;
        }
        return  DataController.iconsConteyner.sp_icons_feed_on_targ;
    }

    /**
     * Same id table as getIcon but returns an IconsTypeEnum key; it has no case 0, and unlisted
     * ids get the save key rather than on-target, so for an id like 7 the two methods give
     * different icons.
     */
    public static IconsTypeEnum getIconValue(int type) {
        switch (type) {
            case 1:
                return IconsTypeEnum.icon_icons_feed_goal;
            case 2:
            case 3:
                return IconsTypeEnum.icon_icons_feed_card;
            case 4:
                return IconsTypeEnum.icon_icons_feed_corner;
            case 5:
                return IconsTypeEnum.icon_icons_feed_penalty;
            case 6:
                return IconsTypeEnum.icon_icons_feed_substitution;

            case 20:
                return IconsTypeEnum.icon_icons_feed_save;
            case 21:
                return IconsTypeEnum.icon_icons_feed_throwin;
            case 22:
                return IconsTypeEnum.icon_icons_feed_kickoff;
            case 23:
                return IconsTypeEnum.icon_icons_feed_goal_kick;
            case 24:
                return IconsTypeEnum.icon_icons_feed_free_kick;
            case 25:
                return IconsTypeEnum.icon_icons_feed_throwin;
            case 26:
                return IconsTypeEnum.icon_icons_feed_off_targ;
            case 27:
                return IconsTypeEnum.icon_icons_feed_on_targ;
            case 28:
                return IconsTypeEnum.icon_icons_feed_offside;
            case 29:
                return IconsTypeEnum.icon_icons_feed_gk_save;
            case 30:
                return IconsTypeEnum.icon_icons_feed_shot_blocked;

            case 100:
                return IconsTypeEnum.icon_icons_feed_not_started;
            case 108:
                return IconsTypeEnum.icon_icons_feed_finished;
            case 326:
                return IconsTypeEnum.icon_icons_feed_attack;
        }
        return  IconsTypeEnum.icon_icons_feed_save;
    }


    /**
     * Only the two card ids are colored: 2 gives red and 3 gives yellow; every other id, known or
     * not, returns white.
     */
    public static int getColor( int type) {
        switch (type) {
            case 2 :
                return red;
            case 3 :
                return yellow;
            default:
                return white;
        }
    }

    /**
     * Returns an R.string resource id for the event's display name, which the caller resolves
     * through Android resources.
     */
    public static int getNameRes(int type) {
        switch (type) {
            case 1:
                return R.string.goal;
            case 2:
                return R.string.red_card;
            case 3:
                return R.string.yellow_card;
            case 4:
                return R.string.corner_kick;
            case 5:
                return R.string.penalty;
            case 6:
                return R.string.substitution;

            case 20:
                return R.string.ball_safe;
            case 21:
                return R.string.dangerous_attack;
            case 22:
                return R.string.kick_off;
            case 23:
                return R.string.goal_kick;
            case 24:
                return R.string.free_kick;
            case 25:
                return R.string.throw_in;
            case 26:
                return R.string.shot_off_target;
            case 27:
                return R.string.shot_on_target;
            case 28:
                return R.string.offside;
            case 29:
                return R.string.goalkeeper_save;
            case 30:
                return R.string.shot_blocked;

            case 100:
                return R.string.not_started;
            case 108:
                return R.string.finished;
            case 326:
                return R.string.attack;
        }
        // An unknown id is printed to standard output before falling back to the ball-safe label,
        // so an unmapped feed type still shows text; for example 7 prints "NO TYPE: 7".
        System.out.println("NO TYPE: " + type);
        return R.string.ball_safe;
    }
}

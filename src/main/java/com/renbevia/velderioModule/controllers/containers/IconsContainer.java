package com.renbevia.velderioModule.controllers.containers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.SpannedString;

import java.util.EnumMap;
import java.util.Map;

/**
 * The icon glyphs shown in TextViews. There is no icon font: every icon is a short plain-text
 * placeholder drawn in the default typeface, and mapper gives Typeface.DEFAULT for every
 * IconsTypeEnum. DataController keeps one instance in iconsConteyner.
 */
public class IconsContainer {

    /**
     * Static and mutable, so every instance shares one map; any change here affects all icon
     * lookups.
     */
    public static Map<IconsTypeEnum, Typeface> mapper = new EnumMap<>(IconsTypeEnum.class);

    static {
        // Every enum value gets an entry, so a lookup for any IconsTypeEnum never returns null.
        for (IconsTypeEnum type : IconsTypeEnum.values()) {
            mapper.put(type, Typeface.DEFAULT);
        }
    }

    /**
     * Fields are per instance and public; SpannedString cannot be changed in place, so swap an
     * icon by assigning a new Spanned.
     */
    public Spanned icon_fullscreen_enter = new SpannedString("[+]"); // enter full screen
    public Spanned icon_fullscreen_exit = new SpannedString("[-]"); // leave full screen
    public Spanned icon_iconset_back = new SpannedString("<");
    public Spanned icon_iconset_bad = new SpannedString("\u00d7"); // lost
    public Spanned icon_iconset_betslips = new SpannedString("B"); // bet slip
    /**
     * Cash and cash-out share "$", so a screen cannot tell them apart by this text alone.
     */
    public Spanned icon_iconset_cash = new SpannedString("$");
    public Spanned icon_iconset_cashout = new SpannedString("$");
    /**
     * "C" is also the corner icon, and "SB" serves both super bet and shot blocked.
     */
    public Spanned icon_iconset_chain = new SpannedString("C"); // chain bet
    public Spanned icon_iconset_circle = new SpannedString("o");
    public Spanned icon_iconset_close_round = new SpannedString("\u00d7");
    public Spanned icon_iconset_error = new SpannedString("!");
    public Spanned icon_iconset_feature = new SpannedString("*"); // favourite
    public Spanned icon_iconset_forward = new SpannedString(">");
    /**
     * "+" and "-" are reused for the collapsed and expanded groups and for "not started", so
     * meaning comes only from where the icon is shown.
     */
    public Spanned icon_iconset_full_sound = new SpannedString("+"); // sound on
    public Spanned icon_iconset_good = new SpannedString("\u2713"); // won
    public Spanned icon_iconset_info_bg = new SpannedString("i");
    public Spanned icon_iconset_info_cilce = new SpannedString("i");
    public Spanned icon_iconset_multiple = new SpannedString("M"); // multiple bet
    public Spanned icon_iconset_next_page = new SpannedString(">");
    public Spanned icon_iconset_no_sound = new SpannedString("-"); // sound off
    public Spanned icon_iconset_open_page = new SpannedString("+"); // collapsed group
    public Spanned icon_iconset_opened_page = new SpannedString("-"); // expanded group
    public Spanned icon_iconset_prev_page = new SpannedString("<");
    public Spanned icon_iconset_round_back = new SpannedString("<");
    /**
     * "S" is also the ball-safe icon below.
     */
    public Spanned icon_iconset_settings = new SpannedString("S");
    public Spanned icon_iconset_single_bet = new SpannedString("1"); // single bet
    public Spanned icon_iconset_superbet = new SpannedString("SB"); // super bet
    public Spanned icon_iconset_warning = new SpannedString("!");
    public Spanned icon_system = new SpannedString("Sy"); // system bet
    public Spanned icon_time_new = new SpannedString("\u2026"); // not settled yet
    public Spanned sp_icons_circle_line = new SpannedString("o"); // not selected
    public Spanned sp_icons_feed_attack = new SpannedString("A");
    public Spanned sp_icons_feed_card = new SpannedString("[]"); // card
    public Spanned sp_icons_feed_corner = new SpannedString("C"); // corner
    public Spanned sp_icons_feed_finished = new SpannedString("F");
    public Spanned sp_icons_feed_free_kick = new SpannedString("FK");
    public Spanned sp_icons_feed_gk_save = new SpannedString("GS"); // goalkeeper save
    public Spanned sp_icons_feed_goal = new SpannedString("\u25cf"); // goal
    public Spanned sp_icons_feed_goal_kick = new SpannedString("GK");
    public Spanned sp_icons_feed_kickoff = new SpannedString("K"); // kick-off
    public Spanned sp_icons_feed_not_started = new SpannedString("-"); // not started
    public Spanned sp_icons_feed_off_targ = new SpannedString("X"); // shot off target
    public Spanned sp_icons_feed_offside = new SpannedString("OS"); // offside
    public Spanned sp_icons_feed_on_targ = new SpannedString("T"); // shot on target
    public Spanned sp_icons_feed_penalty = new SpannedString("P");
    public Spanned sp_icons_feed_save = new SpannedString("S"); // ball safe
    public Spanned sp_icons_feed_shot_blocked = new SpannedString("SB"); // shot blocked
    public Spanned sp_icons_feed_substitution = new SpannedString("<>"); // substitution
    public Spanned sp_icons_feed_throwin = new SpannedString("TI"); // throw-in
    public Spanned sp_icons_lock = new SpannedString("L"); // blocked
    public Spanned sp_icons_ok = new SpannedString("\u2713"); // selected
    public Spanned sp_icons_pause = new SpannedString("II"); // pause
    public Spanned sp_icons_play = new SpannedString("\u25b6"); // play

    /**
     * The placeholders need no resources; the context is taken for the callers' convenience only.
     */
    public IconsContainer(Context context) {
    }
}

package com.renbevia.velderioModule.utils;

/**
 * Shared values for the velderio module; the Picasso strings are only distinct keys telling
 * calls apart by source screen.
 */
public class Constants {

    public static final int CIRCULAR_PROGRESS_FIRE_TIME = 500;
    public static final String BACK_TO_COMPETITION = "comingBackToCompetitionsFragment";

    public static final String PICASSO_FROM_SPORTS = "PICASSO_SPORTS";
    public static final String PICASSO_FROM_REGION = "PICASSO_REGION";
    public static final String PICASSO_FROM_QUICK_BET = "PICASSO_QUICK_BET";

}

package com.renbevia.velderioModule.entities;

/**
 * Enum of language types used by the application. Data providers do not use
 * the same language codes, so each value can be converted to a locale code
 * or to a swarm language code.
 */
public enum LanguageTypes {

    ENG,
    RUS,
    ARM,
    TUR,
    GRE,
    POR,
    ESP,
    GER,
    SLK,
    FAS,
    ITA,
    HEB,
    KOR,
    UKR,
    GEO,
    FRA,
    POL,
    CZE,
    NON;

    /**
     * Util method for converting application's languages type to String local
     *
     * @param language LanguageTypes enum value
     * @return String Locale or name of locale
     */
    public static String getLocaleByLanguageType(LanguageTypes language) {

        // Null throws NullPointerException, because a switch on an enum calls ordinal(). NON has
        // no case and falls to default, so it maps to "en" like any unlisted value.
        switch (language) {
            case ENG:
                return "en";
            case RUS:
                return "ru";
            case ARM:
                return "hy";
            case TUR:
                return "tr";
            case GRE:
                return "el";
            case POR:
                return "pt";
            case ESP:
                return "es";
            case GER:
                return "de";
            case SLK:
                return "sk";
            case FAS:
                return "fa";
            case ITA:
                return "it";
            case HEB:
                // Hebrew maps to "iw", the legacy code that java.util.Locale returns, not "he".
                // getLanguageTypeByLocale expects the same "iw", so both methods must change
                // together.
                return "iw";
            case KOR:
                return "ko";
            case UKR:
                return "uk";
            case GEO:
                return "ka";
            case FRA:
                return "fr";
            case CZE:
                return "cs";
            case POL:
                return "pl";
            // The fallback is English, which matches the fallback in the other two converters.
            default:
                return "en";
        }
    }

    /**
     * Get the necessary language type from locale name
     *
     * @param locale user locale name
     * @return LanguageTypes enum value
     */
    public static LanguageTypes getLanguageTypeByLocale(String locale) {
        // A switch on a String calls hashCode(), so a null locale throws. Matching is exact and
        // case-sensitive, so "EN" or "en_US" falls through to ENG.
        switch (locale) {
            case "en":
                return ENG;
            case "ru":
                return RUS;
            case "hy":
                return ARM;
            case "tr":
                return TUR;
            case "el":
                return GRE;
            case "pt":
                return POR;
            case "es":
                return ESP;
            case "de":
                return GER;
            case "sk":
                return SLK;
            case "fa":
                return FAS;
            case "it":
                return ITA;
            case "iw":
                return HEB;
            case "ko":
                return KOR;
            case "uk":
                return UKR;
            case "ka":
                return GEO;
            case "fr":
                return FRA;
            case "cs":
                return CZE;
            case "pl":
                return POL;
            default:
                return ENG;
        }
    }

    /**
     * Util method for converting application's languages type to String swarm
     *
     * @param language LanguageTypes enum value
     * @return String swarm language code
     */
    public static String getSwarmByLanguageType(LanguageTypes language) {
        switch (language) {
            case ENG:
                return "eng";
            case RUS:
                return "rus";
            case ARM:
                return "arm";
            case TUR:
                return "tur";
            case GRE:
                return "gre";
            case POR:
                return "por";
            case ESP:
                // ESP maps to "spa" here but to "es" as a locale. Swarm codes are not always the
                // first three letters of the constant name.
                return "spa";
            case GER:
                return "ger";
            case SLK:
                return "slk";
            case FAS:
                return "fas";
            case ITA:
                return "ita";
            case HEB:
                return "heb";
            case KOR:
                return "kor";
            case UKR:
                return "ukr";
            case GEO:
                return "geo";
            case FRA:
                return "fra";
            case CZE:
                return "cze";
            case POL:
                return "pol";
            default:
                return "eng";
        }
    }

}

/*
 * Holds app-wide constants: switches for ads, logging, premium and the rating prompt, a news ad
 * frequency, the banner ad unit id, the premium product id, and a method that returns a key
 * string. AdFragment assigns AD_UNIT_ID to every new banner it builds.
 */
package it.ralsabex.metalgearplanet.app;

import it.ralsabex.metalgearplanet.app.utils.ObfuscatedString;

/**
 * The boolean and int fields are static final primitives, so the compiler inlines them into every
 * class that reads them; changing one means rebuilding those classes.
 */
public class Costanti
{
    /* ############# ACTIVITY CONFIG	############## */

    // Abilitare la pubblicità
    public static final boolean ADS_ENABLED = true;

    // Abilitare i log nell'app
    // Occhio a lasciare false prima di andare in produzione
    public static final boolean LOGGING_ENABLED = false;

    // Abilitare il premium
    public static final boolean IS_PREMIUM_POSSIBILE = true;

    // Mostrare la finestra di valutazione dell'app
    public final static boolean doShowAppRate = true;

    public final static int NEWS_AD_FREQUENCY = 10;


    public final static String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Builds a fresh string from the fixed long array on every call, and nothing is cached.
     */
    public static String getPlayStoreKey()
    {
    	return new ObfuscatedString(new long[] {-3068371656630703928L, -3771327868530399623L, -3818535968050072767L, 8381040200940284222L, 4190767679597117417L, -8776071820604703047L, 2665654857645703271L, -244058417030796662L, -7351756376782932551L, -3766773875066757729L, -8812799632459384846L, 4280898501539401599L, 5195054153171243038L, 9105001622209920387L, -7288606960116835018L, 5094588847584177766L, 8930207837130042873L, -6806658733431448206L, 5453681399323166136L, 1455644900536410423L, -1162263800646032822L, 5798146983122769210L, -6590864929913754237L, 5176160964259715998L, -4099592277398531186L, 552847432618824198L, 7419779228013093894L, -2145506383838999717L, -3617782500566258013L, -8600134497695893908L, -2188834690058229423L, -2149736177733214242L, 7639850387152038765L, 1635102575384630839L, 3073806589625945154L, -2425110280244118432L, -6706838320284816924L, 3798847574680207968L, -8908863692941388L, -697699030283189899L, -584467624955898067L, -7225775123301602635L, -2965673467099043208L, 7697666064491326070L, -7565601213353229373L, 8152220737482841538L, 5664571592987643164L, 3953191828265672434L, 3202405761373147910L, -6885133614368464852L}).toString();
    }

    public static String PREMIUM_SKU = "mgp_donation_one_time_upgrade";
}

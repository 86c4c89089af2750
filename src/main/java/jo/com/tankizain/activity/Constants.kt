package jo.com.tankizain.activity

/**
 * Seconds in a week.
 */
const val SEC_PER_WEEK = 7 * 24 * 60 * 60L

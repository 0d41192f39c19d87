package constants

/** Month names of the date cards (index 0 is January), each followed by the year where shown. */
object DateConstants {
    @JvmField
    val MONTHS = arrayOf("Jan. ", "Feb. ", "Mar. ", "Apr. ", "May ", "Jun. ", "Jul. ", "Aug. ", "Sep. ", "Oct. ", "Nov. ", "Dec. ")
}

/*
 * Pairs two integer counts, one under x and one under o.
 */
package si.talrelio.hello.api

data class BackgammonOff(
    val x: Int,
    val o: Int
)

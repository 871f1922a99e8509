/*
 * A key function that returns null for every item, whatever its argument.
 */
package cc.velsarex.bookrocket.ui

import kotlin.jvm.internal.Lambda

object ItemDefaultKey : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    override fun invoke(p: Any?): Nothing? = null
}

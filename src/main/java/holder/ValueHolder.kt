/*
 * Holder whose mutable content starts as null until a caller sets it.
 */
package holder

class ValueHolder(id: Int, flag: Boolean) {

    var content: Any? = null
}

/*
 * Answers CameraUtils' reflection questions for Java records from Class.recordComponents, whose
 * declaration order is also the canonical constructor's parameter order.
 */
package app.camera

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method

// Record reflection through java.lang.Class's record API.
object RecordReflection : CameraUtils() {

    /**
     * For a non-record class recordComponents is null and this throws, so check isRecord first.
     */
    override fun getComponentNames(type: Class<*>): Array<String> = type.recordComponents.map { it.name }.toTypedArray()

    override fun isRecord(type: Class<*>): Boolean = type.isRecord

    override fun getAccessor(type: Class<*>, field: Field): Method = type.getMethod(field.name)

    override fun getCanonicalConstructor(type: Class<*>): Constructor<*> =
        type.getDeclaredConstructor(*type.recordComponents.map { it.type }.toTypedArray())
}

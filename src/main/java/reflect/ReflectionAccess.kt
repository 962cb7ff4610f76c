/*
 * Marker interface with no members; implementers add no methods.
 */
package reflect

interface ReflectionAccess

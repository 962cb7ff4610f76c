/*
 * Memberless marker interface; createHolder accepts any implementation, even an empty anonymous
 * object.
 */
package source

interface SourceOwner

/*
 * Marker interface with no members; implementing it needs no methods.
 */
package core

interface ImageConfig

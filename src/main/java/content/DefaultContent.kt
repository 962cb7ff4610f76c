/*
 * Content type that createHolder puts into each new ValueHolder, as the tests check.
 */
package content

class DefaultContent(id: Int)

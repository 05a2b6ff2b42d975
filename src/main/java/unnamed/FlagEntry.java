/*
 * Entry subclass that adds nothing to the inherited key field.
 */
package unnamed;

public final class FlagEntry extends Entry
{}

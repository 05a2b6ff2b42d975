package unnamed;

/**
 * Base of PlayerOverlayHolder; it has no members of its own.
 */
class PlayerOverlayBase
{
}

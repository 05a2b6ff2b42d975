package unnamed;

/**
 * The resolver a UrlHolder carries with its URLs; nothing is called on it.
 */
interface Resolver
{
}

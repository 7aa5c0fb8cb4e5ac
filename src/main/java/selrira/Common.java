package selrira;

/**
 * Holds no members; shared constants live in the Common$ classes of this package.
 */
public abstract class Common
{
}

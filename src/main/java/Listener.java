/**
 * Declares no methods, so it only marks a type.
 */
public interface Listener{
}

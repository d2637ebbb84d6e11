package app.multiscreen;

/**
 * A simple callback interface
 */
public interface BooleanCheck
{
    /**
     * Receives the previous result, so checks can be chained.
     */
    boolean check(boolean previousResult);
}

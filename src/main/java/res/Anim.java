/*
 * Holds a single mutable static id for the splash fade-out animation.
 */
package res;

/**
 * Animation resource ids, with the values res/values/public.xml gives them.
 */
public abstract class Anim {
    public static int splash_fade_out = 2130837504;
}

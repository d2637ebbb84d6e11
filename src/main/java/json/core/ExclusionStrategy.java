/*
 * Callback contract saying whether a given field or class should be skipped.
 */
package json.core;

public abstract interface ExclusionStrategy
{
	public abstract boolean shouldSkipField(FieldAttributes f);

	public abstract boolean shouldSkipClass(Class<?> clazz);
}

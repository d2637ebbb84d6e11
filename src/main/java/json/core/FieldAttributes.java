/*
 * Takes a reflected field and rejects null when constructed.
 */
package json.core;

import java.lang.reflect.Field;

import json.core.internal.Preconditions;

public final class FieldAttributes
{
	public FieldAttributes(Field f)
	{
		Preconditions.checkNotNull(f);
	}
}

package com.zalrelia.adapter.jdbc;

import com.zalrelia.adapter.Adapter;

/**
 * Adapter that stands in front of another one; unwrap gives the adapter the statements run on.
 */
public abstract class AdapterWrapper extends Adapter
{
	public abstract Adapter unwrap();
}

/*
 * Keeps entries in memory in two structures that must stay in step: a CacheList of wrapper nodes
 * in insertion order and a HashIndex mapping each key to the same node. put and remove update
 * both, and nextExpired walks the list with a cursor that wraps around, checking one element per
 * call.
 */
package com.zalrelia.cache2;

import com.zalrelia.Expirable;
import com.zalrelia.cache.CacheElement;
import com.zalrelia.cache.HashIndex;
import com.zalrelia.cache.CacheList;
import com.zalrelia.cache.CacheNode;
import com.zalrelia.cache.CacheNodeWrapper;
import com.zalrelia.cache.CursorList;

public final class HashtableIndex extends IndexCache
{
	private CacheList elementList;

	private CursorList enumerator;

	private HashIndex hashStore;

	public HashtableIndex()
	{
		super("index.hashtable");

		super.setName("HashtableIndex");

		this.elementList = new CacheList();

		this.hashStore = new HashIndex();

		this.enumerator = this.elementList.cursor();
	}

	public final void finalize()
	{
		super.finalize();

		this.elementList = null;

		this.hashStore = null;

		this.enumerator = null;
	}

	public final synchronized int currentSize()
	{
		// Averages the list and hash sizes; while both hold the same entries this equals the entry
		// count, e.g. 5 and 5 give 5.
		return (this.elementList.size() + this.hashStore.size()) / 2;
	}

	public final synchronized int capacity()
	{
		return (this.elementList.capacity() + this.hashStore.capacity()) / 2;
	}

	/**
	 * The meter window also becomes the element limit of both structures; create passes the
	 * ".cache" setting, 256 by default.
	 */
	public final synchronized void setMeterWindow(int window)
	{
		this.elementList.setCapacity(window);

		this.hashStore.setCapacity(window);

		super.setMeterWindow(window);
	}

	public final synchronized int entryCount()
	{
		return (this.elementList.size() + this.hashStore.size()) / 2;
	}

	public final synchronized Object put(String key, Object object, Expirable dl)
	{
		CacheNode cacheNode;

		CacheElement cacheElement;

		Object object_old = null;

		// An existing key keeps its node and its place in the list; only the value changes and no
		// put is counted.
		if ((cacheNode = (CacheNode)this.hashStore.get(key)) != null)
		{
			if ((cacheElement = (CacheElement)cacheNode.getData()) == null)
			{
				throw new RuntimeException("key element is null");
			}

			object_old = cacheElement.getValue();

			cacheElement.setValue(object);
		}
		else
		{
			cacheElement = new CacheElement(key, object);

			CacheNodeWrapper wrapper = new CacheNodeWrapper(cacheElement);

			this.elementList.add(wrapper);

			super.beforePut();

			this.hashStore.put(key, wrapper);
		}

		// A null dl leaves any earlier expiry in place.
		if (dl != null)
		{
			cacheElement.setExpireTime(dl.getExpireTime());
		}

		return object_old;
	}

	public final synchronized Object remove(String key)
	{
		CacheNode cacheNode;

		if ((cacheNode = (CacheNode)this.hashStore.remove(key)) != null)
		{
			super.beforeGet();

			CacheElement cacheElement = (CacheElement)cacheNode.getData();

			// The hash returns the same node that was added to the list, so it can be unlinked
			// directly.
			this.elementList.remove(cacheNode);

			return cacheElement.getValue();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Only the element under the cursor is examined, so a full sweep of three entries takes three
	 * calls and the next call restarts from the head. Null means that one element is still valid,
	 * not that nothing else has expired.
	 */
	public final synchronized Object nextExpired(long currentTime)
	{
		if (!this.enumerator.hasMoreElements())
		{
			this.enumerator.reset();
		}

		CacheElement cacheElement;

		if ((cacheElement = (CacheElement)this.enumerator.nextElement()) == null)
		{
			return null;
		}

		if (!cacheElement.isInvalid() && !cacheElement.isExpiredAt(currentTime))
		{
			return null;
		}

		String key;

		if ((key = cacheElement.getKey()) == null)
		{
			return null;
		}

		CacheNode cacheNode;

		if ((cacheNode = (CacheNode)this.hashStore.remove(key)) != null)
		{
			super.beforeGet();

			cacheElement = (CacheElement)cacheNode.getData();

			this.elementList.remove(cacheNode);

			return cacheElement.getValue();
		}
		else
		{
			return null;
		}
	}
}

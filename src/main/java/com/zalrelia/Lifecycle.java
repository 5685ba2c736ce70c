package com.zalrelia;

/**
 * Marks the objects whose references are let go in finalize when their owner is done with them:
 * the managers, transactors, queues and messages.
 */
public interface Lifecycle
{
}
